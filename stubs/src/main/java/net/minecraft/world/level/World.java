// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPosition;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.TileEntity;
import net.minecraft.world.level.block.state.IBlockData;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

public abstract class World {
    public final boolean y;
    private final CraftServer server;
    private CraftWorld world;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPosition, IBlockData> blocks = new HashMap<>();
    private final Map<BlockPosition, TileEntity> tileEntities = new HashMap<>();

    protected World(CraftServer server, boolean clientSide) {
        this.server = server;
        this.y = clientSide;
    }

    public CraftServer getCraftServer() { return server; }
    public CraftWorld getWorld() { return world; }

    public void setWorld(CraftWorld world) { this.world = world; }

    public List<Entity> getEntities() { return entities; }

    public boolean addEntity(Entity entity) {
        return !entities.contains(entity) && entities.add(entity);
    }

    /**
     * The reason is ignored; CraftBukkit fires a spawn event here that can cancel the spawn.
     */
    public boolean addEntity(Entity entity, SpawnReason reason) {
        return addEntity(entity);
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public IBlockData getType(BlockPosition position) {
        IBlockData data = blocks.get(position);
        return data != null ? data : Block.AIR.getBlockData();
    }

    /**
     * Flags are ignored and this always returns true; the server uses them for updates and fails
     * outside build height.
     */
    public boolean setTypeAndData(BlockPosition position, IBlockData data, int flags) {
        blocks.put(position, data);
        return true;
    }

    public TileEntity getTileEntity(BlockPosition position) { return tileEntities.get(position); }

    public void setTileEntity(BlockPosition position, TileEntity tileEntity) { tileEntities.put(position, tileEntity); }

    public void notify(BlockPosition position, IBlockData oldData, IBlockData newData, int flags) {
    }
}
