// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only the members the plug-in's 1.14 classes compile against; this version does not run here.
package net.minecraft.server.v1_14_R1;

public final class EntityTypes<T extends Entity> {
    public static EntityTypes<EntityArmorStand> ARMOR_STAND;
    public static EntityTypes<EntityTippedArrow> ARROW;
    public static EntityTypes<EntityFallingBlock> FALLING_BLOCK;
    public static EntityTypes<EntityHuman> PLAYER;
    public static EntityTypes<EntityTNTPrimed> TNT;
    public static EntityTypes<EntityWither> WITHER;
    public static EntityTypes<EntityWitherSkull> WITHER_SKULL;
}
