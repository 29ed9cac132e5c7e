/*
 * Holds one player's round data: score, finishing place and a location. onReset and decorate are
 * no-op and identity hooks that subclasses may override.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;

public class PlayerStats {
	private int score;
	/**
	 * Starts at -1, which SCORE_ORDER treats as having no place.
	 */
	private int place = -1;
	private Location location;

	public final int getPlace() {
		return place;
	}

	public final void setPlace(final int place) {
		this.place = place;
	}

	public Location getLocation() {
		return this.location;
	}

	public final void setLocation(final Location location) {
		this.location = location;
	}

	public final int getScore() {
		return score;
	}

	public void onReset() {
	}

	public final void addScore(final int score) {
		this.score += score;
	}

	public final void setScore(final int score) {
		this.score = score;
	}

	public String decorate(final String message) {
		return message;
	}
}
