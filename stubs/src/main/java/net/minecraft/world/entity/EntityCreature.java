// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.World;

public abstract class EntityCreature extends EntityInsentient {
    protected EntityCreature(EntityTypes<? extends EntityCreature> type, World world) {
        super(type, world);
    }
}
