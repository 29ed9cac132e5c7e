// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_14_R1;

public class Vec3D {
    public static final Vec3D ORIGIN = new Vec3D(0.0, 0.0, 0.0);

    public final double x, y, z;

    public Vec3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3D add(double dx, double dy, double dz) { return new Vec3D(x + dx, y + dy, z + dz); }
    public Vec3D a(double factor) { return new Vec3D(x * factor, y * factor, z * factor); }

    @Override
    public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
