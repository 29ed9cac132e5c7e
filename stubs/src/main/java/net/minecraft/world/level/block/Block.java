// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    public static final Block AIR = new Block("air", false);

    private final String id;
    private final IBlockData blockData;

    public Block(String id, boolean solid) {
        this.id = id;
        this.blockData = new IBlockData(this, solid ? VoxelShape.cube(0, 0, 0, 1, 1, 1) : VoxelShape.empty());
    }

    public String getId() { return id; }
    public IBlockData getBlockData() { return blockData; }
}
