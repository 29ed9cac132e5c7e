// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.ProjectileHitEvent;

/**
 * Sets a projectile's flight and finds what it hits by sampling points along its motion, not by
 * the server's bounding-box sweep.
 */
public abstract class IProjectile extends Entity {
    private Entity shooter;

    protected IProjectile(EntityTypes<? extends IProjectile> type, World world) {
        super(type, world);
    }

    public Entity getShooter() { return shooter; }
    public void setShooter(Entity shooter) { this.shooter = shooter; }

    /**
     * The inaccuracy is ignored here, where the server adds a random spread scaled by it.
     */
    public void shoot(double x, double y, double z, float speed, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        Vec3D mot = new Vec3D(x / length * speed, y / length * speed, z / length * speed);
        setMot(mot);
        this.yaw = (float) Math.toDegrees(Math.atan2(mot.x, mot.z));
        this.pitch = (float) Math.toDegrees(Math.atan2(mot.y, Math.sqrt(mot.x * mot.x + mot.z * mot.z)));
        this.lastYaw = yaw;
        this.lastPitch = pitch;
    }

    /**
     * Unlike the server, which adds the shooter's own motion, the shot here keeps only the aimed
     * velocity.
     */
    public void a(Entity shooter, float pitch, float yaw, float roll, float speed, float inaccuracy) {
        double x = -Math.sin(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch));
        double y = -Math.sin(Math.toRadians(pitch + roll));
        double z = Math.cos(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch));
        shoot(x, y, z, speed, inaccuracy);
    }

    /** What the projectile meets on its way this tick: the first living entity but its shooter, or solid block. */
    protected MovingObjectPosition rayTrace() {
        Vec3D mot = getMot();
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(mot.x * mot.x + mot.y * mot.y + mot.z * mot.z) * 4));
        for (int i = 1; i <= steps; i++) {
            double x = locX() + mot.x * i / steps, y = locY() + mot.y * i / steps, z = locZ() + mot.z * i / steps;
            for (Entity entity : world.getEntities()) {
                if (entity != shooter && entity instanceof EntityLiving && entity.isAlive() && entity.contains(x, y, z)) {
                    return new MovingObjectPositionEntity(entity);
                }
            }
            BlockPosition position = new BlockPosition(x, y, z);
            if (!world.getType(position).getShape(world, position).isEmpty()) return new MovingObjectPositionBlock(new Vec3D(x, y, z), position);
        }
        return null;
    }

    /** A hit: ProjectileHitEvent, then the entity or block part of it. */
    protected void a(MovingObjectPosition hit) {
        Entity entity = hit instanceof MovingObjectPositionEntity ? ((MovingObjectPositionEntity) hit).getEntity() : null;
        BlockPosition position = hit instanceof MovingObjectPositionBlock ? ((MovingObjectPositionBlock) hit).getBlockPosition() : null;
        world.getServer().getPluginManager().callEvent(new ProjectileHitEvent((Projectile) getBukkitEntity(),
                entity == null ? null : entity.getBukkitEntity(),
                position == null ? null : world.getWorld().getBlockAt(position.getX(), position.getY(), position.getZ())));
        if (entity != null) a((MovingObjectPositionEntity) hit);
        if (position != null) a((MovingObjectPositionBlock) hit);
    }

    protected void a(MovingObjectPositionEntity hit) {
    }

    protected void a(MovingObjectPositionBlock hit) {
    }
}
