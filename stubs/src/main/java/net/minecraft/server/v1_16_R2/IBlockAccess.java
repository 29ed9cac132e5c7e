// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

public interface IBlockAccess {
    IBlockData getType(BlockPosition position);

    TileEntity getTileEntity(BlockPosition position);
}
