/*
 * Draws one sidebar line as a scoreboard entry bound to its own team, whose prefix and suffix
 * carry the visible text. Text and visibility are pushed per player through the arcade's
 * scoreboard sender, and dispose unregisters the team and removes the score.
 */
package ro.syrilor.arcade;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Team;
import org.bukkit.scoreboard.Team.OptionStatus;

public final class ScoreboardLine {

	private int index;
	private Team team;
	private Score score;
	private ScoreboardManager scoreboard;
	
	public ScoreboardLine(ScoreboardManager scoreboard, Objective objective, String entry, int index) {
		this.team = scoreboard.getTeam(entry);
		score = objective.getScore(entry);
		// Adding the entry to the team is what lets the team's prefix and suffix show on this
		// line.
		team.addEntry(entry);
		this.index = index;
		this.scoreboard = scoreboard;
	}
	
	public final Score getScore() {
		return score;
	}
	
	public final void dispose() {
		team.unregister();
		scoreboard.removeScore(score);
	}

	public final void setText(Player player, String text) {

        String suffix = "";
        boolean beta = Arcade.getVersionInfo().isModernVersion();
        // Text longer than max (16 on modern versions, 64 otherwise) is split into a prefix and a
        // suffix. For example, with max 16 and 40 characters, the prefix holds characters 0–15,
        // the suffix 16–31, and the rest is dropped.
        int max = beta ? 16 : 64, total = text.length(), split = 0;
        if (total > max) {
            String first, second;
            // When a '§' would end the prefix, the cut moves one place left so the color code
            // stays whole at the start of the suffix.
            if (text.charAt(split = max - 1) == '§') {
                first = text.substring(0, split);
                second = text.substring(split, Math.min(total, beta ? max * 2 - 1 : max * 2 - 1));
            } else {
                first = text.substring(0, split = max);
                second = text.substring(max, Math.min(total, beta ? max * 2 : max * 2));
            }
            // Drop the carried-over color if it is white or a reset.
            String color = ChatColor.getLastColors(first);
            if (color.length() == 2) {
                char marker = color.charAt(1);
                if (marker == 'f' || marker == 'r') {
                    color = "";
                }
            }
            // The prefix's last color is carried in front of the suffix so the suffix keeps that
            // color, and the result is cut back to max characters.
            suffix = (color + second).substring(0, Math.min((color + second).length(), max));
            text = first;
        }
        Arcade.getScoreboardSender().updateTeam(player, team.getName(), text, suffix, OptionStatus.ALWAYS);
	}
	
	public final void setVisible(Player player, boolean visible) {
	    if (visible) {
	        Arcade.getScoreboardSender().sendScore(player, 1, score.getObjective(), score.getEntry(), index);
	    } else {
	        Arcade.getScoreboardSender().sendScore(player, 0, score.getObjective(), score.getEntry(), index);
	    }
	}
}
