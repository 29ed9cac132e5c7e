/*
 * Per-player Splegg statistics: deaths, blocks hit and eggs fired, on top of the base win and play
 * counters. They are loaded from and saved to the Splegg table through DatabaseTask callbacks into
 * execute. The constructor queues the type 1 load, a missing row queues a type 2 insert, and
 * applyDelta queues a type 3 update. replacePlaceholders fills this game's tokens before the base
 * class handles the rest.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lombok.SneakyThrows;

public final class SpleggStats extends LobbyStatsBase
        implements PlayerRouter {
    private int deaths;
    private int blocksHit;
    private int eggsFired;

    public SpleggStats(Arcade arcade, ArcadePlayer player) {
        super(arcade, player);
        // The counters read zero until execute handles this load task.
        arcade.getDatabase().submit(new DatabaseTask("SELECT * FROM Splegg WHERE UUID = ?", this, 1));
    }

    private int getDeaths() {
        return this.deaths;
    }

    private int getBlocksHit() {
        return this.blocksHit;
    }

    private int getEggsFired() {
        return this.eggsFired;
    }

    @Override
    public final String replacePlaceholders(String message) {
        // String.replace swaps every occurrence of a token. With 4 deaths and 20 eggs fired,
        // "%deaths% deaths, %eggs_fired% eggs" becomes "4 deaths, 20 eggs"; any other tokens are
        // left for the base class.
        message = message.replace("%deaths%", String.valueOf(this.deaths));
        message = message.replace("%blocks_hit%", String.valueOf(this.blocksHit));
        message = message.replace("%eggs_fired%", String.valueOf(this.eggsFired));
        return super.replacePlaceholders(message);
    }

    public final void applyDelta(SpleggDelta delta) {
        // A delta with one game played first clamps negative win counters to zero. Weekly wins of
        // -1 with a delta win of 0 therefore end at 0.
        if (delta.getPlayed() == 1) {
            this.wins = Math.max(0, this.wins);
            this.monthlyWins = Math.max(0, this.monthlyWins);
            this.weeklyWins = Math.max(0, this.weeklyWins);
        }
        this.wins += delta.getWins();
        this.monthlyWins += delta.getWins();
        this.weeklyWins += delta.getWins();
        this.played += delta.getPlayed();
        // The SQL column order is deaths, eggs fired, blocks hit, which differs from the order the
        // fields are declared. Every bind and read below follows the SQL order.
        this.deaths += delta.getDeaths();
        this.eggsFired += delta.getEggsFired();
        this.blocksHit += delta.getBlocksHit();
        // The statement has ten placeholders: nine SET values and the UUID again in WHERE, which
        // execute binds only for type 3.
        this.arcade.getDatabase().submit(
                new DatabaseTask(
                        "UPDATE Splegg SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ?, "
                                + "DEATHS = ?, EGGS_FIRED = ?, BLOCKS_HIT = ? WHERE UUID = ?;",
                        this, 3));
    }

    @Override
    @SneakyThrows
    public final void execute(PreparedStatement statement, DatabaseTask task) {
        int type;
        if ((type = task.getType()) == 1) {
            statement.setString(1, this.player.getUniqueId().toString());
            ResultSet result = statement.executeQuery();
            // Columns 7, 8 and 9 hold deaths, eggs fired and blocks hit, in the same order the
            // write branch binds them.
            if (result.next()) {
                this.wins = result.getInt(3);
                this.monthlyWins = result.getInt(4);
                this.weeklyWins = result.getInt(5);
                this.played = result.getInt(6);
                this.deaths = result.getInt(7);
                this.eggsFired = result.getInt(8);
                this.blocksHit = result.getInt(9);
            } else {
                // Both forms supply nine bound values plus two date columns set one month and
                // seven days ahead; only the date syntax changes with the database.
                if (this.arcade.getDatabase().isMySql()) {
                    this.arcade.getDatabase().submit(new DatabaseTask(
                            "INSERT INTO Splegg "
                                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))",
                            this, 2));
                } else {
                    this.arcade.getDatabase().submit(new DatabaseTask(
                            "INSERT INTO Splegg "
                                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))",
                            this, 2));
                }
            }
            // Writes that reach execute before this flag is set do nothing.
            this.rowLoaded = true;
            result.close();
        } else if (this.rowLoaded && (type == 2 || type == 3)) {
            String uuid = this.player.getUniqueId().toString();
            statement.setString(1, uuid);
            statement.setString(2, this.player.getName());
            statement.setInt(3, this.wins);
            statement.setInt(4, this.monthlyWins);
            statement.setInt(5, this.weeklyWins);
            statement.setInt(6, this.played);
            statement.setInt(7, this.deaths);
            statement.setInt(8, this.eggsFired);
            statement.setInt(9, this.blocksHit);
            // The INSERT stops at nine placeholders, so the tenth, the WHERE UUID, is bound only
            // for type 3.
            if (type == 3) {
                statement.setString(10, uuid);
            }
            statement.executeUpdate();
        }
    }
}
