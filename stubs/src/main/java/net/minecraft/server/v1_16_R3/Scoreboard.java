// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, ScoreboardTeam> teams = new HashMap<>();

    public ScoreboardTeam getTeam(String name) { return teams.get(name); }

    public ScoreboardTeam createTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        ScoreboardTeam team = new ScoreboardTeam(this, name);
        teams.put(name, team);
        return team;
    }

    public void removeTeam(ScoreboardTeam team) { teams.remove(team.getName()); }
}
