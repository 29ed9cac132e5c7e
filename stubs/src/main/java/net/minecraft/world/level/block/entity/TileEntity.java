// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPosition;

public abstract class TileEntity {
    private final BlockPosition position;

    protected TileEntity(BlockPosition position) {
        this.position = position;
    }

    public BlockPosition getPosition() { return position; }
}
