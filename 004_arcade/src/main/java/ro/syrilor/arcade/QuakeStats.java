/*
 * Per-player Quake statistics, kept in memory and synced with the Quake table through DatabaseTask
 * objects that call back into execute. Type 1 loads the row by UUID and, when none exists, queues
 * a type 2 insert. applyDelta adds one game's results and queues a type 3 update. Writes do
 * nothing until a load has run, which rowLoaded tracks.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lombok.SneakyThrows;

public final class QuakeStats extends LobbyStatsBase
        implements PlayerRouter {
    private int kills;
    private int deaths;

    public QuakeStats(Arcade arcade, ArcadePlayer player) {
        super(arcade, player);
        Database database = arcade.getDatabase();
        // With no database, no load task is queued, and kills and deaths keep their default of
        // zero.
        if (database != null) {
            database.submit(new DatabaseTask("SELECT * FROM Quake WHERE UUID = ?", this, 1));
        }
    }

    private int getKills() {
        return this.kills;
    }

    private int getDeaths() {
        return this.deaths;
    }

    public final void applyDelta(QuakeDelta delta) {
        // A delta with exactly one game played first raises any negative win counter to zero. So
        // wins of -2 plus a delta win of 1 end at 1, not -1, while other deltas add to the
        // counters as they stand.
        if (delta.getPlayed() == 1) {
            this.wins = Math.max(0, this.wins);
            this.monthlyWins = Math.max(0, this.monthlyWins);
            this.weeklyWins = Math.max(0, this.weeklyWins);
        }
        this.wins += delta.getWins();
        this.monthlyWins += delta.getWins();
        this.weeklyWins += delta.getWins();
        this.played += delta.getPlayed();
        this.kills += delta.getKills();
        this.deaths += delta.getDeaths();
        // The update is queued after the fields change. execute reads the fields when the task
        // runs, so it writes their values at that moment.
        this.arcade.getDatabase().submit(new DatabaseTask("UPDATE Quake SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ?, KILLS = ?, DEATHS = ? WHERE UUID = ?;", this, 3));
    }

    @Override
    @SneakyThrows
    public final void execute(PreparedStatement statement, DatabaseTask task) {
        ResultSet result;
        int type;
        if ((type = task.getType()) == 1) {
            statement.setString(1, this.player.getUniqueId().toString());
            result = statement.executeQuery();
            // Columns are read by position, 3 to 8, in the same order the write branch binds them.
            // Columns 1 and 2 take the UUID and the name.
            if (result.next()) {
                this.wins = result.getInt(3);
                this.monthlyWins = result.getInt(4);
                this.weeklyWins = result.getInt(5);
                this.played = result.getInt(6);
                this.kills = result.getInt(7);
                this.deaths = result.getInt(8);
            } else {
                // The two INSERT forms differ only in date syntax. Each fills the last two columns
                // with dates one month and seven days ahead.
                if (this.arcade.getDatabase().isMySql()) {
                    this.arcade.getDatabase().submit(new DatabaseTask("INSERT INTO Quake VALUES (?, ?, ?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))", this, 2));
                } else {
                    this.arcade.getDatabase().submit(new DatabaseTask("INSERT INTO Quake VALUES (?, ?, ?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))", this, 2));
                }
            }
            // This is set after either branch, including when only an insert was queued. Type 2
            // and 3 tasks that reach execute before this point write nothing.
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
            statement.setInt(7, this.kills);
            statement.setInt(8, this.deaths);
            // The INSERT has eight placeholders and the UPDATE has nine; the ninth is the UUID in
            // the WHERE clause, so only type 3 binds it.
            if (type == 3) {
                statement.setString(9, uuid);
            }
            statement.executeUpdate();
        }
    }
}
