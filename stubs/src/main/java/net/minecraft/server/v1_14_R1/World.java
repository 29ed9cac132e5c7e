// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only the members the plug-in's 1.14 classes compile against; this version does not run here.
package net.minecraft.server.v1_14_R1;

import org.bukkit.craftbukkit.v1_14_R1.CraftServer;
import org.bukkit.craftbukkit.v1_14_R1.CraftWorld;
import org.bukkit.event.entity.CreatureSpawnEvent;

public abstract class World implements IBlockAccess {
    public final boolean isClientSide = false;
    private CraftWorld world;

    protected World(MinecraftServer minecraftServer) { }

    public CraftServer getServer() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }
    public CraftWorld getWorld() { return world; }

    public boolean addEntity(Entity entity) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    public boolean addEntity(Entity entity, CreatureSpawnEvent.SpawnReason reason) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public TileEntity getTileEntity(BlockPosition position) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    public void notify(BlockPosition position, IBlockData oldData, IBlockData newData, int flags) { }
}
