// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.event.entity.CreatureSpawnEvent;

public abstract class World implements IBlockAccess {
    public final boolean isClientSide = false;
    private final MinecraftServer minecraftServer;
    private CraftWorld world;
    private final Map<Long, Chunk> chunks = new HashMap<>();
    private final Map<BlockPosition, TileEntity> tileEntities = new HashMap<>();
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();

    protected World(MinecraftServer minecraftServer) {
        this.minecraftServer = minecraftServer;
    }

    public CraftServer getServer() { return minecraftServer.server; }
    public MinecraftServer getMinecraftServer() { return minecraftServer; }
    public CraftWorld getWorld() { return world; }
    public void setWorld(CraftWorld world) { this.world = world; }

    public boolean addEntity(Entity entity) {
        if (entity.dead) return false;
        entity.world = this;
        entitiesById.put(entity.getId(), entity);
        return true;
    }

    public boolean addEntity(Entity entity, CreatureSpawnEvent.SpawnReason reason) {
        return addEntity(entity);
    }

    public void removeEntity(Entity entity) { entitiesById.remove(entity.getId()); }
    public Entity getEntity(int id) { return entitiesById.get(id); }
    public List<Entity> getEntities() { return new ArrayList<>(entitiesById.values()); }

    /** Moves what flies or rolls: projectiles and minecarts (mobs, items and blocks keep still in the stand-in). */
    public void tickEntities() {
        for (Entity entity : getEntities()) {
            if (!entity.dead && (entity instanceof IProjectile || entity instanceof EntityMinecartRideable)) entity.tick();
        }
    }

    public Chunk getChunkAt(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL), k -> new Chunk(this, chunkX, chunkZ));
    }

    @Override
    public IBlockData getType(BlockPosition position) {
        return getChunkAt(position.getX() >> 4, position.getZ() >> 4).getType(position);
    }

    @Override
    public TileEntity getTileEntity(BlockPosition position) { return tileEntities.get(position); }

    public void setTileEntity(BlockPosition position, TileEntity tileEntity) {
        if (tileEntity == null) tileEntities.remove(position); else tileEntities.put(position, tileEntity);
    }

    public void notify(BlockPosition position, IBlockData oldData, IBlockData newData, int flags) {
    }
}
