/*
 * Loads and saves one player's row in the PropHunt table through database queries whose type tells
 * bindParams what to do. Creating the object queues a select. bindParams reads the row into the
 * counters, or queues an insert if there is no row, and then marks the stats active. recordRound
 * adds a round's results and queues an update. Inserts and updates write only once active is set.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/*
 * PropHunt table columns:
 * 
 * UUID
 * NAME
 * WINS
 * WINS_MONTHLY
 * WINS_WEEKLY
 * PLAYED
 * HIDER_WINS
 * SEEKER_WINS
 * followed by the monthly and weekly reset dates
 */
public final class HuntStats extends GameStats implements Arena2 {
  /**
   * Totals from the HIDER_WINS and SEEKER_WINS columns, read at positions 7 and 8.
   */
  private int hiderWins;
  private int seekerWins;

  public HuntStats(Arcade arcade, PlayerData player) {
    super(arcade, player);
    Database database = arcade.getDatabase();
    if(database != null) {
      database.execute(new DatabaseQuery("SELECT * FROM PropHunt WHERE UUID = ?", this, 1));
    }
  }

  private int getHiderWins() {
    return this.hiderWins;
  }

  private int getSeekerWins() {
    return this.seekerWins;
  }

  public final void recordRound(HuntPlayer player) {
    // Clamp the totals at zero before adding this round's results
    if(player.isFinished() == 1) {
      this.wins = Math.max(0, this.wins);
      this.bestScore = Math.max(0, this.bestScore);
      this.lastPlace = Math.max(0, this.lastPlace);
    }

    // The same isEliminated() value is added to all three win counters.
    this.wins += player.isEliminated();
    this.bestScore += player.isEliminated();
    this.lastPlace += player.isEliminated();
    this.played += player.isFinished();
    this.hiderWins += player.getHiderWins();
    this.seekerWins += player.getSeekerWins();
    // The UUID is bound twice: once as a SET value and again at position 9 for the WHERE clause.
    this.arcade.getDatabase().execute(new DatabaseQuery("UPDATE PropHunt SET UUID = ?, NAME = ?, WINS = ?, WINS_MONTHLY = ?, WINS_WEEKLY = ?, PLAYED = ?, HIDER_WINS = ?, SEEKER_WINS = ? WHERE UUID = ?;", this, 3));
  }

  // Query types: 1 = select, 2 = insert, 3 = update
  @Override
  public final void bindParams(PreparedStatement preparedStatement, DatabaseQuery query) {
    try {
      int action = query.getType();
      ResultSet set;
      String uniqueId;
      if(action == 1) {
        preparedStatement.setString(1, this.player.getUniqueId().toString());
        set = preparedStatement.executeQuery();
        if(set.next()) {
          // Columns 3 to 8 map to wins, bestScore, lastPlace, played, hiderWins and seekerWins,
          // which are WINS, WINS_MONTHLY, WINS_WEEKLY, PLAYED, HIDER_WINS and SEEKER_WINS.
          this.wins = set.getInt(3);
          this.bestScore = set.getInt(4);
          this.lastPlace = set.getInt(5);
          this.played = set.getInt(6);
          this.hiderWins = set.getInt(7);
          this.seekerWins = set.getInt(8);
        } else if(this.arcade.getDatabase().isConnected()) {
          this.arcade.getDatabase().execute(new DatabaseQuery("INSERT INTO PropHunt VALUES (?, ?, ?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL 1 MONTH), DATE_ADD(NOW(), INTERVAL 7 DAY))", this, 2));
        } else {
          this.arcade.getDatabase().execute(new DatabaseQuery("INSERT INTO PropHunt VALUES (?, ?, ?, ?, ?, ?, ?, ?, DATETIME('now', '+1 month'), DATETIME('now', '+7 day'))", this, 2));
        }

        // Set after the select whether or not a row was found, which lets type 2 and 3 queries
        // bind and execute.
        this.active = true;
        set.close();
      } else if(this.active && (action == 2 || action == 3)) {
        uniqueId = this.player.getUniqueId().toString();
        preparedStatement.setString(1, uniqueId);
        preparedStatement.setString(2, this.player.getName());
        preparedStatement.setInt(3, this.wins);
        preparedStatement.setInt(4, this.bestScore);
        preparedStatement.setInt(5, this.lastPlace);
        preparedStatement.setInt(6, this.played);
        preparedStatement.setInt(7, this.hiderWins);
        preparedStatement.setInt(8, this.seekerWins);
        if(action == 3) {
          preparedStatement.setString(9, uniqueId);
        }

        preparedStatement.executeUpdate();
      }
    } catch (Throwable thrown) {
      // Passes checked exceptions such as SQLException on unchanged, without wrapping them.
      throw rethrow(thrown);
    }
  }

  /**
   * The unchecked cast to T is erased, so the original throwable is thrown as is. The
   * RuntimeException return type lets callers write throw rethrow(...), and the method never
   * returns normally.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
