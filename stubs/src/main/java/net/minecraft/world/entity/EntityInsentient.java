// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.goal.PathfinderGoalSelector;
import net.minecraft.world.level.World;

public abstract class EntityInsentient extends EntityLiving {
    protected final PathfinderGoalSelector bP = new PathfinderGoalSelector();
    protected final PathfinderGoalSelector bQ = new PathfinderGoalSelector();

    protected EntityInsentient(EntityTypes<? extends EntityInsentient> type, World world) {
        super(type, world);
        initPathfinder();
    }

    protected void initPathfinder() {
    }

    protected void mobTick() {
    }

    @Override
    public void tick() {
        super.tick();
        bQ.tick();
        bP.tick();
        mobTick();
    }
}
