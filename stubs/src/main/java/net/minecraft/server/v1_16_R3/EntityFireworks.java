// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): a firework rocket that bursts when its flight time is up.
package net.minecraft.server.v1_16_R3;

public class EntityFireworks extends IProjectile {
    public int ticksFlown;
    public int expectedLifespan = 30;

    public EntityFireworks(EntityTypes<? extends EntityFireworks> type, World world) {
        super(type, world);
    }

    @Override
    public void tick() {
        super.tick();
        if (++ticksFlown > expectedLifespan) die();
    }
}
