// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): a thrown egg or snowball. It flies along
// its motion with gravity; the first entity or block it meets is hit (ProjectileHitEvent, an entity hurt by nothing)
// and it breaks.
package net.minecraft.server.v1_16_R3;

public abstract class EntityProjectileThrowable extends IProjectile {
    protected EntityProjectileThrowable(EntityTypes<? extends EntityProjectileThrowable> type, World world) {
        super(type, world);
    }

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
        if (locY() < 0) die();
        setMot(getMot().a(0.99).add(0.0, isNoGravity() ? 0.0 : -0.03, 0.0));
    }
}
