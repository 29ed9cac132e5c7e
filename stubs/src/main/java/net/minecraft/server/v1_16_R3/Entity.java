// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftEntity;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNT = new AtomicInteger();
    private static final DataWatcherObject<Byte> FLAGS = new DataWatcherObject<>(0);
    private static final DataWatcherObject<Optional<IChatBaseComponent>> CUSTOM_NAME = new DataWatcherObject<>(2);
    private static final DataWatcherObject<Boolean> CUSTOM_NAME_VISIBLE = new DataWatcherObject<>(3);
    private static final DataWatcherObject<Boolean> SILENT = new DataWatcherObject<>(4);
    private static final DataWatcherObject<Boolean> NO_GRAVITY = new DataWatcherObject<>(5);

    private final int id = ENTITY_COUNT.incrementAndGet();
    private final EntityTypes<?> entityType;
    protected UUID uniqueID = UUID.randomUUID();
    public World world;
    private double locX, locY, locZ;
    private double boxX, boxY, boxZ;
    public float yaw, pitch, lastYaw, lastPitch;
    private Vec3D mot = Vec3D.ORIGIN;
    public boolean velocityChanged;
    public boolean positionChanged;
    public boolean onGround;
    public boolean dead;
    private boolean invulnerable;
    public int fireTicks;
    public float fallDistance;
    public final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    protected final DataWatcher datawatcher = new DataWatcher(this);
    protected CraftEntity bukkitEntity;

    public Entity(EntityTypes<?> entityType, World world) {
        this.entityType = entityType;
        this.world = world;
        // The watcher gets only flags, custom name, name visibility, silent and no-gravity entries
        // here, without the air supply and pose entries the server's Entity also registers.
        datawatcher.register(FLAGS, (byte) 0);
        datawatcher.register(CUSTOM_NAME, Optional.empty());
        datawatcher.register(CUSTOM_NAME_VISIBLE, false);
        datawatcher.register(SILENT, false);
        datawatcher.register(NO_GRAVITY, false);
    }

    public int getId() { return id; }
    public UUID getUniqueID() { return uniqueID; }
    public EntityTypes<?> getEntityType() { return entityType; }
    public World getWorld() { return world; }
    public DataWatcher getDataWatcher() { return datawatcher; }

    public double locX() { return locX; }
    public double locY() { return locY; }
    public double locZ() { return locZ; }

    public void setPositionRaw(double x, double y, double z) {
        this.locX = x;
        this.locY = y;
        this.locZ = z;
    }

    public void setPosition(double x, double y, double z) {
        setPositionRaw(x, y, z);
        this.boxX = x;
        this.boxY = y;
        this.boxZ = z;
    }

    public void recalcPosition() {
        setPositionRaw(boxX, boxY, boxZ);
    }

    public void setPositionRotation(double x, double y, double z, float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        this.lastYaw = yaw;
        this.lastPitch = pitch;
        setPosition(x, y, z);
    }

    public void setLocation(double x, double y, double z, float yaw, float pitch) {
        setPositionRotation(x, y, z, yaw, pitch);
    }

    public Vec3D getMot() { return mot; }
    public void setMot(Vec3D mot) { this.mot = mot; }
    public void setMot(double x, double y, double z) { setMot(new Vec3D(x, y, z)); }

    /** Moves by delta, one axis at a time (y, x, z), stopping an axis at the face of a solid block; positionChanged tells a sideways stop. */
    public void move(EnumMoveType moveType, Vec3D delta) {
        boolean stopY = blocked(boxX, boxY + delta.y, boxZ);
        onGround = stopY && delta.y < 0;
        // Lands on top of the whole block cell even for a slab shape, and tests one point, not the
        // entity's width or height, unlike the server's box collision.
        boxY = stopY ? (onGround ? Math.floor(boxY + delta.y) + 1 : boxY) : boxY + delta.y;
        boolean stopX = blocked(boxX + delta.x, boxY, boxZ), stopZ;
        if (!stopX) boxX += delta.x;
        stopZ = blocked(boxX, boxY, boxZ + delta.z);
        if (!stopZ) boxZ += delta.z;
        positionChanged = (stopX && delta.x != 0) || (stopZ && delta.z != 0);
        recalcPosition();
    }

    private boolean blocked(double x, double y, double z) {
        if (world == null) return false;
        BlockPosition position = new BlockPosition(x, y, z);
        return !world.getType(position).getShape(world, position).isEmpty();
    }

    /** Whether the point lies in this entity's box (0.9 blocks wide, as tall as its type). */
    public boolean contains(double x, double y, double z) {
        return Math.abs(x - locX) <= 0.45 && Math.abs(z - locZ) <= 0.45 && y >= locY && y <= locY + getHeight();
    }

    /**
     * Only copies rotation; fireTicks is never counted down here, unlike the server's base tick.
     */
    public void tick() {
        lastYaw = yaw;
        lastPitch = pitch;
    }

    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }

    /**
     * Fires no vehicle event and makes no mount-loop check, unlike the server's startRiding.
     */
    public boolean startRiding(Entity entity) {
        if (entity == this || entity == null) return false;
        stopRiding();
        this.vehicle = entity;
        entity.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    /**
     * Calls removeEntity at once; the server's die only sets dead.
     */
    public void die() {
        dead = true;
        if (world != null) world.removeEntity(this);
    }

    public boolean isAlive() { return !dead; }

    public float getHeadHeight() { return 0.85F * getHeight(); }
    public float getHeight() { return entityType.getHeight(); }

    private boolean getFlag(int bit) { return (datawatcher.get(FLAGS) & (1 << bit)) != 0; }
    private void setFlag(int bit, boolean on) {
        byte flags = datawatcher.get(FLAGS);
        datawatcher.set(FLAGS, (byte) (on ? flags | (1 << bit) : flags & ~(1 << bit)));
    }

    public boolean isInvisible() { return getFlag(5); }
    public void setInvisible(boolean invisible) { setFlag(5, invisible); }
    public boolean isSilent() { return datawatcher.get(SILENT); }
    public void setSilent(boolean silent) { datawatcher.set(SILENT, silent); }
    public boolean isNoGravity() { return datawatcher.get(NO_GRAVITY); }
    public void setNoGravity(boolean noGravity) { datawatcher.set(NO_GRAVITY, noGravity); }
    public boolean getCustomNameVisible() { return datawatcher.get(CUSTOM_NAME_VISIBLE); }
    public void setCustomNameVisible(boolean visible) { datawatcher.set(CUSTOM_NAME_VISIBLE, visible); }
    public IChatBaseComponent getCustomName() { return datawatcher.get(CUSTOM_NAME).orElse(null); }
    public void setCustomName(IChatBaseComponent name) { datawatcher.set(CUSTOM_NAME, Optional.ofNullable(name)); }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public CraftEntity getBukkitEntity() {
        if (bukkitEntity == null) bukkitEntity = CraftEntity.getEntity(world.getServer(), this);
        return bukkitEntity;
    }
}
