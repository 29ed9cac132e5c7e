// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

public abstract class MovingObjectPosition {
    protected final Vec3D pos;

    protected MovingObjectPosition(Vec3D pos) {
        this.pos = pos;
    }

    public Vec3D getPos() { return pos; }

    public abstract EnumMovingObjectType getType();

    public enum EnumMovingObjectType {
        MISS, BLOCK, ENTITY
    }
}
