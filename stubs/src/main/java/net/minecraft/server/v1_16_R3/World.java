// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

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

    /**
     * Drops the spawn reason and fires no CreatureSpawnEvent in this stub, while the real server
     * fires one that can cancel the spawn.
     */
    public boolean addEntity(Entity entity, CreatureSpawnEvent.SpawnReason reason) {
        return addEntity(entity);
    }

    public void removeEntity(Entity entity) { entitiesById.remove(entity.getId()); }
    public Entity getEntity(int id) { return entitiesById.get(id); }
    public List<Entity> getEntities() { return new ArrayList<>(entitiesById.values()); }

    /** One tick of every entity in the world, in the order they were added. */
    public void tickEntities() {
        for (Entity entity : getEntities()) {
            if (entity.isAlive()) entity.tick();
        }
    }

    /** Fires EntityDamageByEntityEvent, then hurts the victim by the event's damage unless it is cancelled. */
    public boolean hurt(Entity damager, EntityLiving victim, EntityDamageEvent.DamageCause cause, String source, float amount) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager.getBukkitEntity(), victim.getBukkitEntity(), cause, amount);
        getServer().getPluginManager().callEvent(event);
        return !event.isCancelled() && victim.damageEntity(new DamageSource(source, damager), (float) event.getDamage());
    }

    /** An explosion: the blocks within the power are offered in EntityExplodeEvent and blown, living entities within twice it are hurt. */
    public void createExplosion(Entity source, double x, double y, double z, float power) {
        List<org.bukkit.block.Block> blocks = new ArrayList<>();
        int r = (int) Math.ceil(power);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPosition position = new BlockPosition(x + dx, y + dy, z + dz);
                    double cx = position.getX() + 0.5 - x, cy = position.getY() + 0.5 - y, cz = position.getZ() + 0.5 - z;
                    // Takes every non-air block within a sphere of radius power in this stub,
                    // while real explosions trace rays that are weakened by block resistance and
                    // by chance.
                    if (cx * cx + cy * cy + cz * cz > power * power || getType(position).getBlock() == Blocks.AIR) continue;
                    blocks.add(world.getBlockAt(position.getX(), position.getY(), position.getZ()));
                }
            }
        }
        EntityExplodeEvent event = new EntityExplodeEvent(source.getBukkitEntity(), new Location(world, x, y, z), blocks);
        getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        for (org.bukkit.block.Block block : event.blockList()) block.setType(Material.AIR);
        for (Entity entity : getEntities()) {
            if (!(entity instanceof EntityLiving) || !entity.isAlive()) continue;
            double dx = entity.locX() - x, dy = entity.locY() - y, dz = entity.locZ() - z;
            // Has no exposure factor here, so blocks between the entity and the blast give no
            // cover, and the damage is not truncated to a whole number as it is in the real
            // formula.
            double impact = 1.0 - Math.sqrt(dx * dx + dy * dy + dz * dz) / (power * 2.0);
            if (impact > 0) hurt(source, (EntityLiving) entity, EntityDamageEvent.DamageCause.ENTITY_EXPLOSION, "explosion",
                    (float) ((impact * impact + impact) / 2.0 * 7.0 * power * 2.0 + 1.0));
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
