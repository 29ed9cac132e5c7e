// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

public class BlockPosition {
    private final int x, y, z;

    public BlockPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPosition(double x, double y, double z) {
        this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BlockPosition)) return false;
        BlockPosition p = (BlockPosition) o;
        return p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override
    public String toString() { return "BlockPosition{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
