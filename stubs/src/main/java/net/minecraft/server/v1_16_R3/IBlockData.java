// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public class IBlockData {
    private final Block block;

    public IBlockData(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }

    public VoxelShape getShape(IBlockAccess world, BlockPosition position) { return block.getShape(); }

    @Override
    public String toString() { return "IBlockData{" + block.getName() + "}"; }
}
