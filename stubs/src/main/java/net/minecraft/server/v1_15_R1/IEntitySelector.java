// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

import java.util.function.Predicate;

public final class IEntitySelector {
    private IEntitySelector() {
    }

    public static Predicate<Entity> b(Entity entity) {
        return other -> other != entity && other.isAlive() && !entity.passengers.contains(other) && !other.passengers.contains(entity);
    }
}
