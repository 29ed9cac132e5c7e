// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

import java.util.function.Predicate;

public class PathfinderTargetCondition {
    private double range = -1.0;
    private Predicate<EntityLiving> predicate;

    public PathfinderTargetCondition a(double range) {
        this.range = range;
        return this;
    }

    public PathfinderTargetCondition a(Predicate<EntityLiving> predicate) {
        this.predicate = predicate;
        return this;
    }

    public boolean a(EntityLiving source, EntityLiving target) {
        if (source == target || !target.isAlive()) return false;
        if (predicate != null && !predicate.test(target)) return false;
        if (range < 0.0 || source == null) return true;
        double dx = source.locX() - target.locX(), dy = source.locY() - target.locY(), dz = source.locZ() - target.locZ();
        return dx * dx + dy * dy + dz * dz <= range * range;
    }
}
