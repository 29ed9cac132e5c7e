// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

import java.util.HashMap;
import java.util.Map;

public class Chunk {
    private final World world;
    private final int x, z;
    private final Map<BlockPosition, IBlockData> blocks = new HashMap<>();

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getZ() { return z; }

    public IBlockData getType(BlockPosition position) {
        return blocks.getOrDefault(position, Blocks.AIR.getBlockData());
    }

    public IBlockData setType(BlockPosition position, IBlockData data, boolean moved) {
        IBlockData old = getType(position);
        if (old == data) return null;
        blocks.put(position, data);
        return old;
    }
}
