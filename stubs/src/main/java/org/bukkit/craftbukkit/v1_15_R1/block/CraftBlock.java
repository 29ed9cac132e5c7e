// Stand-in for the CraftBukkit 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_15_R1.block;

import net.minecraft.server.v1_15_R1.BlockPosition;
import net.minecraft.server.v1_15_R1.IBlockData;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_15_R1.CraftWorld;

public abstract class CraftBlock implements Block {
    private final CraftWorld world;
    private final BlockPosition position;

    protected CraftBlock(CraftWorld world, BlockPosition position) {
        this.world = world;
        this.position = position;
    }

    public CraftWorld getCraftWorld() { return world; }
    public BlockPosition getPosition() { return position; }
    public IBlockData getNMS() { return world.getHandle().getType(position); }
}
