// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only the members the plug-in's 1.14 classes compile against; this version does not run here.
package org.bukkit.craftbukkit.v1_14_R1.entity;

import java.util.List;
import java.util.UUID;
import net.minecraft.server.v1_14_R1.Entity;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_14_R1.CraftServer;
import org.bukkit.util.Vector;

/**
 * Compiles against the Bukkit entity interface but cannot act as one: most getters here throw
 * UnsupportedOperationException, and most setters, as well as remove, have empty bodies and do
 * nothing, whereas CraftBukkit's entity wrapper reads and changes the server entity it wraps.
 */
public abstract class CraftEntity implements org.bukkit.entity.Entity {
    protected CraftServer server;
    protected Entity entity;

    /**
     * The arguments are ignored, so server and entity stay null and getHandle and getServer return
     * null in this stub; CraftBukkit's constructor stores both.
     */
    public CraftEntity(CraftServer server, Entity entity) { }

    public Entity getHandle() { return entity; }

    @Override
    public World getWorld() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public Location getLocation() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public boolean teleport(Location location) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public boolean teleport(org.bukkit.entity.Entity destination) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public void remove() { }

    @Override
    public boolean isValid() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public boolean isDead() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public UUID getUniqueId() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public int getEntityId() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public Vector getVelocity() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public void setVelocity(Vector velocity) { }

    @Override
    public String getCustomName() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public void setCustomName(String name) { }

    @Override
    public void setCustomNameVisible(boolean flag) { }

    @Override
    public int getFireTicks() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public void setFireTicks(int ticks) { }

    @Override
    public float getFallDistance() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public void setFallDistance(float distance) { }

    @Override
    public List<org.bukkit.entity.Entity> getPassengers() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public boolean addPassenger(org.bukkit.entity.Entity passenger) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public boolean eject() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public org.bukkit.entity.Entity getVehicle() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public boolean isInsideVehicle() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public boolean leaveVehicle() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public void playEffect(EntityEffect type) { }

    @Override
    public void setInvulnerable(boolean flag) { }

    @Override
    public void setSilent(boolean flag) { }

    @Override
    public void sendMessage(String message) { }

    @Override
    public void sendMessage(String[] messages) { }

    @Override
    public Server getServer() { return server; }

    @Override
    public String getName() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public Spigot spigot() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public boolean isOp() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public boolean hasPermission(String name) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }
}
