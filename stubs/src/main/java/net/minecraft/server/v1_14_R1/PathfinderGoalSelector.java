// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_14_R1;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PathfinderGoalSelector {
    private final List<Object[]> goals = new ArrayList<>();

    public void a(int priority, PathfinderGoal goal) {
        goals.add(new Object[] { priority, goal });
        goals.sort(Comparator.comparingInt(o -> (Integer) o[0]));
    }

    public void doTick() {
        for (Object[] entry : new ArrayList<>(goals)) {
            PathfinderGoal goal = (PathfinderGoal) entry[1];
            if (goal.a()) goal.e();
        }
    }
}
