// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityInsentient;
import net.minecraft.world.entity.EntityLiving;
import net.minecraft.world.entity.ai.targeting.PathfinderTargetCondition;

public class PathfinderGoalLookAtPlayer extends PathfinderGoal {
    protected final EntityInsentient a;
    protected Entity b;
    protected final float c;
    protected final float d;
    protected final Class<? extends EntityLiving> f;
    protected final PathfinderTargetCondition g;

    public PathfinderGoalLookAtPlayer(EntityInsentient mob, Class<? extends EntityLiving> lookAtType, float range, float probability) {
        this.a = mob;
        this.f = lookAtType;
        this.c = range;
        this.d = probability;
        this.g = new PathfinderTargetCondition().a(range);
    }

    /**
     * The probability d is never checked, so this returns true whenever a match exists; the
     * server's goal starts only when a random roll falls below that probability.
     */
    @Override
    public boolean a() {
        b = null;
        double best = Double.MAX_VALUE;
        for (Entity entity : a.getWorld().getEntities()) {
            if (f.isInstance(entity) && g.a(a, (EntityLiving) entity)) {
                double dx = entity.locX() - a.locX(), dy = entity.locY() - a.locY(), dz = entity.locZ() - a.locZ();
                double distance = dx * dx + dy * dy + dz * dz;
                if (distance < best) {
                    best = distance;
                    b = entity;
                }
            }
        }
        return b != null;
    }

    @Override
    public void e() {
        double dx = b.locX() - a.locX(), dz = b.locZ() - a.locZ();
        a.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
    }
}
