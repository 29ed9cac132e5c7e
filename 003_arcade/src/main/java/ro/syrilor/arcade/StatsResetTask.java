/*
 * Finds stats rows whose WEEKLY or MONTHLY time has passed and resets them. scheduleResets queues
 * two SELECTs through PlayerHelper, tagging weekly with period 1 and monthly with period 2 and
 * passing this object along, picking MySQL or DATETIME syntax by isMySQL. saveStats reads the
 * returned UUIDs and, for each, schedules a main-thread task that either updates the loaded
 * StatsHolder or issues an UPDATE that sets the counter to -1 and moves the deadline forward by
 * seven days or one month.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;

import org.bukkit.Bukkit;

public final class StatsResetTask implements GameArena
{
    private Arcade plugin;
    private GameManager stats;
    private String table;
    
    public StatsResetTask(final Arcade plugin, final GameManager stats, final String table) {
        this.table = table;
        this.plugin = plugin;
        this.stats = stats;
    }
    
    /**
     * Both queries run on every call; each only selects rows whose deadline column is earlier than
     * the database's current time.
     */
    public final void scheduleResets() {
        if (this.plugin.getDatabase().isMySQL()) {
            this.plugin.getDatabase().execute(new PlayerHelper("SELECT UUID FROM " + this.table + " WHERE WEEKLY < (SELECT NOW())", this, 1));
            this.plugin.getDatabase().execute(new PlayerHelper("SELECT UUID FROM " + this.table + " WHERE MONTHLY < (SELECT NOW())", this, 2));
        }
        else {
            this.plugin.getDatabase().execute(new PlayerHelper("SELECT UUID FROM " + this.table + " WHERE WEEKLY < (SELECT DATETIME('now'))", this, 1));
            this.plugin.getDatabase().execute(new PlayerHelper("SELECT UUID FROM " + this.table + " WHERE MONTHLY < (SELECT DATETIME('now'))", this, 2));
        }
    }
    
    @Override
    public final void saveStats(final PreparedStatement statement, final PlayerHelper helper) {
        try {
            final ResultSet query = statement.executeQuery();
            while (query.next()) {
                final String uuid = query.getString(1);
                // The stored UUID string must parse with UUID.fromString; a malformed value throws
                // and is rethrown below.
                final StatsHolder holder = (StatsHolder) this.stats.getGames().get(UUID.fromString(uuid));
                Bukkit.getScheduler().runTask(this.plugin, () -> {
                    // Period 1 takes the weekly path; every other period value takes the monthly
                    // path.
                    if (helper.getPeriod() == 1) {
                        if (holder != null) {
                            holder.setWins(-1);
                        }
                        else if (this.plugin.getDatabase().isMySQL()) {
                            this.plugin.getDatabase().execute(new PlayerHelper("UPDATE " + this.table + " SET WINS_WEEKLY = -1, WEEKLY = DATE_ADD(NOW(), INTERVAL 7 DAY) WHERE UUID = '" + uuid + "';"));
                        }
                        else {
                            this.plugin.getDatabase().execute(new PlayerHelper("UPDATE " + this.table + " SET WINS_WEEKLY = -1, WEEKLY = DATETIME('now', '+7 day') WHERE UUID = '" + uuid + "';"));
                        }
                    }
                    else if (holder != null) {
                        holder.setWins(-1);
                    }
                    else if (this.plugin.getDatabase().isMySQL()) {
                        this.plugin.getDatabase().execute(new PlayerHelper("UPDATE " + this.table + " SET WINS_MONTHLY = -1, MONTHLY = DATE_ADD(NOW(), INTERVAL 1 MONTH) WHERE UUID = '" + uuid + "';"));
                    }
                    else {
                        this.plugin.getDatabase().execute(new PlayerHelper("UPDATE " + this.table + " SET WINS_MONTHLY = -1, MONTHLY = DATETIME('now', '+1 month') WHERE UUID = '" + uuid + "';"));
                    }
                });
            }
            query.close();
        }
        catch (Throwable throwable) {
            // Any failure, checked ones included, leaves this method unwrapped through rethrow.
            throw StatsResetTask.<RuntimeException>rethrow(throwable);
        }
    }
    
    // Rethrows the original throwable unwrapped, checked exceptions included.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
