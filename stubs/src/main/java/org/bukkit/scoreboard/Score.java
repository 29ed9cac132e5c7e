// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.scoreboard;

public interface Score {
    String getEntry();
    Objective getObjective();
    void setScore(int score);
}
