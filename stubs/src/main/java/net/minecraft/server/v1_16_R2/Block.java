// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

public class Block {
    private final String name;
    private final VoxelShape shape;
    private final IBlockData blockData;

    public Block(String name, VoxelShape shape) {
        this.name = name;
        this.shape = shape;
        this.blockData = new IBlockData(this);
    }

    public String getName() { return name; }
    public VoxelShape getShape() { return shape; }
    public IBlockData getBlockData() { return blockData; }

    @Override
    public String toString() { return "Block{" + name + "}"; }
}
