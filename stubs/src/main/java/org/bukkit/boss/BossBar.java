// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.boss;

import org.bukkit.entity.Player;

public interface BossBar {
    void setTitle(String title);
    void addPlayer(Player player);
    void removePlayer(Player player);
    void removeAll();
    void setVisible(boolean visible);
}
