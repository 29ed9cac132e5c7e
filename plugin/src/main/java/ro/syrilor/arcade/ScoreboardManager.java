/*
 * Owns a new Bukkit scoreboard, separate from the server's main one, and the sidebar, below-name
 * and player-list displays built on it. The displays call back into registerObjective and
 * registerTeam, so every objective and team they make lives on this one board.
 */
package ro.syrilor.arcade;

import org.bukkit.Bukkit;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public final class ScoreboardManager
{
	private SidebarDisplay statusBoard;
	private BelowNameDisplay belowNameBoard;
	private PlayerListDisplay playerListBoard;
	/**
	 * Field initializers run before the constructor body, so the board already exists when
	 * SidebarDisplay registers its objective during construction.
	 */
	private Scoreboard scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
	
	public ScoreboardManager()
	{
		this.statusBoard = new SidebarDisplay(this);
		this.belowNameBoard = new BelowNameDisplay(this);
		this.playerListBoard = new PlayerListDisplay(this);
	}

	public final SidebarDisplay getStatusBoard()
	{
		return this.statusBoard;
	}
	
	public final Scoreboard getScoreboard()
	{
		return this.scoreboard;
	}

	public final BelowNameDisplay getBelowNameBoard()
	{
		return this.belowNameBoard;
	}
	
	private PlayerListDisplay getPlayerListBoard()
	{
		return this.playerListBoard;
	}
	
	public final void resetScore(Score score)
	{
		// Resets the entry's scores on this whole board, not only in the objective the score came
		// from.
		this.scoreboard.resetScores(score.getEntry());
	}
	
	public final Team registerTeam(String name)
	{
		return this.scoreboard.registerNewTeam(name);
	}
	
	public final TeamWrapper createTeam(String name)
	{
		return new TeamWrapper(this.registerTeam(name));
	}
	
	public final Objective registerObjective(String name)
	{
		// Uses the "dummy" criteria and reuses the name as the display name; a name already
		// registered on this board throws.
		return this.scoreboard.registerNewObjective(name, "dummy", name);
	}
}
