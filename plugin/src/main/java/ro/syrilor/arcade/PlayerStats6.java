package ro.syrilor.arcade;

import org.bukkit.Location;

/**
 * Score, rank and spawn holder of a player in the PartyGame minigames.
 */
public class PlayerStats6 {
	/**
	 * Starts at 0 for every new holder.
	 */
	private int score;
	/**
	 * -1 means unranked; rankComparator places it behind every real rank.
	 */
	private int rank = -1;
	/**
	 * Null until setSpawn is called, so getSpawn can return null.
	 */
	private Location spawn;
	/**
	 * Get the current rank for the party game.
	 * 
	 * @return The ranking.
	 */
	public final int getRank() {
		return rank;
	}
	/**
	 * Set the rank (place) for the party game.
	 * 
	 * @param rank The ranking.
	 */
	public final void setRank(int rank) {
		this.rank = rank;
	}
	/**
	 * Get the current respawn for the party game.
	 * 
	 * @return The location or null.
	 */
	public Location getSpawn() {
		return spawn;
	}
	/**
	 * Set the respawn for the party game.
	 * 
	 * @param spawn The location to set.
	 */
	public final void setSpawn(Location spawn) {
		this.spawn = spawn;
	}
	/**
	 * Get the party game score.
	 * 
	 * @return The score.
	 */
	public final int getScore() {
		return score;
	}
	/**
	 * Reset the party game progress; does nothing by default.
	 */
	public void reset() {
	}
	/**
	 * Add a certain amount of score to the party game score.
	 * 
	 * @param points Amount to be awarded.
	 */
	public final void addScore(int points) {
		// Plain int addition, so negative points lower the score.
		this.score += points;
	}
	/**
	 * Set the party game score.
	 * 
	 * @param score New score for the player.
	 */
	public final void setScore(int score) {
		this.score = score;
	}
	/**
	 * Format a text for display; returns it unchanged by default.
	 * 
	 * @param value The text to format.
	 * @return The resulting formatting.
	 */
	public String format(String value) {
		return value;
	}
}
