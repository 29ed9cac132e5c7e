/*
 * Three leaderboard periods, each carrying a label readable only inside the enum.
 */
package ro.syrilor.arcade;

public enum LeaderboardPeriod {
	WEEKLY("Weekly"),
	MONTHLY("Monthly"),
	ALL_TIME("");

	private String label;

	private LeaderboardPeriod(String label) {
		this.label = label;
	}

	private String getLabel() {
		return this.label;
	}
}
