// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.boss;

import java.util.List;
import org.bukkit.entity.Player;

public interface BossBar {
    void setTitle(String title);
    BarColor getColor();
    void setColor(BarColor color);
    void addPlayer(Player player);
    void removePlayer(Player player);
    void removeAll();
    List<Player> getPlayers();
    void setVisible(boolean visible);
}
