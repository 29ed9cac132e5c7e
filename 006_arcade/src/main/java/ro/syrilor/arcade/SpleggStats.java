/*
 * Holds one player's Splegg totals and keeps them in step with the Splegg table through queries
 * that call back into bindParams. The constructor queues a load by UUID; bindParams fills the
 * fields from the found row or queues an insert if there is none. addGameResult adds a finished
 * match to the totals and queues an update. The query type number picks the branch: 1 loads, 2
 * inserts and 3 updates.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public final class SpleggStats extends GameStats implements QueryHandler
{
    private int deaths;
    
    private int blocksHit;
    
    private int eggsFired;
    
    public SpleggStats(final Arcade arcade, final ArcadePlayer arcadePlayer) {
        super(arcade, arcadePlayer);
        arcade.getDatabase().execute(new DatabaseQuery("SELECT * FROM Splegg WHERE UUID = ?", this, 1));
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
    public String replaceStats(String replace) {
        replace = replace.replace("%deaths%", String.valueOf(this.deaths));
        replace = replace.replace("%blocks_hit%", String.valueOf(this.blocksHit));
        replace = replace.replace("%eggs_fired%", String.valueOf(this.eggsFired));
        return super.replaceStats(replace);
    }
    
    public void addGameResult(final EggPlayer eggPlayer) {
        // A result of 1 raises all three win counters: total, monthly and weekly columns.
        if (eggPlayer.getResult() == 1) {
            ++this.wins;
            ++this.bestScore;
            ++this.lastPlace;
        }
        // Played grows by the result value rather than by one per match.
        this.played += eggPlayer.getResult();
        this.deaths += eggPlayer.getEggsThrown();
        this.eggsFired += eggPlayer.getHits();
        this.blocksHit += eggPlayer.getPoints2();
        // Queued as type 3, so bindParams binds all nine columns and then the UUID for the WHERE
        // clause.
        this.arcade.getDatabase().execute(new DatabaseQuery("UPDATE Splegg SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ?, DEATHS = ?, EGGS_FIRED = ?, BLOCKS_HIT = ? WHERE UUID = ?;", this, 3));
    }
    
    @Override
    public void bindParams(final PreparedStatement preparedStatement, final DatabaseQuery query) {
        final int type = query.getType();
        try {
            if (type == 1) {
                preparedStatement.setString(1, this.arcadePlayer.getUniqueId().toString());
                final ResultSet executeQuery = preparedStatement.executeQuery();
                if (executeQuery.next()) {
                    // Columns are read by position: 3 to 5 are the total, monthly and weekly wins,
                    // then PLAYED, DEATHS, EGGS_FIRED and BLOCKS_HIT.
                    this.wins = executeQuery.getInt(3);
                    this.bestScore = executeQuery.getInt(4);
                    this.lastPlace = executeQuery.getInt(5);
                    this.played = executeQuery.getInt(6);
                    this.deaths = executeQuery.getInt(7);
                    this.eggsFired = executeQuery.getInt(8);
                    this.blocksHit = executeQuery.getInt(9);
                }
                // The two inserts differ only in the date syntax (MySQL vs. SQLite)
                else if (this.arcade.getDatabase().isConnected()) {
                    this.arcade.getDatabase().execute(new DatabaseQuery("INSERT INTO Splegg VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))", this, 2));
                }
                else {
                    this.arcade.getDatabase().execute(new DatabaseQuery("INSERT INTO Splegg VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))", this, 2));
                }
                // Marks the row as loaded or created; writes are bound only after this, so a write
                // that arrives earlier is skipped and cannot replace stored totals with the
                // starting zeros.
                this.active = true;
                executeQuery.close();
            }
            else if (this.active && (type == 2 || type == 3)) {
                final String string = this.arcadePlayer.getUniqueId().toString();
                preparedStatement.setString(1, string);
                preparedStatement.setString(2, this.arcadePlayer.getName());
                preparedStatement.setInt(3, this.wins);
                preparedStatement.setInt(4, this.bestScore);
                preparedStatement.setInt(5, this.lastPlace);
                preparedStatement.setInt(6, this.played);
                preparedStatement.setInt(7, this.deaths);
                preparedStatement.setInt(8, this.eggsFired);
                preparedStatement.setInt(9, this.blocksHit);
                if (type == 3) {
                    // Only the update has a tenth parameter, the UUID in its WHERE clause; the
                    // insert stops at nine and takes its dates from SQL.
                    preparedStatement.setString(10, string);
                }
                preparedStatement.executeUpdate();
            }
        }
        catch (Throwable ex) {
            // Any failure, SQL errors included, is rethrown unchanged even though bindParams
            // declares no checked exceptions.
            throw sneakyThrow(ex);
        }
    }
    
    // Rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws E {
        throw (E) thrown;
    }
}
