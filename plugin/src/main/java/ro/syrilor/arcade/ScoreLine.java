/*
 * One sidebar row. It registers a team named after the row's entry text and adds that entry to the
 * team, so the text players see comes from the team prefix and suffix rather than from the entry
 * itself. setText and setVisible send per-player team and score updates through ServerBridge, and
 * dispose unregisters the team and clears the score.
 */
package ro.syrilor.arcade;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Team;
import org.bukkit.scoreboard.Team.OptionStatus;

public final class ScoreLine
{
	private int position;
	private Team team;
	private Score score;
	private ScoreboardManager manager;
	
	public ScoreLine(ScoreboardManager scoreboardManager, Objective objective, String text, int position)
	{
		// Team names must be unique on a scoreboard, so two rows with the same entry text cannot
		// coexist on one board.
		this.team = scoreboardManager.registerTeam(text);
		this.score = objective.getScore(text);
		this.team.addEntry(text);
		this.position = position;
		this.manager = scoreboardManager;
	}
	
	public final Score getScore()
	{
		return this.score;
	}

	public final void dispose()
	{
		this.team.unregister();
		this.manager.resetScore(this.score);
	}
	
	public final void setText(Player player, String text)
	{
		String suffix = "";
		// The flag picks a 16-character limit per part instead of 64.
		boolean started = Arcade.getInstance().isViaBackwards();
		String prefix;
		
		// long text is split into the team prefix and suffix, carrying the last color over
		if(text.length() > (started ? 16 : 64))
		{
			String rest;
			// With the 16 limit, a section sign at index 15 moves the split to 15, so a colour
			// code pair is never cut between prefix and suffix.
			if(text.charAt((started ? 15 : 63)) == '\u00a7')
			{
				prefix = text.substring(0, (started ? 15 : 63));
				// Text past 31 or 32 characters (127 or 128 with the larger limit) is dropped.
				rest = text.substring((started ? 15 : 63), Math.min(text.length(), (started ? 31 : 127)));
			}
			else
			{
				prefix = text.substring(0, (started ? 16 : 64));
				rest = text.substring((started ? 16 : 64), Math.min(text.length(), (started ? 32 : 128)));
			}
			
			String lastColors = ChatColor.getLastColors(prefix);
			char colorCode;
			// A carried-over white or reset code alone is dropped, saving two suffix characters;
			// longer results such as a colour plus a format code are kept.
			if(lastColors.length() == 2 && ((colorCode = lastColors.charAt(1)) == 'f' || colorCode == 'r'))
			{
				lastColors = "";
			}
			
			String continued = lastColors + rest;
			// Example with the 16 limit and 20 characters, no section sign at index 15: the prefix
			// is characters 0 to 15, and the suffix is the prefix's last colours plus characters
			// 16 to 19, cut to 16.
			suffix = continued.substring(0, Math.min(continued.length(), (started ? 16 : 64)));
		}
		else
		{
			prefix = text;
		}
		
		ServerBridge messages = Arcade.getVersionAdapter();
		messages.setTeamOption(player, this.team.getName(), prefix, suffix, OptionStatus.ALWAYS);
	}
	
	public final void setVisible(Player player, boolean visible)
	{
		if(visible)
		{
			ServerBridge messages = Arcade.getVersionAdapter();
			// Both branches send the same objective, entry and position; only the leading flag
			// differs, 1 to show and 0 to hide.
			messages.setScore(player, 1, this.score.getObjective(), this.score.getEntry(), this.position);
		}
		else
		{
			ServerBridge messages = Arcade.getVersionAdapter();
			messages.setScore(player, 0, this.score.getObjective(), this.score.getEntry(), this.position);
		}
	}
}
