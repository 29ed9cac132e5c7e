// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.boss.wither.EntityWither;
import net.minecraft.world.entity.decoration.EntityArmorStand;
import net.minecraft.world.entity.item.EntityFallingBlock;
import net.minecraft.world.entity.item.EntityTNTPrimed;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.entity.projectile.EntityTippedArrow;
import net.minecraft.world.entity.projectile.EntityWitherSkull;

/**
 * Holds seven types as fixed names and sizes, while the server's class registers many more, each
 * with an entity factory.
 */
public class EntityTypes<T extends Entity> {
    public static final EntityTypes<EntityArmorStand> c = new EntityTypes<>("armor_stand", 0.5F, 1.975F);
    public static final EntityTypes<EntityTippedArrow> d = new EntityTypes<>("arrow", 0.5F, 0.5F);
    public static final EntityTypes<EntityFallingBlock> C = new EntityTypes<>("falling_block", 0.98F, 0.98F);
    public static final EntityTypes<EntityTNTPrimed> as = new EntityTypes<>("tnt", 0.98F, 0.98F);
    public static final EntityTypes<EntityWither> aZ = new EntityTypes<>("wither", 0.9F, 3.5F);
    public static final EntityTypes<EntityWitherSkull> ba = new EntityTypes<>("wither_skull", 0.3125F, 0.3125F);
    public static final EntityTypes<EntityHuman> bi = new EntityTypes<>("player", 0.6F, 1.8F);

    private final String id;
    private final float width, height;

    private EntityTypes(String id, float width, float height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public String getId() { return id; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
}
