// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.phys;

public class Vec3D {
    public static final Vec3D a = new Vec3D(0, 0, 0);

    public final double b, c, d;

    public Vec3D(double x, double y, double z) {
        this.b = x;
        this.c = y;
        this.d = z;
    }
}
