/*
 * Holds one player's TNTRun statistics and keeps them in step with the TNTRun table. Construction
 * queues a load, and addResults adds a finished round and queues an update. saveStats does the
 * work for each queued PlayerHelper, whose action number picks the statement: 1 loads the row or
 * queues an insert, 2 inserts, 3 updates.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public final class TNTRunPlayerStats extends StatsHolder implements GameArena
{
	private int deaths;

	public TNTRunPlayerStats(
			final Arcade arcade, final ArcadePlayer2 arcadePlayer2) {
		super(arcade, arcadePlayer2);
		ArenaDatabase database;
		if ((database = arcade.getDatabase()) != null) {
			// The load is queued only when a database exists.
			database.execute(new PlayerHelper(
					"SELECT * FROM TNTRun WHERE UUID = ? LIMIT 1", this, 1));
		}
	}

	private int getDeaths() {
		return this.deaths;
	}

	public final void addResults(final TNTRunPlayer tntRunPlayer) {
		// For a player who took part (ready flag 1), negative win counters are raised to 0 first.
		if (tntRunPlayer.getReadyFlag() == 1) {
			this.wins = Math.max(0, this.wins);
			this.winsMonthly = Math.max(0, this.winsMonthly);
			this.winsWeekly = Math.max(0, this.winsWeekly);
		}
		// Only the player ranked first in finish has blocked flag 1, so only that player gains a
		// win. played rises by the ready flag, and deaths by the round's death count.
		this.wins += tntRunPlayer.getBlockedFlag();
		this.winsMonthly += tntRunPlayer.getBlockedFlag();
		this.winsWeekly += tntRunPlayer.getBlockedFlag();
		this.played += tntRunPlayer.getReadyFlag();
		this.deaths += tntRunPlayer.getDeathCount();
		this.arcade.getDatabase().execute(new PlayerHelper(
				"UPDATE TNTRun SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ?, DEATHS = ? WHERE UUID = ?;",
				this, 3));
	}

	@Override
	public final void saveStats(final PreparedStatement preparedStatement,
			final PlayerHelper playerHelper) {
		try {
			final int action;
			if ((action = playerHelper.getAction()) == 1) {
				preparedStatement.setString(1, this.player.getUniqueId().toString());
				final ResultSet set = preparedStatement.executeQuery();
				// Columns 3 to 7 follow the table order: WINS, WINS_MONTHLY, WINS_WEEKLY, PLAYED,
				// DEATHS.
				if (set.next()) {
					this.wins = set.getInt(3);
					this.winsMonthly = set.getInt(4);
					this.winsWeekly = set.getInt(5);
					this.played = set.getInt(6);
					this.deaths = set.getInt(7);
				}
				else if (this.arcade.getDatabase().isMySql()) {
					// With no row yet, an insert is queued with the seven current values, and the
					// monthly and weekly dates are set one month and seven days ahead. The date
					// math is written in MySQL or SQLite syntax depending on the database.
					this.arcade.getDatabase()
							.execute(new PlayerHelper("INSERT INTO TNTRun VALUES (?, ?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))",
									this, 2));
				}
				else {
					this.arcade.getDatabase()
							.execute(new PlayerHelper("INSERT INTO TNTRun VALUES (?, ?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))",
									this, 2));
				}
				// exists is set for both a found row and a new one, which lets later writes
				// through.
				this.exists = true;
				set.close();
				return;
			}
			// Writes are skipped until a load has set exists. Parameter 8 is the WHERE UUID of the
			// update, so only action 3 binds it.
			if (this.exists && (action == 2 || action == 3)) {
				final String string = this.player.getUniqueId().toString();
				preparedStatement.setString(1, string);
				preparedStatement.setString(2, this.player.getName());
				preparedStatement.setInt(3, this.wins);
				preparedStatement.setInt(4, this.winsMonthly);
				preparedStatement.setInt(5, this.winsWeekly);
				preparedStatement.setInt(6, this.played);
				preparedStatement.setInt(7, this.deaths);
				if (action == 3) {
					preparedStatement.setString(8, string);
				}
				preparedStatement.executeUpdate();
			}
		}
		catch (Throwable t) {
			// rethrow never returns normally; the throw keyword only satisfies the compiler.
			throw rethrow(t);
		}
	}

	// rethrows the original exception unchanged, checked or not
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
		throw (T) t;
	}
}
