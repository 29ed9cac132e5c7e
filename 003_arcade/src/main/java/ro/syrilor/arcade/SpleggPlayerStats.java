/*
 * Holds one player's Splegg totals and moves them to and from the Splegg table through queued
 * PlayerHelper accesses. The access mode picks the statement: 1 loads, 2 inserts and 3 updates.
 * Construction queues the load, and saveStats runs each access; if no row exists, it queues an
 * insert. Writes are skipped until a load has completed, and addGameStats adds one round's
 * launcher figures before queuing an update.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public final class SpleggPlayerStats extends StatsHolder implements GameArena {
    private int deaths;
    private int blocksHit;
    private int eggsFired;

    public SpleggPlayerStats(Arcade plugin, ArcadePlayer2 player) {
        super(plugin, player);

        // Mode 1 selects the row by UUID. Until it completes, loaded stays false and any mode 2 or
        // 3 write is skipped.
        PlayerHelper access = new PlayerHelper("SELECT * FROM Splegg WHERE UUID = ?", this, 1);
        plugin.getDatabase().queue(access);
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
    public final String replacePlaceholders(String text) {
        text = text.replace("%deaths%", String.valueOf(this.deaths));
        text = text.replace("%blocks_hit%", String.valueOf(this.blocksHit));
        text = text.replace("%eggs_fired%", String.valueOf(this.eggsFired));
        return super.replacePlaceholders(text);
    }

    public final void addGameStats(EggLauncher player) {
        // When the launcher reports exactly one game played, the three win totals are first raised
        // to at least 0; in other cases they are added to as loaded.
        if (player.getPlayed() == 1) {
            super.wins = Math.max(0, super.wins);
            super.winsMonthly = Math.max(0, super.winsMonthly);
            super.winsWeekly = Math.max(0, super.winsWeekly);
        }

        super.wins += player.getWins();
        super.winsMonthly += player.getWins();
        super.winsWeekly += player.getWins();
        super.played += player.getPlayed();
        // The mapping is: deaths takes the launcher's getKills, eggsFired takes its getEggsThrown,
        // and blocksHit takes its getDeaths, which the listener raises once per broken block.
        this.deaths += player.getKills();
        this.eggsFired += player.getEggsThrown();
        this.blocksHit += player.getDeaths();

        PlayerHelper access = new PlayerHelper("UPDATE Splegg SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ?, DEATHS = ?, EGGS_FIRED = ?, BLOCKS_HIT = ? WHERE UUID = ?;", this, 3);
        super.arcade.getDatabase().queue(access);
    }

    @Override
    public final void saveStats(PreparedStatement query, PlayerHelper access) {
        try {
            int mode = access.getMode();
            switch (mode) {
                case 1:
                    query.setString(1, super.player.getUniqueId().toString());

                    ResultSet resultSet = query.executeQuery();
                    // Result columns are read by index in CREATE TABLE order: 1 is UUID, 2 is
                    // NAME, and 3 to 9 run from wins through blocks hit.
                    if (resultSet.next()) {
                        super.wins = resultSet.getInt(3);
                        super.winsMonthly = resultSet.getInt(4);
                        super.winsWeekly = resultSet.getInt(5);
                        super.played = resultSet.getInt(6);
                        this.deaths = resultSet.getInt(7);
                        this.eggsFired = resultSet.getInt(8);
                        this.blocksHit = resultSet.getInt(9);
                    } else if (super.arcade.getDatabase().isMySql()) {
                        access = new PlayerHelper("INSERT INTO Splegg VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))", this, 2);
                        super.arcade.getDatabase().queue(access);
                    } else {
                        access = new PlayerHelper("INSERT INTO Splegg VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))", this, 2);
                        super.arcade.getDatabase().queue(access);
                    }

                    // loaded is set even when the row was missing, so the queued insert, which
                    // runs later, is not skipped.
                    super.loaded = true;
                    resultSet.close();
                    break;
                case 2:
                case 3:
                    if (super.loaded) {
                        String uuid = super.player.getUniqueId().toString();
                        query.setString(1, uuid);
                        query.setString(2, super.player.getName());
                        query.setInt(3, super.wins);
                        query.setInt(4, super.winsMonthly);
                        query.setInt(5, super.winsWeekly);
                        query.setInt(6, super.played);
                        query.setInt(7, this.deaths);
                        query.setInt(8, this.eggsFired);
                        query.setInt(9, this.blocksHit);

                        // Both statements bind the same nine values; only the update has a tenth
                        // parameter, the UUID in its WHERE clause.
                        if (mode == 3) {
                            query.setString(10, uuid);
                        }

                        query.executeUpdate();
                    }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
