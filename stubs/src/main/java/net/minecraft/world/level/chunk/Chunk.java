// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.state.IBlockData;

public class Chunk {
    private final World world;
    private final int x, z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() { return world; }

    public IBlockData setType(BlockPosition position, IBlockData data, boolean moved) {
        IBlockData old = world.getType(position);
        if (old == data) return null;
        world.setTypeAndData(position, data, 0);
        return old;
    }
}
