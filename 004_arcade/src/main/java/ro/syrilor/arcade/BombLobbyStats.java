/*
 * Keeps one player's bomb-lobby wins, monthly wins, weekly wins, games played and kills in step
 * with the BombLobbers table. The constructor queues a load task. bindStatement then runs each
 * task by its action, reading the row or queuing an insert when none exists. recordMatch adds a
 * match's results and queues an update.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.SneakyThrows;

public final class BombLobbyStats extends LobbyStatsBase implements PlayerRouter
{
    @Getter(AccessLevel.PRIVATE)
    private int kills;
	
	// Task actions: 1 = load, 2 = insert, 3 = update
	public BombLobbyStats(final Arcade plugin, final ArcadePlayer player) {
		super(plugin, player);
		
		final Database database = plugin.getDatabase();
		
		if (database != null) {
			database.execute(new DatabaseTask("SELECT * FROM BombLobbers WHERE UUID = ?", this, 1));
		}
	}
	
	public final void recordMatch(final GameResult result) {
		// On a result with exactly one game played, the three win totals are raised to at least
		// zero before adding; e.g. wins of -1 become 0, and one win then makes 1.
		if (result.getGamesPlayed() == 1) {
			this.wins = Math.max(0, this.wins);
			this.monthlyWins = Math.max(0, this.monthlyWins);
			this.weeklyWins = Math.max(0, this.weeklyWins);
		}
		
		this.wins += result.getWins();
		this.monthlyWins += result.getWins();
		this.weeklyWins += result.getWins();
		
		this.played += result.getGamesPlayed();
		this.kills += result.getKills();
		
		this.plugin.getDatabase().execute(new DatabaseTask("UPDATE BombLobbers SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ?, KILLS = ? WHERE UUID = ?;", this, 3));
	}

	@Override
	@SneakyThrows
	public final void bindStatement(final PreparedStatement statement, final DatabaseTask task) {
		final int action = task.getAction();
		
		if (action == 1) {
			statement.setString(1, this.player.getUniqueId().toString());
			
			final ResultSet set = statement.executeQuery();
			
			if (set.next()) {
				// Columns 3 to 7 hold wins, monthly wins, weekly wins, played and kills, the same
				// order used when binding inserts and updates.
				this.wins = set.getInt(3);
				this.monthlyWins = set.getInt(4);
				this.weeklyWins = set.getInt(5);
				
				this.played = set.getInt(6);
				this.kills = set.getInt(7);
			} else {
                // The two trailing datetime columns are set one month and seven days ahead, in
                // MySQL or SQLite syntax as the database reports.
                if (this.plugin.getDatabase().usesMySql()) {
                    this.plugin.getDatabase().execute(new DatabaseTask("INSERT INTO BombLobbers VALUES (?, ?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))", this, 2));
				} else {
                    this.plugin.getDatabase().execute(new DatabaseTask("INSERT INTO BombLobbers VALUES (?, ?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))", this, 2));
                }
			}
			
			this.loaded = true;
			set.close();
		} else if (this.loaded) {
			if (action == 2 || action == 3) {
				final String uuid = this.player.getUniqueId().toString();
				
				statement.setString(1, uuid);
				statement.setString(2, this.player.getName());
				
				statement.setInt(3, this.wins);
				statement.setInt(4, this.monthlyWins);
				
				statement.setInt(5, this.weeklyWins);
				
				statement.setInt(6, this.played);
				statement.setInt(7, this.kills);
				
				// Only the update has an eighth placeholder, the UUID in its WHERE clause.
				if (action == 3) {
					statement.setString(8, uuid);
				}
				
				statement.executeUpdate();
			}
		}
	}
}
