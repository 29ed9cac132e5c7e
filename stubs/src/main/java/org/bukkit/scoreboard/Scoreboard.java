// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.scoreboard;

public interface Scoreboard {
    Objective registerNewObjective(String name, String criteria, String displayName);
    Team registerNewTeam(String name);
    void resetScores(String entry);
}
