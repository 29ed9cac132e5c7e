// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.server.v1_16_R3.ChatComponentText;
import net.minecraft.server.v1_16_R3.Entity;
import net.minecraft.server.v1_16_R3.EntityArmorStand;
import net.minecraft.server.v1_16_R3.EntityArrow;
import net.minecraft.server.v1_16_R3.EntityFallingBlock;
import net.minecraft.server.v1_16_R3.EntityPlayer;
import net.minecraft.server.v1_16_R3.EntityTNTPrimed;
import net.minecraft.server.v1_16_R3.EntityWither;
import net.minecraft.server.v1_16_R3.EntityWitherSkull;
import net.minecraft.server.v1_16_R3.IChatBaseComponent;
import net.minecraft.server.v1_16_R3.PacketPlayOutEntityStatus;
import net.minecraft.server.v1_16_R3.WorldServer;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.util.Vector;

public abstract class CraftEntity implements org.bukkit.entity.Entity {
    protected final CraftServer server;
    protected Entity entity;

    public CraftEntity(CraftServer server, Entity entity) {
        this.server = server;
        this.entity = entity;
    }

    /**
     * Any entity type not checked here throws IllegalArgumentException in this stub, unlike
     * CraftBukkit, which gives a Bukkit view for every entity type.
     */
    public static CraftEntity getEntity(CraftServer server, Entity entity) {
        if (entity instanceof EntityArmorStand) return new CraftArmorStand(server, (EntityArmorStand) entity);
        if (entity instanceof EntityWither) return new CraftWither(server, (EntityWither) entity);
        if (entity instanceof net.minecraft.server.v1_16_R3.EntityFireworks) return new CraftFirework(server, (net.minecraft.server.v1_16_R3.EntityFireworks) entity);
        if (entity instanceof EntityTNTPrimed) return new CraftTNTPrimed(server, (EntityTNTPrimed) entity);
        if (entity instanceof net.minecraft.server.v1_16_R3.EntityEgg) return new CraftEgg(server, (net.minecraft.server.v1_16_R3.EntityEgg) entity);
        if (entity instanceof net.minecraft.server.v1_16_R3.EntityFireworks) return new CraftFirework(server, (net.minecraft.server.v1_16_R3.EntityFireworks) entity);
        if (entity instanceof EntityArrow) return new CraftArrow(server, (EntityArrow) entity);
        if (entity instanceof EntityWitherSkull) return new CraftWitherSkull(server, (EntityWitherSkull) entity);
        if (entity instanceof net.minecraft.server.v1_16_R3.EntityFireworks) return new CraftFirework(server, (net.minecraft.server.v1_16_R3.EntityFireworks) entity);
        if (entity instanceof EntityFallingBlock) return new CraftFallingBlock(server, (EntityFallingBlock) entity);
        if (entity instanceof net.minecraft.server.v1_16_R3.EntityChicken) return new CraftChicken(server, (net.minecraft.server.v1_16_R3.EntityChicken) entity);
        if (entity instanceof net.minecraft.server.v1_16_R3.EntityCow) return new CraftCow(server, (net.minecraft.server.v1_16_R3.EntityCow) entity);
        if (entity instanceof net.minecraft.server.v1_16_R3.EntityPig) return new CraftPig(server, (net.minecraft.server.v1_16_R3.EntityPig) entity);
        if (entity instanceof net.minecraft.server.v1_16_R3.EntityBat) return new CraftBat(server, (net.minecraft.server.v1_16_R3.EntityBat) entity);
        if (entity instanceof net.minecraft.server.v1_16_R3.EntityMinecartRideable) return new CraftMinecartRideable(server, (net.minecraft.server.v1_16_R3.EntityMinecartRideable) entity);
        if (entity instanceof net.minecraft.server.v1_16_R3.EntitySnowball) return new CraftSnowball(server, (net.minecraft.server.v1_16_R3.EntitySnowball) entity);
        if (entity instanceof net.minecraft.server.v1_16_R3.EntityFireworks) return new CraftFirework(server, (net.minecraft.server.v1_16_R3.EntityFireworks) entity);
        if (entity instanceof EntityPlayer) return new StandInPlayer(server, (EntityPlayer) entity);
        if (entity instanceof net.minecraft.server.v1_16_R3.EntitySkeleton) return new CraftSkeleton(server, (net.minecraft.server.v1_16_R3.EntitySkeleton) entity);
        if (entity instanceof net.minecraft.server.v1_16_R3.EntityFireworks) return new CraftFirework(server, (net.minecraft.server.v1_16_R3.EntityFireworks) entity);
        if (entity instanceof net.minecraft.server.v1_16_R3.EntityItem) return new CraftItem(server, (net.minecraft.server.v1_16_R3.EntityItem) entity);
        throw new IllegalArgumentException("No Bukkit view for " + entity.getClass().getName());
    }

    public Entity getHandle() { return entity; }

    @Override
    public World getWorld() { return entity.world.getWorld(); }

    @Override
    public Location getLocation() {
        return new Location(getWorld(), entity.locX(), entity.locY(), entity.locZ(), entity.yaw, entity.pitch);
    }

    @Override
    public boolean teleport(Location location) {
        if (location.getWorld() instanceof CraftWorld && location.getWorld() != getWorld()) {
            WorldServer target = ((CraftWorld) location.getWorld()).getHandle();
            if (entity.world != null) entity.world.removeEntity(entity);
            target.addEntity(entity);
        }
        entity.setPositionRotation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        return true;
    }

    @Override
    public boolean teleport(org.bukkit.entity.Entity destination) { return teleport(destination.getLocation()); }

    @Override
    public void remove() { entity.die(); }

    @Override
    public boolean isValid() { return entity.isAlive(); }

    @Override
    public boolean isDead() { return !entity.isAlive(); }

    @Override
    public UUID getUniqueId() { return entity.getUniqueID(); }

    @Override
    public int getEntityId() { return entity.getId(); }

    @Override
    public Vector getVelocity() { return new Vector(entity.getMot().x, entity.getMot().y, entity.getMot().z); }

    @Override
    public void setVelocity(Vector velocity) {
        entity.setMot(velocity.getX(), velocity.getY(), velocity.getZ());
        entity.velocityChanged = true;
    }

    @Override
    public String getCustomName() {
        IChatBaseComponent name = entity.getCustomName();
        return name == null ? null : name.getText();
    }

    @Override
    public void setCustomName(String name) { entity.setCustomName(name == null ? null : new ChatComponentText(name)); }

    @Override
    public void setCustomNameVisible(boolean flag) { entity.setCustomNameVisible(flag); }

    @Override
    public int getFireTicks() { return entity.fireTicks; }

    @Override
    public void setFireTicks(int ticks) { entity.fireTicks = ticks; }

    @Override
    public float getFallDistance() { return entity.fallDistance; }

    @Override
    public void setFallDistance(float distance) { entity.fallDistance = distance; }

    @Override
    public List<org.bukkit.entity.Entity> getPassengers() {
        List<org.bukkit.entity.Entity> passengers = new ArrayList<>();
        for (Entity passenger : entity.passengers) passengers.add(passenger.getBukkitEntity());
        return passengers;
    }

    @Override
    public boolean addPassenger(org.bukkit.entity.Entity passenger) {
        return ((CraftEntity) passenger).getHandle().startRiding(entity);
    }

    @Override
    public boolean eject() {
        if (entity.passengers.isEmpty()) return false;
        for (Entity passenger : new ArrayList<>(entity.passengers)) {
            if (passenger.getVehicle() == entity) passenger.stopRiding(); else entity.passengers.remove(passenger);
        }
        return true;
    }

    @Override
    public org.bukkit.entity.Entity getVehicle() {
        return entity.getVehicle() == null ? null : entity.getVehicle().getBukkitEntity();
    }

    @Override
    public boolean isInsideVehicle() { return entity.isPassenger(); }

    @Override
    public boolean leaveVehicle() {
        if (!entity.isPassenger()) return false;
        entity.stopRiding();
        return true;
    }

    @Override
    public void playEffect(EntityEffect type) {
        if (!(entity.world instanceof WorldServer)) return;
        PacketPlayOutEntityStatus packet = new PacketPlayOutEntityStatus(entity, (byte) 2);
        for (EntityPlayer player : ((WorldServer) entity.world).getPlayers()) {
            if (player.playerConnection != null) player.playerConnection.sendPacket(packet);
        }
    }

    @Override
    public void setInvulnerable(boolean flag) { entity.setInvulnerable(flag); }

    @Override
    public void setSilent(boolean flag) { entity.setSilent(flag); }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String message : messages) sendMessage(message);
    }

    @Override
    public Server getServer() { return server; }

    @Override
    public String getName() {
        String custom = getCustomName();
        return custom != null ? custom : entity.getEntityType().getName();
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent... components) {
            }
        };
    }

    @Override
    public boolean isOp() { return false; }

    @Override
    public boolean hasPermission(String name) { return false; }

    @Override
    public String toString() { return getClass().getSimpleName() + "{id=" + entity.getId() + "}"; }
}
