// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_14_R1;

import java.util.Collections;

public final class VoxelShapes {
    private static final VoxelShape EMPTY = new VoxelShape(Collections.emptyList());
    private static final VoxelShape BLOCK = create(0, 0, 0, 1, 1, 1);

    private VoxelShapes() {
    }

    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }

    public static VoxelShape create(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new VoxelShape(Collections.singletonList(new double[] { minX, minY, minZ, maxX, maxY, maxZ }));
    }

    public interface a {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }
}
