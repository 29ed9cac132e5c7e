/*
 * Abstract per-player statistics bound to an Arcade and an ArcadePlayer2, whose player is handed
 * to Named.
 */
package ro.syrilor.arcade;

public abstract class GameStats extends Named
{
	private ArcadePlayer2 gameType;
	protected int played;
	/**
	 * -1 marks a value not yet set for wins, last place and best score.
	 */
	protected int wins = -1;
	protected boolean active;
	protected int lastPlace = -1;
	protected int bestScore = -1;
	
	protected Arcade arcade;
	
	protected GameStats(Arcade arcade, ArcadePlayer2 player)
	{
		super(player.getPlayer());
		this.arcade = arcade;
		this.gameType = player;
	}

	public final ArcadePlayer2 getGameType()
	{
		return gameType;
	}

	private int getPlayed()
	{
		return played;
	}

	public final int getWins()
	{
		return wins;
	}

	private boolean isActive()
	{
		return active;
	}

	private int getLastPlace()
	{
		return lastPlace;
	}

	public final void resetLastPlace(int place)
	{
		lastPlace = -1;
	}

	private int getBestScore()
	{
		return bestScore;
	}

	private void setBestScore(int bestScore)
	{
		this.bestScore = bestScore;
	}
	
	public String replaceStats(String text)
	{
		// wins is clamped to 0 so an unset -1 shows as 0. played is printed as it is.
		return text
				.replace("%wins%", String.valueOf(Math.max(0, wins)))
				.replace("%played%", String.valueOf(played));
	}
}
