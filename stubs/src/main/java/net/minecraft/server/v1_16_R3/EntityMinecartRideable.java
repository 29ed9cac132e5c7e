// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public class EntityMinecartRideable extends Entity {
    public double maxSpeed = 0.4;

    public EntityMinecartRideable(EntityTypes<? extends EntityMinecartRideable> type, World world) {
        super(type, world);
    }

    @Override
    public void tick() {
        super.tick();
        move(EnumMoveType.SELF, getMot());
    }
}
