// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public class IBlockData {
    private final Block block;
    private final VoxelShape shape;

    public IBlockData(Block block, VoxelShape shape) {
        this.block = block;
        this.shape = shape;
    }

    public Block getBlock() { return block; }

    public VoxelShape getShape(World world, BlockPosition position) { return shape; }
}
