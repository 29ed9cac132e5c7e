/*
 * Abstract per-player statistics record built from a GamePlayer2, whose player it hands to
 * GamePlayer. Subclasses set the protected counters, and formatStats writes wins and games played
 * into message text.
 */
package ro.syrilor.arcade;

public abstract class PlayerStats extends GamePlayer {
	private GamePlayer2 player2;
	protected Arcade arcade;
	protected int wins, played, weeklyWins, monthlyWins;
	protected boolean active;

	protected PlayerStats(Arcade arcade, GamePlayer2 player2) {
		super(player2.getPlayer());
		// -1 means no value yet for wins, weekly wins and monthly wins.
		this.wins = -1;
		this.weeklyWins = -1;
		this.monthlyWins = -1;
		this.arcade = arcade;
		this.player2 = player2;
	}

	public final GamePlayer2 getPlayer2() {
		return player2;
	}

	public final int getPlayed() {
		return played;
	}

	public final int getWins() {
		return wins;
	}

	private boolean isActive() {
		return active;
	}

	private int getWeeklyWins() {
		return weeklyWins;
	}

	public final void resetWeeklyWins(int round) {
		weeklyWins = -1;
	}

	private int getMonthlyWins() {
		return monthlyWins;
	}

	public final void setMonthlyWins(int monthlyWins) {
		this.monthlyWins = monthlyWins;
	}

	/**
	 * With wins still -1 and played 0, "%wins%/%played%" becomes "0/0".
	 */
	public String formatStats(String s) {
		// Wins are clamped to 0 so the unset -1 never shows.
		s = s.replace("%wins%", String.valueOf(Math.max(0, wins)));
		// Played starts at Java's default 0 rather than -1, so it is written unclamped.
		s = s.replace("%played%", String.valueOf(played));
		return s;
	}
}
