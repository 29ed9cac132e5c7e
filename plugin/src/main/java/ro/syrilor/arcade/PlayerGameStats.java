/*
 * Loads, creates and saves a player's party-game totals through queued database tasks. The
 * constructor queues a select of kind 1. bindStatement fills the prepared statement for a task;
 * for kind 1 it reads the row, or queues an insert of kind 2 when there is none, and then marks
 * the stats active. recordResult adds a finished game to the totals and queues an update of kind
 * 3. Inserts and updates write only once active has been set.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lombok.SneakyThrows;

public final class PlayerGameStats extends PlayerStats implements Arena2 {

    public PlayerGameStats(final Arcade arcade, final GamePlayer2 player) {
        super(arcade, player);
        arcade.getQueryRunner().enqueue(new QueryTask("SELECT * FROM PartyGames WHERE UUID = ?", this, 1));
    }

    public final void recordResult(final ArcadeGamePlayer gamePlayer) {
        // When getPlayed() is 1, negative totals are clamped to zero before the new amount is
        // added.
        if (gamePlayer.getPlayed() == 1) {
            this.wins = Math.max(0, this.wins);
            this.monthlyWins = Math.max(0, this.monthlyWins);
            this.weeklyWins = Math.max(0, this.weeklyWins);
        }
        // The same getWins() amount is added to wins, monthlyWins and weeklyWins.
        this.wins += gamePlayer.getWins();
        this.monthlyWins += gamePlayer.getWins();
        this.weeklyWins += gamePlayer.getWins();
        this.played += gamePlayer.getPlayed();
        // The UUID is bound twice, once in SET and once in WHERE, which is why kind 3 also sets
        // parameter 7.
        arcade.getQueryRunner().enqueue(new QueryTask(
                "UPDATE PartyGames SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ? WHERE UUID = ?;",
                this, 3));
    }

    @Override
    @SneakyThrows
    public final void bindStatement(final PreparedStatement statement, final QueryTask task) {
        switch (task.getKind()) {
            case 1: {
                statement.setString(1, this.player.getUniqueId().toString());
                final ResultSet result = statement.executeQuery();
                if (result.next()) {
                    // Columns are read by position, 3 to 6, so the table's column order must be
                    // UUID, NAME, WINS, WINS_MONTHLY, WINS_WEEKLY, PLAYED, as in the insert
                    // bindings.
                    this.wins = result.getInt(3);
                    this.monthlyWins = result.getInt(4);
                    this.weeklyWins = result.getInt(5);
                    this.played = result.getInt(6);
                } else {
                    // The two inserts differ only in date syntax: DATE_ADD for MySQL, DATETIME for
                    // the other backend. Both set the last two columns to now plus one month and
                    // now plus seven days.
                    if (arcade.getQueryRunner().isMysql()) {
                        arcade.getQueryRunner()
                                .enqueue(new QueryTask("INSERT INTO PartyGames VALUES (?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))",
                                        this, 2));
                    } else {
                        arcade.getQueryRunner()
                                .enqueue(new QueryTask("INSERT INTO PartyGames VALUES (?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))",
                                        this, 2));
                    }
                }
                // Set whether or not a row was found. The queued insert runs after this point, so
                // it sees active as true and writes.
                this.active = true;
                result.close();
                break;
            }
            case 2:
            case 3: {
                // Before the select has run, inserts and updates write nothing, so a result
                // recorded early stays only in memory until a later update.
                if (this.active) {
                    final String uuid = this.player.getUniqueId().toString();
                    statement.setString(1, uuid);
                    statement.setString(2, this.player.getName());
                    statement.setInt(3, this.wins);
                    statement.setInt(4, this.monthlyWins);
                    statement.setInt(5, this.weeklyWins);
                    statement.setInt(6, this.played);
                    if (task.getKind() == 3) {
                        statement.setString(7, uuid);
                    }
                    statement.executeUpdate();
                    break;
                }
                break;
            }
        }
    }
}
