// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.phys;

public abstract class MovingObjectPosition {
    public enum EnumMovingObjectType { a, b, c }

    protected final Vec3D location;

    protected MovingObjectPosition(Vec3D location) {
        this.location = location;
    }

    public Vec3D getPos() { return location; }

    public abstract EnumMovingObjectType getType();
}
