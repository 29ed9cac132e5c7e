// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityLiving;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.World;

public class EntityTippedArrow extends EntityArrow {
    public EntityTippedArrow(World world, EntityLiving shooter) {
        super(EntityTypes.d, shooter, world);
    }
}
