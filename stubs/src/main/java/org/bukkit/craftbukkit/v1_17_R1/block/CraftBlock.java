// Stand-in for CraftBukkit 1.17 (v1_17_R1) (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_17_R1.block;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.level.block.state.IBlockData;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;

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
