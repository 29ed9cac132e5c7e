// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityLiving;
import net.minecraft.world.entity.EnumMoveType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.World;
import net.minecraft.world.phys.MovingObjectPosition;

public abstract class EntityFireball extends IProjectile {
    public double b, c, d;

    protected EntityFireball(EntityTypes<? extends EntityFireball> type, EntityLiving shooter, double x, double y, double z, World world) {
        super(type, world);
        setShooter(shooter);
        setLocation(shooter.locX(), shooter.locY(), shooter.locZ(), shooter.getYRot(), shooter.getXRot());
        setDirection(x, y, z);
    }

    public void setDirection(double x, double y, double z) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length != 0.0D) {
            b = x / length * 0.1D;
            c = y / length * 0.1D;
            d = z / length * 0.1D;
        }
    }

    /**
     * Adds the acceleration with no drag and no hit check; the server's tick scales motion by 0.95
     * (less in water) and tests for hits.
     */
    @Override
    public void tick() {
        setMot(getMot().b + b, getMot().c + c, getMot().d + d);
        move(EnumMoveType.a, getMot());
    }

    @Override
    protected void a(MovingObjectPosition position) {
        die();
    }
}
