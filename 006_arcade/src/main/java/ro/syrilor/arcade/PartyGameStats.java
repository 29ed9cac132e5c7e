/*
 * Loads and saves a player's party-game totals in the PartyGames table. Each DatabaseQuery it
 * submits calls back into bindParams with an action number. Action 1 selects the row on
 * construction, action 2 inserts a row when none was found, and action 3 updates the row after
 * recordGame. Actions 2 and 3 run only after the select has marked the record active. Both bind
 * UUID, name, wins, bestScore, lastPlace and played in that order.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public final class PartyGameStats extends GameStats implements SqlParams {

    public PartyGameStats(final Arcade plugin, final ArcadePlayer2 player) {
        super(plugin, player);
        // The select is queued as soon as the stats object is built, and bindParams fills the
        // fields when it runs.
        plugin.getDatabase().submit(new DatabaseQuery("SELECT * FROM PartyGames WHERE UUID = ?", this, 1));
    }

    public void recordGame(final PartyGamePlayer player) {
        // When isFinished returns 1, the three counters are first raised to at least 0.
        if (player.isFinished() == 1) {
            this.wins = Math.max(0, this.wins);
            this.bestScore = Math.max(0, this.bestScore);
            this.lastPlace = Math.max(0, this.lastPlace);
        }
        // The three counters grow by the value of isEliminated and played grows by isFinished,
        // then an update is queued.
        this.wins += player.isEliminated();
        this.bestScore += player.isEliminated();
        this.lastPlace += player.isEliminated();
        this.played += player.isFinished();
        // This statement has seven parameters. bindParams sets the seventh, the WHERE UUID, only
        // for action 3.
        this.arcade.getDatabase().submit(new DatabaseQuery("UPDATE PartyGames SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ? WHERE UUID = ?;", this, 3));
    }

    @Override
    public void bindParams(final PreparedStatement ps, final DatabaseQuery query) {
        try {
            final int action;
            final ResultSet rs;
            if ((action = query.getAction()) == 1) {
                ps.setString(1, this.player.getUniqueId().toString());
                // Columns 3 to 6 are the positions where the writes below store wins, bestScore,
                // lastPlace and played.
                if ((rs = ps.executeQuery()).next()) {
                    this.wins = rs.getInt(3);
                    this.bestScore = rs.getInt(4);
                    this.lastPlace = rs.getInt(5);
                    this.played = rs.getInt(6);
                } else if (this.arcade.getDatabase().isMySql()) {
                    // MySQL and SQLite need different date syntax
                    this.arcade.getDatabase().submit(new DatabaseQuery("INSERT INTO PartyGames VALUES (?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))", this, 2));
                } else {
                    this.arcade.getDatabase().submit(new DatabaseQuery("INSERT INTO PartyGames VALUES (?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))", this, 2));
                }
                // active is set on both the found and not-found paths. Only once it is set will
                // actions 2 and 3 bind and execute.
                this.active = true;
                rs.close();
                return;
            }
            // Writes before the select has run, and any unknown action, return without executing
            // anything.
            if (!this.active || (action != 2 && action != 3)) {
                return;
            }
            final String uid;
            ps.setString(1, (uid = this.player.getUniqueId().toString()));
            ps.setString(2, this.player.getName());
            ps.setInt(3, this.wins);
            ps.setInt(4, this.bestScore);
            ps.setInt(5, this.lastPlace);
            ps.setInt(6, this.played);
            // The insert has six placeholders before its date expressions, so only the update
            // needs a seventh.
            if (action == 3) {
                ps.setString(7, uid);
            }
            ps.executeUpdate();
        } catch (final Throwable thrown) {
            // Any exception, checked ones included, is rethrown unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
