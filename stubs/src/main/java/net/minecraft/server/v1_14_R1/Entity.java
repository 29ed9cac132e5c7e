// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only the members the plug-in's 1.14 classes compile against; this version does not run here.
package net.minecraft.server.v1_14_R1;

import java.util.List;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftEntity;

public abstract class Entity {
    private int id;
    public World world;
    public double locX, locY, locZ;
    public float yaw, pitch, lastYaw;
    private Vec3D mot;
    public boolean velocityChanged;
    public boolean positionChanged;
    public List<Entity> passengers;
    protected DataWatcher datawatcher;

    public Entity(EntityTypes<?> entityType, World world) { }

    /**
     * Here id is never set, so every entity reports 0, not the server's unique id.
     */
    public int getId() { return id; }
    public World getWorld() { return world; }

    public double locX() { return locX; }
    public double locY() { return locY; }
    public double locZ() { return locZ; }

    /**
     * This stub ignores its arguments, whereas the server moves the entity there.
     */
    public void setPosition(double x, double y, double z) { }

    public void recalcPosition() { }

    public void setPositionRotation(double x, double y, double z, float yaw, float pitch) { }

    public void setLocation(double x, double y, double z, float yaw, float pitch) { }

    public Vec3D getMot() { return mot; }
    public void setMot(Vec3D mot) { }
    public void setMot(double x, double y, double z) { }

    public void move(EnumMoveType moveType, Vec3D delta) { }

    public void tick() { }

    public void die() { }

    public boolean isAlive() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    public float getHeadHeight() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    public void setInvisible(boolean invisible) { }
    public void setNoGravity(boolean noGravity) { }
    public void setCustomNameVisible(boolean visible) { }
    public void setCustomName(IChatBaseComponent name) { }
    public void setInvulnerable(boolean invulnerable) { }

    public CraftEntity getBukkitEntity() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }
}
