// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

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
    protected float hitDamage() {
        Vec3D mot = getMot();
        return (float) Math.ceil(Math.sqrt(mot.x * mot.x + mot.y * mot.y + mot.z * mot.z) * damage);
    }

    @Override
    protected void a(MovingObjectPosition hit) {
        if (hit.getType() == MovingObjectPosition.EnumMovingObjectType.ENTITY) {
            Entity target = ((MovingObjectPositionEntity) hit).getEntity();
            if (target instanceof EntityLiving) {
                Vec3D mot = getMot();
                float amount = (float) Math.ceil(Math.sqrt(mot.x * mot.x + mot.y * mot.y + mot.z * mot.z) * damage);
                ((EntityLiving) target).damageEntity(new DamageSource("arrow", getShooter()), amount);
            }
            die();
        } else if (hit.getType() == MovingObjectPosition.EnumMovingObjectType.BLOCK) {
            inGround = true;
            setMot(Vec3D.ORIGIN);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (inGround) return;
        travel();
        if (inGround || dead) return;
        setMot(getMot().a(0.99).add(0.0, isNoGravity() ? 0.0 : -0.05, 0.0));
    }
}
