/*
 * Resets weekly and monthly win counters whose deadline in the given table has passed.
 * scheduleResets enqueues two SELECTs of expired UUIDs, kind 1 for WEEKLY and kind 2 for MONTHLY,
 * and passes this object to each task. bindStatement runs such a query and, for each UUID, either
 * resets the counter on the player stats held in memory or, when none are held, enqueues an UPDATE
 * that writes -1 and moves the deadline forward. Which SQL dialect is used follows isMysql.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class WinsResetTask implements Arena2 {

    private Arcade plugin;
    private GameType2 stats;
    private String tableName;

    public WinsResetTask(Arcade plugin, GameType2 stats, String tableName) {
        this.tableName = tableName;
        this.plugin = plugin;
        this.stats = stats;
    }

    public void scheduleResets() {
        // MySQL compares the deadline against NOW(), SQLite against DATETIME('now').
        if (plugin.getQueryRunner().isMysql()) {
            plugin.getQueryRunner().enqueue(new QueryTask(
                    "SELECT UUID FROM " + tableName + " WHERE WEEKLY < (SELECT NOW())", this, 1));
            plugin.getQueryRunner().enqueue(new QueryTask(
                    "SELECT UUID FROM " + tableName + " WHERE MONTHLY < (SELECT NOW())", this, 2));
        } else {
            plugin.getQueryRunner().enqueue(new QueryTask(
                    "SELECT UUID FROM " + tableName + " WHERE WEEKLY < (SELECT DATETIME('now'))", this, 1));
            plugin.getQueryRunner().enqueue(new QueryTask(
                    "SELECT UUID FROM " + tableName + " WHERE MONTHLY < (SELECT DATETIME('now'))", this, 2));
        }
    }

    @Override
    public void bindStatement(PreparedStatement statement, QueryTask task) throws SQLException {
        ResultSet resultSet = statement.executeQuery();
        while (resultSet.next()) {
            String uuid = resultSet.getString(1);
            PlayerStats stats = this.stats.getPlayerStats().get(UUID.fromString(uuid));
            if (task.getKind() == 1) {
                // Only players without stats in memory are updated in SQL directly, and the new
                // deadline counts 7 days from now, not from the old deadline; stats held in memory
                // are reset on the object instead.
                if (stats == null) {
                    if (plugin.getQueryRunner().isMysql()) {
                        plugin.getQueryRunner().enqueue(new QueryTask(
                                "UPDATE " + tableName + " SET WINS_WEEKLY = -1, WEEKLY = DATE_ADD(NOW(), INTERVAL 7 DAY) WHERE UUID = '" + uuid + "';"));
                    } else {
                        plugin.getQueryRunner().enqueue(new QueryTask(
                                "UPDATE " + tableName + " SET WINS_WEEKLY = -1, WEEKLY = DATETIME('now', '+7 day') WHERE UUID = '" + uuid + "';"));
                    }
                } else {
                    stats.resetWeeklyWins(-1);
                }
            } else {
                if (stats == null) {
                    if (plugin.getQueryRunner().isMysql()) {
                        plugin.getQueryRunner().enqueue(new QueryTask(
                                "UPDATE " + tableName + " SET WINS_MONTHLY = -1, MONTHLY = DATE_ADD(NOW(), INTERVAL 1 MONTH) WHERE UUID = '" + uuid + "';"));
                    } else {
                        plugin.getQueryRunner().enqueue(new QueryTask(
                                "UPDATE " + tableName + " SET WINS_MONTHLY = -1, MONTHLY = DATETIME('now', '+1 month') WHERE UUID = '" + uuid + "';"));
                    }
                } else {
                    stats.setMonthlyWins(-1);
                }
            }
        }
        resultSet.close();
    }
}
