// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.scoreboard;

public interface Objective {
    String getName();
    void setDisplayName(String displayName);
    void setDisplaySlot(DisplaySlot slot);
    Score getScore(String entry);
    void unregister();
}
