// Stand-in for a CraftBukkit 1.16 R3 world (no registry serves it): blocks and entities live in its WorldServer handle.
package org.bukkit.craftbukkit.v1_16_R3;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.v1_16_R3.BlockPosition;
import net.minecraft.server.v1_16_R3.Entity;
import net.minecraft.server.v1_16_R3.EntityArmorStand;
import net.minecraft.server.v1_16_R3.EntityFallingBlock;
import net.minecraft.server.v1_16_R3.EntityFireworks;
import net.minecraft.server.v1_16_R3.EntityItem;
import net.minecraft.server.v1_16_R3.EntityTNTPrimed;
import net.minecraft.server.v1_16_R3.EntityTypes;
import net.minecraft.server.v1_16_R3.WorldServer;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_16_R3.block.StandInBlock;
import org.bukkit.craftbukkit.v1_16_R3.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftItemStack;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Consumer;

public class StandInWorld extends CraftWorld {
    private final String name;
    private final UUID id;
    private final Location spawn;

    public StandInWorld(StandInServer server, String name) {
        super(new WorldServer(server.getServer()));
        this.name = name;
        // The UID comes from the name, so equal names give equal UIDs; CraftBukkit keeps a random
        // UID stored with the world.
        this.id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        // The spawn is fixed at 0.5, 64, 0.5 rather than read from the world's saved data.
        this.spawn = new Location(this, 0.5, 64, 0.5);
    }

    public Location getSpawnLocation() { return spawn.clone(); }

    public List<org.bukkit.entity.Entity> getEntities() {
        List<org.bukkit.entity.Entity> entities = new ArrayList<>();
        for (Entity entity : getHandle().getEntities()) entities.add(entity.getBukkitEntity());
        return entities;
    }

    public String getName() { return name; }

    public UUID getUID() { return id; }

    public Block getBlockAt(int x, int y, int z) { return new StandInBlock(this, new BlockPosition(x, y, z)); }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public org.bukkit.Chunk getChunkAt(int x, int z) { return new StandInChunk(getHandle().getChunkAt(x, z)); }

    public org.bukkit.entity.Entity spawnEntity(Location location, EntityType type) {
        // Only armour stands, primed TNT and fireworks are handled and any other type throws,
        // while Bukkit spawns every spawnable type.
        switch (type) {
            case ARMOR_STAND: return spawn(location, ArmorStand.class);
            case PRIMED_TNT: return spawn(location, TNTPrimed.class);
            case FIREWORK: return spawn(location, org.bukkit.entity.Firework.class);
            default: throw new IllegalArgumentException("The stand-in world cannot spawn " + type);
        }
    }

    public <T extends org.bukkit.entity.Entity> T spawn(Location location, Class<T> clazz) {
        return spawn(location, clazz, null);
    }

    public <T extends org.bukkit.entity.Entity> T spawn(Location location, Class<T> clazz, Consumer<T> function) {
        Entity handle;
        // Only the eleven classes tested here can be spawned and any other throws
        // IllegalArgumentException, unlike CraftBukkit, which handles most entity classes.
        if (clazz == ArmorStand.class) handle = new EntityArmorStand(EntityTypes.ARMOR_STAND, getHandle());
        else if (clazz == TNTPrimed.class) handle = new EntityTNTPrimed(EntityTypes.TNT, getHandle());
        else if (clazz == org.bukkit.entity.Firework.class) handle = new EntityFireworks(EntityTypes.FIREWORK_ROCKET, getHandle());
        else if (clazz == org.bukkit.entity.Skeleton.class) handle = new net.minecraft.server.v1_16_R3.EntitySkeleton(EntityTypes.SKELETON, getHandle());
        else if (clazz == org.bukkit.entity.Egg.class) handle = new net.minecraft.server.v1_16_R3.EntityEgg(EntityTypes.EGG, getHandle());
        else if (clazz == org.bukkit.entity.Chicken.class) handle = new net.minecraft.server.v1_16_R3.EntityChicken(EntityTypes.CHICKEN, getHandle());
        else if (clazz == org.bukkit.entity.Cow.class) handle = new net.minecraft.server.v1_16_R3.EntityCow(EntityTypes.COW, getHandle());
        else if (clazz == org.bukkit.entity.Pig.class) handle = new net.minecraft.server.v1_16_R3.EntityPig(EntityTypes.PIG, getHandle());
        else if (clazz == org.bukkit.entity.Bat.class) handle = new net.minecraft.server.v1_16_R3.EntityBat(EntityTypes.BAT, getHandle());
        else if (clazz == org.bukkit.entity.Minecart.class) handle = new net.minecraft.server.v1_16_R3.EntityMinecartRideable(EntityTypes.MINECART, getHandle());
        else if (clazz == org.bukkit.entity.Snowball.class) handle = new net.minecraft.server.v1_16_R3.EntitySnowball(EntityTypes.SNOWBALL, getHandle());
        else throw new IllegalArgumentException("The stand-in world cannot spawn " + clazz.getSimpleName());
        handle.setPositionRotation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        T entity = clazz.cast(handle.getBukkitEntity());
        if (function != null) function.accept(entity);
        getHandle().addEntity(handle);
        return entity;
    }

    public FallingBlock spawnFallingBlock(Location location, BlockData data) {
        EntityFallingBlock handle = new EntityFallingBlock(getHandle(), location.getX(), location.getY(), location.getZ(),
                ((CraftBlockData) data).getState());
        getHandle().addEntity(handle);
        return (FallingBlock) handle.getBukkitEntity();
    }

    public Item dropItem(Location location, ItemStack item) {
        EntityItem handle = new EntityItem(getHandle(), location.getX(), location.getY(), location.getZ(), CraftItemStack.asNMSCopy(item));
        getHandle().addEntity(handle);
        return (Item) handle.getBukkitEntity();
    }

    /**
     * Effects, sounds and particles do nothing here, while CraftBukkit sends them to nearby
     * players.
     */
    public void playEffect(Location location, Effect effect, int data) {
    }

    public <T> void playEffect(Location location, Effect effect, T data) {
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public void spawnParticle(Particle particle, Location location, int count) {
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
    }

    /** One tick of the projectiles in flight. */
    public String toString() { return "StandInWorld{" + name + "}"; }
}
