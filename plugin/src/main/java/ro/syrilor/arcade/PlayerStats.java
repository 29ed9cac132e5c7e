package ro.syrilor.arcade;

public abstract class PlayerStats extends GamePlayer {
	private GamePlayer2 player2;
	protected Arcade arcade;
	protected int wins, played, lastRound, rank;
	protected boolean active;

	protected PlayerStats(Arcade arcade, GamePlayer2 player2) {
		super(player2.getPlayer());
		// -1 means no value yet for wins, last round and rank.
		this.wins = -1;
		this.lastRound = -1;
		this.rank = -1;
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

	private int getLastRound() {
		return lastRound;
	}

	public final void resetLastRound(int round) {
		lastRound = -1;
	}

	private int getRank() {
		return rank;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public String formatStats(String s) {
		// Wins are clamped to 0 so the unset -1 never shows.
		s = s.replace("%wins%", String.valueOf(Math.max(0, wins)));
		s = s.replace("%played%", String.valueOf(played));
		return s;
	}
}
