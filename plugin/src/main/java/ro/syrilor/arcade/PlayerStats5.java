/*
 * Stores one player's Quake statistics in the Quake table through queued QueryTask jobs. The job's
 * kind picks the work in bindStatement: 1 loads the row, 2 inserts a new row and 3 updates it. The
 * constructor queues the load, and accumulate adds a finished round's numbers and then queues the
 * update.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class PlayerStats5 extends PlayerStats implements Arena2 {

	private int kills;
	private int deaths;

	public PlayerStats5(Arcade plugin, GamePlayer2 player) {
		super(plugin, player);
		QueryRunner settings;
		if ((settings = plugin.getQueryRunner()) != null) {
			settings.enqueue(new QueryTask("SELECT * FROM Quake WHERE UUID = ?", this, 1));
		}
	}

	private int getKills() {
		return this.kills;
	}

	private int getDeaths() { return this.deaths; }

	public final void accumulate(GamePlayer5 player) {
		// A played count of 1 means this round counted, so any negative win counter is raised to
		// zero before the round's wins are added.
		if (player.getPlayed() == 1) {
			wins = Math.max(0, wins);
			monthlyWins = Math.max(0, monthlyWins);
			weeklyWins = Math.max(0, weeklyWins);
		}
		// wins, monthlyWins and weeklyWins all take getWins. startEnding sets it to 1 for the top player
		// only. These fields are bound to WINS, WINS_MONTHLY and WINS_WEEKLY.
		this.wins += player.getWins();
		this.monthlyWins += player.getWins();
		this.weeklyWins += player.getWins();
		this.played += player.getPlayed();
		// Kills take the player's score, and deaths take the points counter kept in GamePlayer5.
		this.kills += player.getScore();
		this.deaths += player.getPoints();
		arcade.getQueryRunner().enqueue(new QueryTask("UPDATE Quake SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ?, KILLS = ?, DEATHS = ? WHERE UUID = ?;", this, 3));
	}

	@Override
	public final void bindStatement(PreparedStatement statement, QueryTask task) {
	try {
		ResultSet resultSet;
		int batch = task.getKind();
		if (batch == 1) {
			statement.setString(1, this.player.getUniqueId().toString());
			// Result columns 3 to 8 are wins, monthly wins, weekly wins, played, kills and deaths,
			// the same order the insert and update bind.
			if ((resultSet = statement.executeQuery()).next()) {
				wins = resultSet.getInt(3);
				monthlyWins = resultSet.getInt(4);
				weeklyWins = resultSet.getInt(5);
				played = resultSet.getInt(6);
				kills = resultSet.getInt(7);
				deaths = resultSet.getInt(8);
			}
			else if (arcade.getQueryRunner().isMysql()) {
				arcade.getQueryRunner().enqueue(new QueryTask("INSERT INTO Quake VALUES (?, ?, ?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))", this, 2));
			}
			else {
				arcade.getQueryRunner().enqueue(new QueryTask("INSERT INTO Quake VALUES (?, ?, ?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))", this, 2));
			}
			// In this class only the load sets active, so kind 2 and kind 3 writes that run before
			// it are skipped.
			this.active = true;
			resultSet.close();
		}
		else if (this.active && (batch == 2 || batch == 3)) {
			String uuid = this.player.getUniqueId().toString();
			statement.setString(1, uuid);
			statement.setString(2, this.player.getName());
			statement.setInt(3, this.wins);
			statement.setInt(4, this.monthlyWins);
			statement.setInt(5, this.weeklyWins);
			statement.setInt(6, this.played);
			statement.setInt(7, this.kills);
			statement.setInt(8, this.deaths);
			if (batch == 3) {
				statement.setString(9, uuid);
			}
			statement.executeUpdate();
		}
	}
	catch (SQLException e) {
		throw sneakyThrow(e);
	}
}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original SQLException propagates unchanged.
		// The RuntimeException return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
