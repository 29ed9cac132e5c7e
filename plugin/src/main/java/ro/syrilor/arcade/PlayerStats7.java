/*
 * Keeps one player's stored Splegg totals and syncs them with the Splegg table through queued
 * QueryTask objects. The constructor queues a select of kind 1. bindStatement, given a prepared
 * statement and its task, fills the fields from the found row, or queues an insert of kind 2 when
 * there is none, and then marks the record active. update adds a finished round's counts from an
 * EggLauncher and queues an update of kind 3. Inserts and updates write nothing until the select
 * has set active.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/*
    The stats details class
*/
public final class PlayerStats7 extends PlayerStats implements Arena2 {
    
    private int deaths;
    
    private int blocksHit;
    
    private int eggsFired;
    
    public PlayerStats7(final Arcade arcade, final GamePlayer2 gamePlayer) {
        super(arcade, gamePlayer);
        // Until this select is bound, deaths, blocksHit and eggsFired stay 0, and kind 2 and kind
        // 3 tasks skip their writes.
        arcade.getQueryRunner().enqueue(new QueryTask("SELECT * FROM Splegg WHERE UUID = ?", this, 1));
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
    public final String formatStats(final String text) {
        final String afterDeaths;
        final String afterBlocks;
        return super.formatStats((afterBlocks = (afterDeaths = text.replace("%deaths%", String.valueOf(this.deaths))).replace("%blocks_hit%", String.valueOf(this.blocksHit))).replace("%eggs_fired%", String.valueOf(this.eggsFired)));
    }
    
    public final void update(final EggLauncher launcher) {
        // When getPlayed() returns 1, wins, monthlyWins and weeklyWins are first raised to at least 0,
        // then getWins() is added to each.
        if (launcher.getPlayed() == 1) {
            // For example, stored wins of -1 with a first round that has getWins 1 become 0 here
            // and then 1 after the addition below.
            super.wins = Math.max(0, super.wins);
            super.monthlyWins = Math.max(0, super.monthlyWins);
            super.weeklyWins = Math.max(0, super.weeklyWins);
        }
        super.wins += launcher.getWins();
        super.monthlyWins += launcher.getWins();
        super.weeklyWins += launcher.getWins();
        // Played grows by getPlayed() rather than by a fixed 1.
        super.played += launcher.getPlayed();
        this.deaths += launcher.getDeaths();
        this.eggsFired += launcher.getEggsFired();
        this.blocksHit += launcher.getBlocksHit();
        // The update is queued after the sums, so the bound values include this round.
        super.arcade.getQueryRunner().enqueue(new QueryTask("UPDATE Splegg SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ?, DEATHS = ?, EGGS_FIRED = ?, BLOCKS_HIT = ? WHERE UUID = ?;", this, 3));
    }
    
    @Override
    public final void bindStatement(final PreparedStatement statement, final QueryTask task) {
        try {
            int kind;
            // Kind 1 reads, kinds 2 and 3 write, and any other kind does nothing.
            if ((kind = task.getKind()) == 1) {
                statement.setString(1, super.player.getUniqueId().toString());
                ResultSet result;
                if ((result = statement.executeQuery()).next()) {
                    // Columns 3 to 9 follow the UPDATE order: WINS, WINS_MONTHLY, WINS_WEEKLY,
                    // PLAYED, DEATHS, EGGS_FIRED, BLOCKS_HIT.
                    super.wins = result.getInt(3);
                    super.monthlyWins = result.getInt(4);
                    super.weeklyWins = result.getInt(5);
                    super.played = result.getInt(6);
                    this.deaths = result.getInt(7);
                    this.eggsFired = result.getInt(8);
                    this.blocksHit = result.getInt(9);
                }
                else if (super.arcade.getQueryRunner().isMysql()) {
                    // The nine bound values are followed by the monthly and weekly reset times,
                    // one month and seven days from now, in MySQL date syntax. The else branch
                    // writes the same times in SQLite's DATETIME form.
                    super.arcade.getQueryRunner().enqueue(new QueryTask("INSERT INTO Splegg VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))", this, 2));
                }
                else {
                    super.arcade.getQueryRunner().enqueue(new QueryTask("INSERT INTO Splegg VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))", this, 2));
                }
                // active is set whether or not a row was found, so the queued insert is allowed to
                // write.
                super.active = true;
                result.close();
            }
            else if (super.active && (kind == 2 || kind == 3)) {
                final String uuid = super.player.getUniqueId().toString();
                statement.setString(1, uuid);
                statement.setString(2, super.player.getName());
                statement.setInt(3, super.wins);
                statement.setInt(4, super.monthlyWins);
                statement.setInt(5, super.weeklyWins);
                statement.setInt(6, super.played);
                statement.setInt(7, this.deaths);
                statement.setInt(8, this.eggsFired);
                statement.setInt(9, this.blocksHit);
                if (kind == 3) {
                    // The update query has a tenth parameter, the WHERE UUID, which gets the same
                    // uuid as parameter 1.
                    statement.setString(10, uuid);
                }
                statement.executeUpdate();
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the caught throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
