// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

public final class Blocks {
    public static final Block AIR = new Block("air", VoxelShapes.empty());

    private Blocks() {
    }
}
