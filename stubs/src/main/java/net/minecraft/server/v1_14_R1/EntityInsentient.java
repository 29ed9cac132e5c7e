// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_14_R1;

public abstract class EntityInsentient extends EntityLiving {
    public final PathfinderGoalSelector goalSelector = new PathfinderGoalSelector();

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
        goalSelector.doTick();
        mobTick();
    }
}
