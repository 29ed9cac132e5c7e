// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores plain boxes, where the server's abstract class stores a voxel grid.
 */
public class VoxelShape {
    private final List<double[]> boxes = new ArrayList<>();

    public static VoxelShape empty() { return new VoxelShape(); }

    public static VoxelShape cube(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        VoxelShape shape = new VoxelShape();
        shape.boxes.add(new double[]{minX, minY, minZ, maxX, maxY, maxZ});
        return shape;
    }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public void b(VoxelShapes.a consumer) {
        for (double[] box : boxes) {
            consumer.consume(box[0], box[1], box[2], box[3], box[4], box[5]);
        }
    }
}
