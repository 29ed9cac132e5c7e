/*
 * Loads and saves one player's prop hunt totals in the PropHunt table through the query runner.
 * bindStatement() dispatches on the task kind: 1 selects, 2 inserts and 3 updates. The constructor
 * queues the select. If no row exists, the select queues an insert with the current totals and two
 * timestamps one month and seven days ahead, in MySQL or SQLite syntax. recordGame() adds a
 * finished round to the totals and queues an update.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Database entry for prop hunt.
 */

public final class PlayerStats4 extends PlayerStats implements Arena2 {

    private int hiderWins;
    private int seekerWins;

    public PlayerStats4(Arcade arcade, GamePlayer2 player) {
        super(arcade, player);

        QueryRunner runner = arcade.getQueryRunner();

        if(runner != null) {
            runner.enqueue(new QueryTask("SELECT * FROM PropHunt WHERE UUID = ?", this, 1));
        }
    }

    private int getHiderWins() {
        return hiderWins;
    }

    private int getSeekerWins() {
        return seekerWins;
    }

    public final void recordGame(GamePlayer4 player) {
        // When getPlayed is 1, negative counters are clamped to zero before the new values are
        // added.
        if(player.getPlayed() == 1) {
            wins = Math.max(0, wins);
            monthlyWins = Math.max(0, monthlyWins);
            weeklyWins = Math.max(0, weeklyWins);
        }

        // Round values are added to the totals, so stored wins of 4 plus a round win of 1 give 5
        // in each of the three win counters.
        wins += player.getWins();
        monthlyWins += player.getWins();
        weeklyWins += player.getWins();
        played += player.getPlayed();
        hiderWins += player.getHiderWins();
        seekerWins += player.getSeekerWins();

        arcade.getQueryRunner().enqueue(new QueryTask("UPDATE PropHunt SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, " +
                "WINS_WEEKLY = ?, PLAYED = ?, HIDER_WINS = ?, SEEKER_WINS = ? WHERE UUID = ?;", this, 3));
    }

    @Override
    public final void bindStatement(PreparedStatement statement, QueryTask task) {
        try {
            int batch = task.getKind();

            if(batch == 1) {
                statement.setString(1, player.getUniqueId().toString());
                ResultSet data = statement.executeQuery();

                // Columns 3 to 8 are wins, monthly wins, weekly wins, played, hider wins and
                // seeker wins, the same order the insert and update bind them in.
                if (data.next()) {
                    wins = data.getInt(3);
                    monthlyWins = data.getInt(4);
                    weeklyWins = data.getInt(5);
                    played = data.getInt(6);
                    hiderWins = data.getInt(7);
                    seekerWins = data.getInt(8);
                } else {
                    if(arcade.getQueryRunner().isMysql()) {
                        arcade.getQueryRunner().enqueue(new QueryTask("INSERT INTO PropHunt VALUES " +
                                "(?, ?, ?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))", this, 2));
                    } else {
                        arcade.getQueryRunner().enqueue(new QueryTask("INSERT INTO PropHunt VALUES " +
                                "(?, ?, ?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))", this, 2));
                    }
                }

                // Set even when no row was found, so the queued insert and later updates will bind
                // and execute.
                active = true;
                data.close();
                return;
            }

            // Write tasks that run before the load has set active do nothing.
            if(active && (batch == 2 || batch == 3)) {
                String uniqueId = player.getUniqueId().toString();
                statement.setString(1, uniqueId);
                statement.setString(2, player.getName());
                statement.setInt(3, wins);
                statement.setInt(4, monthlyWins);
                statement.setInt(5, weeklyWins);
                statement.setInt(6, played);
                statement.setInt(7, hiderWins);
                statement.setInt(8, seekerWins);

                // Kinds 2 and 3 share the first eight parameters; kind 3 binds the UUID again for
                // its WHERE clause.
                if(batch == 3) {
                    statement.setString(9, uniqueId);
                }

                statement.executeUpdate();
            }
        } catch (Throwable exception) {
            // Any failure, including a SQLException, reaches the caller unchanged and unwrapped.
            throw sneakyThrow(exception);
        }
    }

    // Rethrows the exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
