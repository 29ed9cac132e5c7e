// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

import java.util.List;

public class VoxelShape {
    private final List<double[]> boxes;

    VoxelShape(List<double[]> boxes) {
        this.boxes = boxes;
    }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public void b(VoxelShapes.a consumer) {
        for (double[] b : boxes) consumer.consume(b[0], b[1], b[2], b[3], b[4], b[5]);
    }
}
