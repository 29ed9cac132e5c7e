// Stand-in for a CraftBukkit boss bar (no registry serves it): title, style and the players who see it.
package org.bukkit.craftbukkit.v1_16_R3.boss;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class StandInBossBar implements BossBar {
    private String title;
    private final BarColor color;
    private final BarStyle style;
    private final Set<BarFlag> flags = EnumSet.noneOf(BarFlag.class);
    private final Set<Player> players = new LinkedHashSet<>();
    private boolean visible = true;

    public StandInBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        this.title = title;
        this.color = color;
        this.style = style;
        this.flags.addAll(List.of(flags));
    }

    public String getTitle() { return title; }
    public BarColor getColor() { return color; }
    public BarStyle getStyle() { return style; }
    public boolean isVisible() { return visible; }
    public List<Player> getPlayers() { return new ArrayList<>(players); }

    public void setTitle(String title) { this.title = title; }

    public void addPlayer(Player player) { players.add(player); }

    public void removePlayer(Player player) { players.remove(player); }

    public void removeAll() { players.clear(); }

    /**
     * This stub only stores the flag, and addPlayer and removePlayer only edit the set, unlike
     * CraftBukkit, which sends the bar's show and hide updates to the affected players.
     */
    public void setVisible(boolean visible) { this.visible = visible; }
}
