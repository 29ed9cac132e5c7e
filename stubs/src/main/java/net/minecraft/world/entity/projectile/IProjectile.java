// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.World;
import net.minecraft.world.phys.MovingObjectPosition;
import net.minecraft.world.phys.Vec3D;

public abstract class IProjectile extends Entity {
    private Entity shooter;

    protected IProjectile(EntityTypes<? extends IProjectile> type, World world) {
        super(type, world);
    }

    public Entity getShooter() { return shooter; }
    public void setShooter(Entity shooter) { this.shooter = shooter; }

    /**
     * Inaccuracy is ignored in this stub; the server adds a random spread scaled by it.
     */
    public void shoot(double x, double y, double z, float speed, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length == 0.0D) return;
        setMot(new Vec3D(x / length * speed, y / length * speed, z / length * speed));
        setYRot((float) Math.toDegrees(Math.atan2(x, z)));
        setXRot((float) Math.toDegrees(Math.atan2(y, Math.sqrt(x * x + z * z))));
    }

    /**
     * The shooter's own motion is not added here, unlike the server.
     */
    public void a(Entity shooter, float xRot, float yRot, float roll, float speed, float inaccuracy) {
        double x = -Math.sin(Math.toRadians(yRot)) * Math.cos(Math.toRadians(xRot));
        double y = -Math.sin(Math.toRadians(xRot + roll));
        double z = Math.cos(Math.toRadians(yRot)) * Math.cos(Math.toRadians(xRot));
        shoot(x, y, z, speed, inaccuracy);
    }

    protected void a(MovingObjectPosition position) {
    }
}
