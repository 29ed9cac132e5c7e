// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, ScoreboardTeam> teams = new HashMap<>();

    public ScoreboardTeam getTeam(String name) {
        return teams.get(name);
    }

    public ScoreboardTeam createTeam(String name) {
        return teams.computeIfAbsent(name, n -> new ScoreboardTeam(this, n));
    }
}
