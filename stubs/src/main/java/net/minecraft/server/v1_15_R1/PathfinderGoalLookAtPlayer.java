// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

public class PathfinderGoalLookAtPlayer extends PathfinderGoal {
    protected final EntityInsentient a;
    protected Entity b;
    protected final float c;
    protected final Class<? extends EntityLiving> targetType;
    protected final PathfinderTargetCondition f;

    public PathfinderGoalLookAtPlayer(EntityInsentient entity, Class<? extends EntityLiving> targetType, float range, float chance) {
        this.a = entity;
        this.targetType = targetType;
        this.c = range;
        this.f = new PathfinderTargetCondition().a(range);
    }

    @Override
    public boolean a() {
        this.b = null;
        double best = Double.MAX_VALUE;
        for (Entity entity : a.getWorld().getEntities()) {
            if (!targetType.isInstance(entity) || !f.a(a, (EntityLiving) entity)) continue;
            double dx = entity.locX() - a.locX(), dy = entity.locY() - a.locY(), dz = entity.locZ() - a.locZ();
            double distance = dx * dx + dy * dy + dz * dz;
            if (distance < best) {
                best = distance;
                this.b = entity;
            }
        }
        return b != null;
    }

    @Override
    public void e() {
        double dx = b.locX() - a.locX(), dz = b.locZ() - a.locZ();
        a.aM = (float) Math.toDegrees(Math.atan2(-dx, dz));
    }
}
