// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

public final class Blocks {
    public static final Block AIR = new Block("air", VoxelShapes.empty());

    private Blocks() {
    }
}
