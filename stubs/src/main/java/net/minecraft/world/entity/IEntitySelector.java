// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public final class IEntitySelector {
    private IEntitySelector() { }

    public static Predicate<Entity> b(Entity entity) {
        return other -> other != entity && other.isAlive() && other.getVehicle() != entity && entity.getVehicle() != other;
    }
}
