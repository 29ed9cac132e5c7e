// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

import org.bukkit.event.entity.EntityDamageEvent;

public abstract class EntityArrow extends IProjectile {
    public boolean inGround;
    private double damage = 2.0;

    protected EntityArrow(EntityTypes<? extends EntityArrow> type, EntityLiving shooter, World world) {
        super(type, world);
        setShooter(shooter);
        setPosition(shooter.locX(), shooter.locY() + shooter.getHeadHeight() - 0.1, shooter.locZ());
    }

    public double getDamage() { return damage; }
    public void setDamage(double damage) { this.damage = damage; }

    @Override
    protected void a(MovingObjectPositionEntity hit) {
        Vec3D mot = getMot();
        // No random critical bonus is added, unlike the server's arrow.
        float amount = (float) Math.ceil(Math.sqrt(mot.x * mot.x + mot.y * mot.y + mot.z * mot.z) * damage);
        world.hurt(this, (EntityLiving) hit.getEntity(), EntityDamageEvent.DamageCause.PROJECTILE, "arrow", amount);
        die();
    }

    @Override
    protected void a(MovingObjectPositionBlock hit) {
        inGround = true;
        setPosition(hit.getPos().x, hit.getPos().y, hit.getPos().z);
        setMot(Vec3D.ORIGIN);
    }

    @Override
    public void tick() {
        super.tick();
        if (inGround) return;
        MovingObjectPosition hit = rayTrace();
        if (hit != null) a(hit);
        if (inGround || dead) return;
        move(EnumMoveType.SELF, getMot());
        // Drag stays 0.99 in water too, where the server's arrow uses 0.6.
        setMot(getMot().a(0.99).add(0.0, isNoGravity() ? 0.0 : -0.05, 0.0));
    }
}
