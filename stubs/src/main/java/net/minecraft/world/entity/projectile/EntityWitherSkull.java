// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityLiving;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.World;

public class EntityWitherSkull extends EntityFireball {
    public EntityWitherSkull(World world, EntityLiving shooter, double x, double y, double z) {
        super(EntityTypes.ba, shooter, x, y, z, world);
    }
}
