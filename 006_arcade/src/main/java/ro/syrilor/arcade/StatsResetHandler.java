/*
 * Finds rows in a stats table whose WEEKLY or MONTHLY deadline has passed and resets them.
 * scheduleResets queues one query of each kind, passing this object and type 1 for weekly or 2 for
 * monthly. bindParams then runs the statement. For each UUID returned, it either calls
 * setLastPlace(-1) on the GameStats found in the GameManager's placeholders map or, when none is
 * found, sets the row's wins to -1 and moves its deadline forward. Every statement picks MySQL or
 * SQLite date syntax from isMysql.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class StatsResetHandler implements Arena {

    private GameManager cache;
    private Arcade plugin;
    private String table;

    public StatsResetHandler(Arcade plugin, GameManager cache, String table) {
        this.table = table;
        this.plugin = plugin;
        this.cache = cache;
    }

    public final void scheduleResets() {
        if (plugin.getDatabase().isMysql()) {
            // NOW() is MySQL's current time; the else branch uses SQLite's DATETIME('now').
            plugin.getDatabase().execute(new DatabaseQuery("SELECT UUID FROM " + table + " WHERE WEEKLY < " + "(SELECT NOW())", this, 1));
            plugin.getDatabase().execute(new DatabaseQuery("SELECT UUID FROM " + table + " WHERE MONTHLY < " + "(SELECT NOW())", this, 2));
        } else {
            plugin.getDatabase().execute(new DatabaseQuery("SELECT UUID FROM " + table + " WHERE WEEKLY < " + "(SELECT DATETIME('now'))", this, 1));
            plugin.getDatabase().execute(new DatabaseQuery("SELECT UUID FROM " + table + " WHERE MONTHLY < " + "(SELECT DATETIME('now'))", this, 2));
        }
    }

    @Override
    public final void bindParams(PreparedStatement ps, DatabaseQuery callback) throws SQLException {
        ResultSet set = ps.executeQuery();
        while (set.next()) {
            // The UUID column must hold a valid UUID string, or UUID.fromString throws
            // IllegalArgumentException.
            String id = set.getString(1);
            GameStats stats = (GameStats) cache.getPlaceholders().get(UUID.fromString(id));
            // Any type other than 1 is handled as monthly.
            if (callback.getType() == 1) {
                if (stats == null) {
                    if (plugin.getDatabase().isMysql()) {
                        // The new deadline is seven days from now, not from the old deadline, so a
                        // row checked late starts a fresh full week.
                        plugin.getDatabase().execute(new DatabaseQuery("UPDATE " + table + " SET WINS_WEEKLY = -1, WEEKLY = DATE_ADD(NOW(), INTERVAL 7 DAY)" + " WHERE UUID = '" + id + "';"));
                    } else {
                        plugin.getDatabase().execute(new DatabaseQuery("UPDATE " + table + " SET WINS_WEEKLY = -1, WEEKLY = DATETIME('now', '+7 day')" + " WHERE UUID = '" + id + "';"));
                    }
                } else {
                    stats.setLastPlace(-1);
                }
            } else {
                if (stats == null) {
                    if (plugin.getDatabase().isMysql()) {
                        plugin.getDatabase().execute(new DatabaseQuery("UPDATE " + table + " SET WINS_MONTHLY = -1, MONTHLY = DATE_ADD(NOW(), INTERVAL 1 MONTH)" + " WHERE UUID = '" + id + "';"));
                    } else {
                        plugin.getDatabase().execute(new DatabaseQuery("UPDATE " + table + " SET WINS_MONTHLY = -1, MONTHLY = DATETIME('now', '+1 month')" + " WHERE UUID = '" + id + "';"));
                    }
                } else {
                    stats.setLastPlace(-1);
                }
            }
        }
        set.close();
    }
}
