/*
 * Builds the sidebar from 15 fixed ScoreLine rows on an objective named "Status". setLines puts a
 * player on this manager's board and writes the given texts into the rows from the end of the
 * array backwards. Rows left over are hidden, and clearLines and dispose tear the rows down.
 */
package ro.syrilor.arcade;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

public final class SidebarDisplay
{
	private ScoreboardManager manager;
	private Objective objective;
	private ScoreLine[] lines = new ScoreLine[15];
	
	public SidebarDisplay(ScoreboardManager manager)
	{
		this.objective = manager.registerObjective("Status");
		this.objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		
		// each line uses a distinct color code as its unique entry
		for(int i = 0; i < 15; ++i)
		{
			// Each of the first 15 colour values gives a different code, and appending a reset
			// code keeps every row's entry unique and free of visible text; row i gets position i
			// + 1.
			ChatColor color = ChatColor.values()[i];
			this.lines[i] = new ScoreLine(manager, this.objective, color.toString() + "\u00a7r", i + 1);
		}
		
		this.manager = manager;
	}

	private ScoreLine[] getLines()
	{
		return this.lines;
	}
	
	private Objective getObjective()
	{
		return this.objective;
	}
	
	public final void setTitle(String title)
	{
		this.objective.setDisplayName(title);
	}
	
	private void dispose()
	{
		for(int i = 0; i < 15; ++i)
		{
			// After this the rows are null, so no other method of this display may be called
			// afterwards.
			this.lines[i].dispose();
			this.lines[i] = null;
		}
		this.objective.unregister();
	}
	
	public final void clearLines()
	{
		ScoreLine[] allLines = this.lines;
		int length = allLines.length;
		
		for(int i = 0; i < length; ++i)
		{
			ScoreLine line = allLines[i];
			this.manager.resetScore(line.getScore());
		}
	}
	
	public final void setLines(Player player, String[] lines)
	{
		// Only switches the player's board when it differs, so repeated calls do not reset it
		// every time.
		if(player.getScoreboard() != this.manager.getScoreboard())
		{
			player.setScoreboard(this.manager.getScoreboard());
		}
		
		int remaining = lines.length;
		ScoreLine[] allLines = this.lines;
		int length = allLines.length;
		
		for(int i = 0; i < length; ++i)
		{
			ScoreLine line = allLines[i];
			
			// skip empty lines, filling the sidebar from the last line upwards
			while(remaining > 0 && lines[remaining - 1].isEmpty())
			{
				--remaining;
			}
			
			if(remaining > 0)
			{
				String text = lines[--remaining];
				line.setText(player, text);
				line.setVisible(player, true);
			}
			else
			{
				line.setVisible(player, false);
			}
		}
	}
}
