// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {
    Objective registerNewObjective(String name, String criteria, String displayName);
    Objective getObjective(String name);
    Objective getObjective(DisplaySlot slot);
    Team registerNewTeam(String name);
    Team getTeam(String name);
    Set<Team> getTeams();
    void resetScores(String entry);
}
