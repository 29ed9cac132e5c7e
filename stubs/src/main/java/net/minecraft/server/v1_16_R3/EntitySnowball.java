// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public class EntitySnowball extends IProjectile {
    public EntitySnowball(EntityTypes<? extends EntitySnowball> type, World world) {
        super(type, world);
    }

    public EntitySnowball(World world, EntityLiving shooter) {
        this(EntityTypes.SNOWBALL, world);
        setShooter(shooter);
        setPosition(shooter.locX(), shooter.locY() + shooter.getHeadHeight() - 0.1, shooter.locZ());
    }

    /** A hit on an entity hurts by nothing (the damage event still tells who threw it); any hit breaks the snowball. */
    @Override
    protected void a(MovingObjectPositionEntity hit) {
        world.hurt(this, (EntityLiving) hit.getEntity(), org.bukkit.event.entity.EntityDamageEvent.DamageCause.PROJECTILE, "thrown", 0.0F);
        die();
    }

    @Override
    protected void a(MovingObjectPositionBlock hit) {
        die();
    }

    @Override
    public void tick() {
        super.tick();
        MovingObjectPosition hit = rayTrace();
        if (hit != null) a(hit);
        if (dead) return;
        move(EnumMoveType.SELF, getMot());
        setMot(getMot().a(0.99).add(0.0, isNoGravity() ? 0.0 : -0.03, 0.0));
    }
}
