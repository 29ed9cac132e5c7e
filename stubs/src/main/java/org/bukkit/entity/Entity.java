// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender {
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    boolean teleport(Entity destination);
    void remove();
    boolean isValid();
    boolean isDead();
    UUID getUniqueId();
    int getEntityId();
    EntityType getType();
    Vector getVelocity();
    void setVelocity(Vector velocity);
    String getCustomName();
    void setCustomName(String name);
    void setCustomNameVisible(boolean flag);
    int getFireTicks();
    void setFireTicks(int ticks);
    float getFallDistance();
    void setFallDistance(float distance);
    List<Entity> getPassengers();
    boolean addPassenger(Entity passenger);
    boolean eject();
    Entity getVehicle();
    boolean isInsideVehicle();
    boolean leaveVehicle();
    void playEffect(EntityEffect type);
    void setInvulnerable(boolean flag);
    void setSilent(boolean flag);
}
