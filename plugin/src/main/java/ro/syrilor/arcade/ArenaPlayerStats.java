/*
 * Holds one player's BlockParty totals and music preference, and loads and saves them through
 * QueryRunner tasks of three kinds. The constructor queues a kind 1 select. bindStatement receives
 * the prepared statement for each task: kind 1 fills the fields from the row, or queues a kind 2
 * insert when there is no row, and then sets active. Kind 2 inserts and kind 3 updates bind the
 * current totals, but only once active is set. recordGame adds one round's results and queues a
 * kind 3 update.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public final class ArenaPlayerStats
extends PlayerStats
implements Arena2 {
    private int points;
    private boolean musicEnabled = true;

    public ArenaPlayerStats(Arcade arcade, GamePlayer2 gamePlayer) {
        super(arcade, gamePlayer);
        QueryRunner queryRunner;
        // Without a query runner no load is queued, and the fields keep their initial values.
        if ((queryRunner = arcade.getQueryRunner()) == null) return;
        queryRunner.enqueue(new QueryTask("SELECT * FROM BlockParty WHERE UUID = ? LIMIT 1", this, 1));
    }

    public final boolean isMusicEnabled() {
        return this.musicEnabled;
    }

    public final void setMusicEnabled(boolean bl) {
        this.musicEnabled = bl;
    }

    private int getPoints() {
        return this.points;
    }

    public final void recordGame(ArenaPlayer2 player) {
        // When the round counts as one game played, negative stored win totals are raised to 0
        // before adding; for example, stored wins of -3 and one win this round give 1.
        if (player.getPlayed() == 1) {
            this.wins = Math.max(0, this.wins);
            this.monthlyWins = Math.max(0, this.monthlyWins);
            this.weeklyWins = Math.max(0, this.weeklyWins);
        }
        this.wins += player.getWins();
        // wins, monthlyWins and weeklyWins all gain the same wins. They fill WINS, WINS_MONTHLY and
        // WINS_WEEKLY in that order.
        this.monthlyWins += player.getWins();
        this.weeklyWins += player.getWins();
        // Played and points accumulate the same way, so each saved round adds to the totals.
        this.played += player.getPlayed();
        this.points += player.getPoints();
        // UUID appears twice: parameter 1 writes it and parameter 8 selects the row in WHERE.
        this.arcade.getQueryRunner().enqueue(new QueryTask("UPDATE BlockParty SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ?, POINTS = ? WHERE UUID = ?;", this, 3));
    }

    @Override
    public final void bindStatement(PreparedStatement preparedStatement, QueryTask queryTask) {
        try {
            int n;
            block11 : {
                block10 : {
                    // Kind 1 is the initial load; every other kind falls through to the write
                    // branch below.
                    if ((n = queryTask.getKind()) != 1) break block10;
                    preparedStatement.setString(1, this.player.getUniqueId().toString());
                    ResultSet resultSet = preparedStatement.executeQuery();
                    if (resultSet.next()) {
                        // Columns are read by position, so the table must keep the order UUID,
                        // NAME, WINS, WINS_MONTHLY, WINS_WEEKLY, PLAYED, POINTS, as the insert
                        // bindings below also assume.
                        this.wins = resultSet.getInt(3);
                        this.monthlyWins = resultSet.getInt(4);
                        this.weeklyWins = resultSet.getInt(5);
                        this.played = resultSet.getInt(6);
                        this.points = resultSet.getInt(7);
                    } else if (this.arcade.getQueryRunner().isMysql()) {
                        this.arcade.getQueryRunner().enqueue(new QueryTask("INSERT INTO BlockParty VALUES (?, ?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))", this, 2));
                    } else {
                        this.arcade.getQueryRunner().enqueue(new QueryTask("INSERT INTO BlockParty VALUES (?, ?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))", this, 2));
                    }
                    // Set whether or not a row was found, which lets the queued insert and later
                    // updates bind their values.
                    this.active = true;
                    resultSet.close();
                    break block11;
                }
                // Until the load has set active, a write task returns without executing, and
                // unknown kinds are ignored.
                if (!this.active || n != 2 && n != 3) return;
                String string = this.player.getUniqueId().toString();
                preparedStatement.setString(1, string);
                preparedStatement.setString(2, this.player.getName());
                preparedStatement.setInt(3, this.wins);
                preparedStatement.setInt(4, this.monthlyWins);
                preparedStatement.setInt(5, this.weeklyWins);
                preparedStatement.setInt(6, this.played);
                preparedStatement.setInt(7, this.points);
                // Only the UPDATE has an eighth placeholder for its WHERE clause; the INSERT binds
                // just the first seven.
                if (n == 3) {
                    preparedStatement.setString(8, string);
                }
                preparedStatement.executeUpdate();
            }
            return;
        }
        catch (Throwable throwable) {
            // Any failure, including SQLException, leaves bindStatement unwrapped; the throw
            // keyword satisfies the compiler, because sneakyThrow never returns.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
