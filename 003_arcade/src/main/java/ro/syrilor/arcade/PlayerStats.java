/*
 * Loads and persists one player's PropHunt statistics in the PropHunt table. Query helpers are
 * submitted to the arena database, which calls back onQuery with a prepared statement and a type
 * code: 1 selects the row, 2 inserts a new one and 3 updates it. The constructor submits the
 * select. addGame folds a finished round into the totals and submits the update.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public final class PlayerStats extends StatsHolder implements QueryCallback {
  private int hiderWinsTotal, seekerWinsTotal;
  
  public PlayerStats(Arcade plugin, ArcadePlayer2 player) {
    super(plugin, player);
    ArenaDatabase database;
    if ((database = plugin.getDatabase()) != null)
      database.submit(new PlayerHelper("SELECT * FROM PropHunt WHERE UUID = ?", this, 1)); 
  }
  
  private int getHiderWinsTotal() {
    return this.hiderWinsTotal;
  }
  
  private int getSeekerWinsTotal() {
    return this.seekerWinsTotal;
  }
  
  public final void addGame(HideSeekPlayer gamePlayer) {
    // When the round counted as played, any negative stored win totals are raised to zero before
    // the new wins are added.
    if (gamePlayer.getPlayed() == 1) {
      this.wins = Math.max(0, this.wins);
      this.winsMonthly = Math.max(0, this.winsMonthly);
      this.winsWeekly = Math.max(0, this.winsWeekly);
    } 
    this.wins += gamePlayer.getWon();
    this.winsMonthly += gamePlayer.getWon();
    this.winsWeekly += gamePlayer.getWon();
    this.played += gamePlayer.getPlayed();
    this.hiderWinsTotal += gamePlayer.getHiderWins();
    this.seekerWinsTotal += gamePlayer.getSeekerWins();
    // The parameter order matches type 3 in onQuery: eight columns, then the UUID again for the
    // WHERE clause.
    this.arcade.getDatabase().submit(new PlayerHelper("UPDATE PropHunt SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ?, HIDER_WINS = ?, SEEKER_WINS = ? WHERE UUID = ?;", this, 3));
  }
  
  @Override
  public final void onQuery(PreparedStatement statement, PlayerHelper helper) {
    try {
      int j;
      if ((j = helper.getType()) == 1) {
        statement.setString(1, this.player.getUniqueId().toString());
        ResultSet rs;
        // Columns are read by position, so columns 3 to 8 must hold the six counters in the same
        // order the insert and update write them.
        if ((rs = statement.executeQuery()).next()) {
          this.wins = rs.getInt(3);
          this.winsMonthly = rs.getInt(4);
          this.winsWeekly = rs.getInt(5);
          this.played = rs.getInt(6);
          this.hiderWinsTotal = rs.getInt(7);
          this.seekerWinsTotal = rs.getInt(8);
        } else if (this.arcade.getDatabase().isMySQL()) {
          this.arcade.getDatabase().submit(new PlayerHelper("INSERT INTO PropHunt VALUES (?, ?, ?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))", this, 2));
        } else {
          this.arcade.getDatabase().submit(new PlayerHelper("INSERT INTO PropHunt VALUES (?, ?, ?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))", this, 2));
        } 
        // This is set even when no row was found, so later inserts and updates are allowed to
        // write.
        this.loaded = true;
        rs.close();
        return;
      } 
      // Writes are skipped until the select has finished, so a save made before loading cannot
      // overwrite stored totals with zeros.
      if (this.loaded && (j == 2 || j == 3)) {
        String uuid = this.player.getUniqueId().toString();
        statement.setString(1, uuid);
        statement.setString(2, this.player.getName());
        statement.setInt(3, this.wins);
        statement.setInt(4, this.winsMonthly);
        statement.setInt(5, this.winsWeekly);
        statement.setInt(6, this.played);
        statement.setInt(7, this.hiderWinsTotal);
        statement.setInt(8, this.seekerWinsTotal);
        // Only the update has a ninth placeholder, the UUID in the WHERE clause.
        if (j == 3)
          statement.setString(9, uuid); 
        statement.executeUpdate();
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }
  
  // Rethrows any exception unchanged without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
