/*
 * Loads and saves one player's TNT Tag totals in the TNTTag table through the plugin's query
 * queue: all-time, monthly and weekly wins, games played, kills and deaths. A kind 1 select is
 * queued on construction. bindStatement then either copies the returned row into the fields or
 * queues a kind 2 insert, and marks the object active either way. recordResult adds one round's
 * counts and queues a kind 3 update. bindStatement writes the current field values for the insert
 * and update only once active is set.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public final class TntTagStats extends PlayerStats implements Arena2
{
    private int kills;
    private int deaths;
    
    public TntTagStats(final Arcade arcade, final GamePlayer2 gamePlayer) {
        super(arcade, gamePlayer);
        final QueryRunner settings;
        if ((settings = arcade.getQueryRunner()) != null) {
            // Nothing is queued or loaded when the plugin has no query runner.
            settings.enqueue(new QueryTask("SELECT * FROM TNTTag WHERE UUID = ?", this, 1));
        }
    }
    
    public final void recordResult(final TntTagPlayer tntTagPlayer) {
        // When getPlayed() is 1, negative counters are raised to zero before the additions
        // below.
        if (tntTagPlayer.getPlayed() == 1) {
            this.wins = Math.max(0, this.wins);
            this.monthlyWins = Math.max(0, this.monthlyWins);
            this.weeklyWins = Math.max(0, this.weeklyWins);
        }
        // For example, stored wins of -2 with a first round played become 0 and then 1 after one
        // win.
        this.wins += tntTagPlayer.getWins();
        this.monthlyWins += tntTagPlayer.getWins();
        this.weeklyWins += tntTagPlayer.getWins();
        this.played += tntTagPlayer.getPlayed();
        // In the shown code, TntTagPlayer only ever sets deaths to 1, in blowUp, so one round adds
        // at most one death.
        this.kills += tntTagPlayer.getKills();
        this.deaths += tntTagPlayer.getDeaths();
        this.arcade.getQueryRunner().enqueue(new QueryTask("UPDATE TNTTag SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ?, KILLS = ?, DEATHS = ? WHERE UUID = ?;", this, 3));
    }
    
    private int getKills() {
        return this.kills;
    }
    
    private int getDeaths() {
        return this.deaths;
    }
    
    @Override
    public final void bindStatement(final PreparedStatement preparedStatement, final QueryTask queryTask) {
        try {
            final int type;
            if ((type = queryTask.getKind()) == 1) {
                preparedStatement.setString(1, this.player.getUniqueId().toString());
                final ResultSet set;
                if ((set = preparedStatement.executeQuery()).next()) {
                    // Columns 3 to 8 are read by position, matching the insert's order: UUID,
                    // NAME, WINS, WINS_MONTHLY, WINS_WEEKLY, PLAYED, KILLS, DEATHS.
                    this.wins = set.getInt(3);
                    this.monthlyWins = set.getInt(4);
                    this.weeklyWins = set.getInt(5);
                    this.played = set.getInt(6);
                    this.kills = set.getInt(7);
                    this.deaths = set.getInt(8);
                }else {
                    // Only the date syntax differs between the two branches. Both set the two
                    // trailing date columns one month and seven days ahead.
                    if (this.arcade.getQueryRunner().isMysql()) {
                        this.arcade.getQueryRunner().enqueue(new QueryTask("INSERT INTO TNTTag VALUES (?, ?, ?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))", this, 2));
                    }
                    else {
                        this.arcade.getQueryRunner().enqueue(new QueryTask("INSERT INTO TNTTag VALUES (?, ?, ?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))", this, 2));
                    }
                }
                // active is set after queueing the insert but before that insert is bound by a
                // later call to this method, so the insert passes the check below.
                this.active = true;
                set.close();
                return;
            }
            if (this.active && (type == 2 || type == 3)) {
                final String uuid = this.player.getUniqueId().toString();
                preparedStatement.setString(1, uuid);
                preparedStatement.setString(2, this.player.getName());
                preparedStatement.setInt(3, this.wins);
                preparedStatement.setInt(4, this.monthlyWins);
                preparedStatement.setInt(5, this.weeklyWins);
                preparedStatement.setInt(6, this.played);
                preparedStatement.setInt(7, this.kills);
                preparedStatement.setInt(8, this.deaths);
                // The ninth placeholder is the update's WHERE UUID, while the insert stops at
                // eight.
                if (type == 3) {
                    preparedStatement.setString(9, uuid);
                }
                preparedStatement.executeUpdate();
            }
        } catch (final Throwable thrown) {
            // rethrow never returns. The original exception, checked or unchecked, leaves this
            // method unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
