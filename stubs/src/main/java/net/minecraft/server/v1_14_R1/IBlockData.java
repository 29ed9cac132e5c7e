// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_14_R1;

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
