/*
 * Keeps one player's BombLobbers totals of wins, monthly and weekly wins, games played and kills.
 * It syncs them with a database through queued QueryTasks whose kind picks the action: 1 loads the
 * row, 2 inserts a new row and 3 updates it. bindStatement is the callback that binds and runs
 * each statement.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public final class PlayerStats2 extends PlayerStats implements Arena2 {
	private int kills;
	
	public PlayerStats2(final Arcade arcade, final GamePlayer2 player) {
		super(arcade, player);
		QueryRunner settings;
		// With no query runner, no load is queued, and saving later calls getQueryRunner again.
		if ((settings = arcade.getQueryRunner()) != null) {
			settings.enqueue(new QueryTask("SELECT * FROM BombLobbers WHERE UUID = ?", this, 1));
		}
	}

	private int getKills() {
		return this.kills;
	}
	
	public final void addGameResult(final GamePlayer3 player) {
		// When getPlayed() is 1, negative counters are clamped to 0 before the new values are
		// added.
		if (player.getPlayed() == 1) {
			this.wins = Math.max(0, this.wins);
			this.monthlyWins = Math.max(0, this.monthlyWins);
			this.weeklyWins = Math.max(0, this.weeklyWins);
		}
		this.wins += player.getWins();
		this.monthlyWins += player.getWins();
		this.weeklyWins += player.getWins();
		this.played += player.getPlayed();
		// The game's score is what accumulates into kills.
		this.kills += player.getScore();
		this.arcade.getQueryRunner().enqueue(new QueryTask("UPDATE BombLobbers SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ?, KILLS = ? WHERE UUID = ?;", this, 3));
	}
	
	@Override
	public final void bindStatement(final PreparedStatement statement, final QueryTask task) {
		try {
			final int action;
			String uuid;
			if ((action = task.getKind()) == 1) {
				// The row columns are UUID, NAME, WINS, WINS_MONTHLY, WINS_WEEKLY, PLAYED and
				// KILLS, so indexes 3 to 7 map to the counters.
				statement.setString(1, this.player.getUniqueId().toString());
				final ResultSet resultSet = statement.executeQuery();
				if (resultSet.next()) {
					this.wins = resultSet.getInt(3);
					this.monthlyWins = resultSet.getInt(4);
					this.weeklyWins = resultSet.getInt(5);
					this.played = resultSet.getInt(6);
					this.kills = resultSet.getInt(7);
				} else if (this.arcade.getQueryRunner().isMysql()) {
					this.arcade.getQueryRunner().enqueue(new QueryTask("INSERT INTO BombLobbers VALUES (?, ?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))", this, 2));
				} else {
					this.arcade.getQueryRunner().enqueue(new QueryTask("INSERT INTO BombLobbers VALUES (?, ?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))", this, 2));
				}
				// Active is set after any load attempt, found or not. Kinds 2 and 3 bind and run
				// only while active.
				this.active = true;
				resultSet.close();
			} else if (this.active && (action == 2 || action == 3)) {
				uuid = this.player.getUniqueId().toString();
				statement.setString(1, uuid);
				statement.setString(2, this.player.getName());
				statement.setInt(3, this.wins);
				statement.setInt(4, this.monthlyWins);
				statement.setInt(5, this.weeklyWins);
				statement.setInt(6, this.played);
				statement.setInt(7, this.kills);
				// Only the update has an eighth parameter, the UUID in its WHERE clause.
				if (action == 3) {
					statement.setString(8, uuid);
				}
				statement.executeUpdate();
			}
		} catch (final Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws E {
		throw (E) thrown;
	}
}
