/*
 * Represents one sidebar row as a team and a score sharing one entry string. The visible text goes
 * into the team's prefix and suffix, so the entry itself never changes. setText splits the text
 * into 16-character parts and sends them to a single player through VersionBridge. setVisible
 * shows or hides the score for that player, and reset unregisters the team and clears the score.
 */
package ro.syrilor.arcade;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Team;

public final class SidebarLine {
    private Team team;
    private Score score;
    private GameScoreboard arena;

    public SidebarLine(GameScoreboard arena, Objective objective, String string) {
        this.team = arena.registerTeam(string);
        this.score = objective.getScore(string);
        this.team.addEntry(string);
        this.arena = arena;
    }

    public final Score getScore() {
        return this.score;
    }

    public final void reset() {
        this.team.unregister();
        this.arena.resetScore(this.score);
    }

    public final void setText(Player player, String text) {
        // The suffix stays empty when the text fits within 16 characters.
        String prefix, suffix = "";
        if (text.length() > 16) {
            char c;
            // Avoid splitting a colour code between prefix and suffix
            if (text.charAt(15) == '§') {
                // In this case the prefix is 15 characters and the suffix takes at most 16 more,
                // so at most 31 input characters are used; otherwise at most 32.
                prefix = text.substring(0, 15);
                suffix = text.substring(15, Math.min(text.length(), 31));
            } else {
                prefix = text.substring(0, 16);
                suffix = text.substring(16, Math.min(text.length(), 32));
            }
            // The prefix's last colour code is copied to the front of the suffix so the colour
            // continues across the split. A white or reset code is not carried.
            String prefixColor = ChatColor.getLastColors(prefix);
            if (prefixColor.length() == 2) {
                c = prefixColor.charAt(1);
                if (c == 'f' || c == 'r')
                    prefixColor = "";
            }
            suffix = String.valueOf(prefixColor) + suffix;
            // A carried two-character code can push the suffix past 16, so it is cut back. For
            // example, 16 characters plus a code lose their last 2.
            suffix = suffix.substring(0, Math.min(suffix.length(), 16));
        } else {
            prefix = text;
        }
        VersionBridge.setPrefixSuffix(player, this.team.getName(), prefix, suffix);
    }

    public final void setVisible(Player player, boolean visible) {
        if (visible) {
            VersionBridge.showScore(player, this.score);
        } else {
            VersionBridge.hideScore(player, this.score);
        }
    }
}
