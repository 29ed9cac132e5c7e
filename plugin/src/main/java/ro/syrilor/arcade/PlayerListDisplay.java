/*
 * Manages one optional scoreboard objective named "List", shown in the player list slot. Enabling
 * registers it through the manager and disabling unregisters it and clears the field. setTitle and
 * setScore need it enabled, otherwise they work on a null objective.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.util.NumberConversions;

public final class PlayerListDisplay
{
	private ScoreboardManager manager;
	private Objective objective;
	
	public PlayerListDisplay(ScoreboardManager scoreboardManager)
	{
		this.manager = scoreboardManager;
	}
	
	private boolean hasObjective()
	{
		return this.objective != null ? true : false;
	}
	
	private void setTitle(String title)
	{
		this.objective.setDisplayName(title);
	}
	
	private void setEnabled(boolean enabled)
	{
		if(enabled)
		{
			// Bukkit refuses a second objective with this name, so the objective has to be
			// disabled before it is enabled again.
			this.objective = this.manager.registerObjective("List");
			this.objective.setDisplaySlot(DisplaySlot.PLAYER_LIST);
		}
		else
		{
			this.objective.unregister();
			this.objective = null;
		}
	}
	
	private void setScore(Player player, double value)
	{
		// Scores are keyed by player name and rounded, e.g. 7.5 becomes 8.
		this.objective.getScore(player.getName()).setScore(NumberConversions.round(value));
	}
}
