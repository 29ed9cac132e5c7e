// Stand-in for the Minecraft 1.16 R3 firework rocket (no registry serves it): it rises and bursts when its flight ends.
package net.minecraft.server.v1_16_R3;

public class EntityFireworks extends IProjectile {
    private int ticksFlown;
    private final int lifetime = 10 + (int) (Math.random() * 12);

    public EntityFireworks(EntityTypes<? extends EntityFireworks> type, World world) {
        super(type, world);
    }

    /** Bursts now. */
    public void explode() { die(); }

    @Override
    public void tick() {
        super.tick();
        setMot(getMot().add(0.0, 0.04, 0.0));
        move(EnumMoveType.SELF, getMot());
        if (++ticksFlown > lifetime) explode();
    }
}
