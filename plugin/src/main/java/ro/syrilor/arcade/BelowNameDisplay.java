/*
 * Manages one optional scoreboard objective named "Below", shown under player names.
 * setEnabled(true) registers it through the manager and setEnabled(false) unregisters it and
 * clears the field; setTitle and setScore need it enabled or they hit a null objective.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.util.NumberConversions;

public final class BelowNameDisplay
{
	private ScoreboardManager manager;
	private Objective objective;
	
	public BelowNameDisplay(ScoreboardManager scoreboardManager)
	{
		this.manager = scoreboardManager;
	}
	
	private boolean hasObjective()
	{
		return this.objective != null ? true : false;
	}
	
	public final void setTitle(String title)
	{
		this.objective.setDisplayName(title);
	}
	
	public final void setEnabled(boolean enabled)
	{
		if(enabled)
		{
			// Bukkit rejects a second objective with the same name, so enabling twice without
			// disabling in between throws.
			this.objective = this.manager.registerObjective("Below");
			this.objective.setDisplaySlot(DisplaySlot.BELOW_NAME);
		}
		else
		{
			this.objective.unregister();
			this.objective = null;
		}
	}
	
	public final void setScore(Player player, double value)
	{
		// Scores are keyed by player name and rounded to a whole number, e.g. 19.6 becomes 20.
		this.objective.getScore(player.getName()).setScore(NumberConversions.round(value));
	}
}
