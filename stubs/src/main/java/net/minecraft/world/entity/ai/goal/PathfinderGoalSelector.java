// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

public class PathfinderGoalSelector {
    private final List<PathfinderGoal> goals = new ArrayList<>();

    public void a(int priority, PathfinderGoal goal) {
        goals.add(goal);
    }

    public void tick() {
        for (PathfinderGoal goal : goals) {
            if (goal.a()) {
                goal.e();
            }
        }
    }
}
