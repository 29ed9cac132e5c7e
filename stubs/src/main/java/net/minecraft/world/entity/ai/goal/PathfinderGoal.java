// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity.ai.goal;

public abstract class PathfinderGoal {
    public abstract boolean a();

    public void e() {
    }
}
