// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

public class EntityWitherSkull extends EntityFireball {
    public EntityWitherSkull(World world, EntityLiving shooter, double dx, double dy, double dz) {
        super(EntityTypes.WITHER_SKULL, shooter, dx, dy, dz, world);
    }

    @Override
    protected void a(MovingObjectPosition hit) {
        if (hit.getType() == MovingObjectPosition.EnumMovingObjectType.ENTITY) {
            Entity target = ((MovingObjectPositionEntity) hit).getEntity();
            if (target instanceof EntityLiving) {
                ((EntityLiving) target).damageEntity(new DamageSource("witherSkull", getShooter()), 8.0F);
            }
        }
        die();
    }
}
