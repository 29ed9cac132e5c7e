// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.syncher.DataWatcher;
import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.world.level.World;
import net.minecraft.world.phys.Vec3D;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftEntity;

public abstract class Entity {
    public enum RemovalReason { a, b, c, d, e }

    private static final AtomicInteger nextId = new AtomicInteger();
    private static final DataWatcherObject<Byte> FLAGS = new DataWatcherObject<>(0);
    /**
     * Holds the name itself in this stub, while the real entry wraps it in an Optional.
     */
    private static final DataWatcherObject<IChatBaseComponent> CUSTOM_NAME = new DataWatcherObject<>(2);
    private static final DataWatcherObject<Boolean> CUSTOM_NAME_VISIBLE = new DataWatcherObject<>(3);
    private static final DataWatcherObject<Boolean> NO_GRAVITY = new DataWatcherObject<>(5);

    public World t;
    public boolean A;
    public boolean C;
    public CraftEntity bukkitEntity;
    protected final DataWatcher Y = new DataWatcher();
    private final EntityTypes<?> type;
    private final int id = nextId.incrementAndGet();
    private final UUID uniqueId = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot, headRot;
    private Vec3D motion = Vec3D.a;
    private RemovalReason removalReason;
    private Entity vehicle;
    private boolean invulnerable;
    /**
     * A plain field in this stub, while the real entity keeps silence in synced data entry 4 so
     * that clients see changes.
     */
    private boolean silent;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityTypes<?> type, World world) {
        this.type = type;
        this.t = world;
        Y.set(FLAGS, (byte) 0);
        Y.set(CUSTOM_NAME_VISIBLE, false);
        Y.set(NO_GRAVITY, false);
    }

    public EntityTypes<?> getEntityType() { return type; }
    public int getId() { return id; }
    public UUID getUniqueID() { return uniqueId; }
    public World getWorld() { return t; }
    public DataWatcher getDataWatcher() { return Y; }

    public CraftEntity getBukkitEntity() { return bukkitEntity; }

    public double locX() { return x; }
    public double locY() { return y; }
    public double locZ() { return z; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getHeadRotation() { return headRot; }
    public void setHeadRotation(float headRot) { this.headRot = headRot; }

    public void setPositionRaw(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPosition(double x, double y, double z) {
        setPositionRaw(x, y, z);
        recalcPosition();
    }

    public void recalcPosition() {
    }

    public void setLocation(double x, double y, double z, float yaw, float pitch) {
        setPositionRotation(x, y, z, yaw, pitch);
    }

    public void setPositionRotation(double x, double y, double z, float yaw, float pitch) {
        setPosition(x, y, z);
        this.yRot = yaw;
        this.xRot = pitch;
    }

    public float getHeadHeight() { return type.getHeight() * 0.85F; }

    public Vec3D getMot() { return motion; }
    public void setMot(Vec3D motion) { this.motion = motion; }
    public void setMot(double x, double y, double z) { setMot(new Vec3D(x, y, z)); }

    /**
     * Adds the vector with no collision in this stub, unlike the real move, which stops against
     * blocks.
     */
    public void move(EnumMoveType moveType, Vec3D movement) {
        setPosition(x + movement.b, y + movement.c, z + movement.d);
    }

    /**
     * Applies gravity and movement, which the real Entity.tick leaves to subclasses; riders are
     * placed at full type height, not at the real three-quarter-height riding offset.
     */
    public void tick() {
        if (!isNoGravity()) setMot(motion.b, motion.c - 0.04D, motion.d);
        move(EnumMoveType.a, motion);
        for (Entity passenger : passengers) passenger.setPosition(x, y + type.getHeight(), z);
    }

    private void setFlag(int bit, boolean on) {
        byte flags = Y.get(FLAGS);
        Y.set(FLAGS, (byte) (on ? flags | 1 << bit : flags & ~(1 << bit)));
    }

    public boolean isInvisible() { return (Y.get(FLAGS) & 1 << 5) != 0; }
    public void setInvisible(boolean invisible) { setFlag(5, invisible); }
    public boolean isNoGravity() { return Y.get(NO_GRAVITY); }
    public void setNoGravity(boolean noGravity) { Y.set(NO_GRAVITY, noGravity); }
    public IChatBaseComponent getCustomName() { return Y.get(CUSTOM_NAME); }
    public void setCustomName(IChatBaseComponent name) { Y.set(CUSTOM_NAME, name); }
    public boolean getCustomNameVisible() { return Y.get(CUSTOM_NAME_VISIBLE); }
    public void setCustomNameVisible(boolean visible) { Y.set(CUSTOM_NAME_VISIBLE, visible); }

    public boolean a(Entity vehicle, boolean force) {
        // Refuses when the entity is already riding, while the real method first dismounts it from
        // the old vehicle and also checks that the new vehicle accepts riders.
        if (vehicle == this || this.vehicle != null) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public Entity getVehicle() { return vehicle; }
    public List<Entity> getPassengers() { return passengers; }

    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }

    public boolean isRemoved() { return removalReason != null; }
    public boolean isAlive() { return !isRemoved(); }

    public void a(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        for (Entity passenger : new ArrayList<>(passengers)) {
            passenger.stopRiding();
        }
        stopRiding();
        t.removeEntity(this);
    }

    public void die() { a(RemovalReason.b); }
}
