// Stand-in for CraftBukkit 1.17 (v1_17_R1) (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_17_R1.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.network.chat.ChatComponentText;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3D;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.bukkit.util.Vector;

public abstract class CraftEntity implements org.bukkit.entity.Entity {
    protected final CraftServer server;
    protected Entity entity;
    /**
     * Fire ticks and fall distance are kept only in these two wrapper fields, so the NMS entity
     * never sees them; CraftBukkit reads and writes both on the handle.
     */
    private int fireTicks;
    private float fallDistance;

    protected CraftEntity(CraftServer server, Entity entity) {
        this.server = server;
        this.entity = entity;
        entity.bukkitEntity = this;
    }

    public Entity getHandle() { return entity; }

    @Override
    public Location getLocation() {
        return new Location(getWorld(), entity.locX(), entity.locY(), entity.locZ(), entity.getYRot(), entity.getXRot());
    }

    @Override
    public World getWorld() { return entity.getWorld().getWorld(); }

    @Override
    public boolean teleport(Location location) {
        // This stub returns false while the entity rides something and ignores the target's world.
        // CraftBukkit dismounts a rider first and can move the entity to another world.
        if (entity.getVehicle() != null || !entity.getPassengers().isEmpty()) return false;
        entity.setPositionRotation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        return true;
    }

    @Override
    public boolean teleport(org.bukkit.entity.Entity destination) { return teleport(destination.getLocation()); }

    @Override
    public void remove() { entity.die(); }

    @Override
    public boolean isValid() { return entity.isAlive() && entity.getWorld().getEntities().contains(entity); }

    @Override
    public boolean isDead() { return !entity.isAlive(); }

    @Override
    public UUID getUniqueId() { return entity.getUniqueID(); }

    @Override
    public int getEntityId() { return entity.getId(); }

    @Override
    public Vector getVelocity() {
        Vec3D motion = entity.getMot();
        return new Vector(motion.b, motion.c, motion.d);
    }

    @Override
    public void setVelocity(Vector velocity) { entity.setMot(velocity.getX(), velocity.getY(), velocity.getZ()); }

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
    public int getFireTicks() { return fireTicks; }

    @Override
    public void setFireTicks(int ticks) { this.fireTicks = ticks; }

    @Override
    public float getFallDistance() { return fallDistance; }

    @Override
    public void setFallDistance(float distance) { this.fallDistance = distance; }

    @Override
    public List<org.bukkit.entity.Entity> getPassengers() {
        List<org.bukkit.entity.Entity> passengers = new ArrayList<>();
        for (Entity passenger : entity.getPassengers()) passengers.add(passenger.getBukkitEntity());
        return passengers;
    }

    @Override
    public boolean addPassenger(org.bukkit.entity.Entity passenger) {
        return ((CraftEntity) passenger).getHandle().a(entity, true);
    }

    @Override
    public boolean eject() {
        if (entity.getPassengers().isEmpty()) return false;
        for (Entity passenger : new ArrayList<>(entity.getPassengers())) passenger.stopRiding();
        return true;
    }

    @Override
    public org.bukkit.entity.Entity getVehicle() {
        return entity.getVehicle() == null ? null : entity.getVehicle().getBukkitEntity();
    }

    @Override
    public boolean isInsideVehicle() { return entity.getVehicle() != null; }

    @Override
    public boolean leaveVehicle() {
        if (entity.getVehicle() == null) return false;
        entity.stopRiding();
        return true;
    }

    /**
     * Does nothing in this stub, whereas CraftBukkit sends the effect to players tracking the
     * entity.
     */
    @Override
    public void playEffect(EntityEffect type) {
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
        String name = getCustomName();
        return name != null ? name : entity.getEntityType().getId();
    }

    @Override
    public CommandSender.Spigot spigot() {
        return new CommandSender.Spigot() {
            @Override
            public void sendMessage(BaseComponent... components) {
            }
        };
    }

    @Override
    public boolean isOp() { return false; }

    @Override
    public boolean hasPermission(String name) { return isOp(); }
}
