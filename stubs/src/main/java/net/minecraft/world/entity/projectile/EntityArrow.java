// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityLiving;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.World;
import net.minecraft.world.phys.MovingObjectPosition;
import net.minecraft.world.phys.MovingObjectPositionEntity;

public abstract class EntityArrow extends IProjectile {
    public boolean b;

    protected EntityArrow(EntityTypes<? extends EntityArrow> type, EntityLiving shooter, World world) {
        super(type, world);
        setShooter(shooter);
        setPosition(shooter.locX(), shooter.locY() + shooter.getHeadHeight() - 0.1D, shooter.locZ());
    }

    /**
     * Damage here is a fixed 2 from a plain arrow source; the server scales damage by arrow speed
     * and credits the shooter.
     */
    @Override
    protected void a(MovingObjectPosition position) {
        if (position.getType() == MovingObjectPosition.EnumMovingObjectType.c) {
            if (((MovingObjectPositionEntity) position).getEntity() instanceof EntityLiving) {
                ((EntityLiving) ((MovingObjectPositionEntity) position).getEntity()).damageEntity(new DamageSource("arrow"), 2.0F);
            }
            die();
        } else if (position.getType() == MovingObjectPosition.EnumMovingObjectType.b) {
            b = true;
            setMot(0.0D, 0.0D, 0.0D);
        }
    }

    @Override
    public void tick() {
        if (!b) super.tick();
    }
}
