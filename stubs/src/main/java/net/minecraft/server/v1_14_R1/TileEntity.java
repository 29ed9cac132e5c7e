// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_14_R1;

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
