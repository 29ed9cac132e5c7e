/*
 * Builds a sidebar objective named "Status" with 15 SidebarLine rows and fills them for a player
 * from an array of strings. Each row's entry is a different colour code followed by a reset code.
 * All 15 entries are therefore unique but show no text of their own; the visible text comes from
 * each row's prefix and suffix.
 */
package ro.syrilor.arcade;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

public final class SidebarScoreboard {
    private GameScoreboard arena;
    private Objective objective;
    private SidebarLine[] lines = new SidebarLine[15];

    public SidebarScoreboard(GameScoreboard arena) {
        this.objective = arena.registerObjective("Status");
        this.objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        for (int i = 0; i < 15; i++) {
            // The first 15 ChatColor constants supply a distinct key for each row.
            ChatColor color = ChatColor.values()[i];
            this.lines[i] = new SidebarLine(arena, this.objective, String.valueOf(color) + "§r");
        }
        this.arena = arena;
    }

    private SidebarLine[] getLines() {
        return this.lines;
    }

    private Objective getObjective() {
        return this.objective;
    }

    public final void setTitle(String title) {
        this.objective.setDisplayName(title);
    }

    private void dispose() {
        for (int i = 0; i < 15; i++) {
            this.lines[i].reset();
            this.lines[i] = null;
        }
        this.objective.unregister();
    }

    public final void refresh() {
        // Clears the score of every row on the shared scoreboard.
        for (SidebarLine line : this.lines)
            this.arena.resetScore(line.getScore());
    }

    public final void showLines(Player player, String[] lines) {
        // Puts the player on this scoreboard before the per-player text and visibility updates.
        if (player.getScoreboard() != this.arena.getScoreboard())
            player.setScoreboard(this.arena.getScoreboard());
        for (int i = 0; i < this.lines.length; i++) {
            SidebarLine line = this.lines[i];
            // A missing index or an empty string hides the row. For example, a 3-element array
            // shows rows 0 to 2 and hides rows 3 to 14.
            if (lines.length > i && lines[i].length() > 0) {
                line.setText(player, lines[i]);
                line.setVisible(player, true);
            } else {
                line.setVisible(player, false);
            }
        }
    }
}
