// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.phys.shapes;

public final class VoxelShapes {
    @FunctionalInterface
    public interface a {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }

    private VoxelShapes() { }
}
