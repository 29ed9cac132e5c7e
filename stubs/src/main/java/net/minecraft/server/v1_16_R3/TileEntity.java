// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public abstract class TileEntity {
    protected World world;
    protected BlockPosition position;

    public World getWorld() { return world; }
    public BlockPosition getPosition() { return position; }

    public void setLocation(World world, BlockPosition position) {
        this.world = world;
        this.position = position;
    }
}
