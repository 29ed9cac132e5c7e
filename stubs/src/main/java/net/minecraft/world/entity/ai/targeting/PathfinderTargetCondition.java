// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;
import net.minecraft.world.entity.EntityLiving;

public class PathfinderTargetCondition {
    private double range = -1.0D;
    private Predicate<EntityLiving> selector;

    public PathfinderTargetCondition a(double range) {
        this.range = range;
        return this;
    }

    public PathfinderTargetCondition a(Predicate<EntityLiving> selector) {
        this.selector = selector;
        return this;
    }

    /**
     * Checks only liveness, the selector and distance; the server's test also checks line of sight
     * and visibility.
     */
    public boolean a(EntityLiving viewer, EntityLiving target) {
        if (target == viewer || !target.isAlive()) return false;
        if (selector != null && !selector.test(target)) return false;
        if (range > 0.0D && viewer != null) {
            double dx = viewer.locX() - target.locX(), dy = viewer.locY() - target.locY(), dz = viewer.locZ() - target.locZ();
            return dx * dx + dy * dy + dz * dz <= range * range;
        }
        return true;
    }
}
