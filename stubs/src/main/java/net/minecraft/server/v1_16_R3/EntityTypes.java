// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

/**
 * Lists only these entity types, each with a name and a height but no width, where the server's
 * class holds many more types and a full size for each.
 */
public final class EntityTypes<T extends Entity> {
    public static final EntityTypes<EntityArmorStand> ARMOR_STAND = new EntityTypes<>("armor_stand", 1.975F);
    public static final EntityTypes<EntityTippedArrow> ARROW = new EntityTypes<>("arrow", 0.5F);
    public static final EntityTypes<EntityEgg> EGG = new EntityTypes<>("egg", 0.25F);
    public static final EntityTypes<EntityFireworks> FIREWORK_ROCKET = new EntityTypes<>("firework_rocket", 0.25F);
    public static final EntityTypes<EntityFallingBlock> FALLING_BLOCK = new EntityTypes<>("falling_block", 0.98F);
    public static final EntityTypes<EntityHuman> PLAYER = new EntityTypes<>("player", 1.8F);
    public static final EntityTypes<EntityTNTPrimed> TNT = new EntityTypes<>("tnt", 0.98F);
    public static final EntityTypes<EntityWither> WITHER = new EntityTypes<>("wither", 3.5F);
    public static final EntityTypes<EntityItem> ITEM = new EntityTypes<>("item", 0.25F);
    public static final EntityTypes<EntitySkeleton> SKELETON = new EntityTypes<>("skeleton", 1.99F);
    public static final EntityTypes<EntityChicken> CHICKEN = new EntityTypes<>("chicken", 0.7F);
    public static final EntityTypes<EntityCow> COW = new EntityTypes<>("cow", 1.4F);
    public static final EntityTypes<EntityPig> PIG = new EntityTypes<>("pig", 0.9F);
    public static final EntityTypes<EntityBat> BAT = new EntityTypes<>("bat", 0.9F);
    public static final EntityTypes<EntityMinecartRideable> MINECART = new EntityTypes<>("minecart", 0.7F);
    public static final EntityTypes<EntitySnowball> SNOWBALL = new EntityTypes<>("snowball", 0.25F);
    public static final EntityTypes<EntityWitherSkull> WITHER_SKULL = new EntityTypes<>("wither_skull", 0.3125F);

    private final String name;
    private final float height;

    private EntityTypes(String name, float height) {
        this.name = name;
        this.height = height;
    }

    public String getName() { return name; }
    public float getHeight() { return height; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
