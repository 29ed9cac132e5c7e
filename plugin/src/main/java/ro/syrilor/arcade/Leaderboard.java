/*
 * Shows one player a personal leaderboard hologram of win counts and a game selector hologram,
 * each switched by clicking it. Two counters pick the stats period and the game by index modulo
 * the number of choices. Changing either counter calls loadEntries, which clears the entries and
 * enqueues a query with this object as callback. bindStatement then fills the top ten and the
 * player's own row and calls refresh, which rebuilds the text of whichever holograms are set.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public final class Leaderboard implements Arena2 {
   private Player player;
   /**
    * This counter and gameIndex grow on every click and are only read modulo the number of
    * choices.
    */
   private int periodIndex;
   private Arcade arcade;
   private int gameIndex;
   /**
    * Slots 0 to 9 hold the top ten rows, and slot 10 holds the viewing player's own row when it is
    * found below the top ten.
    */
   private LeaderboardEntry[] entries = new LeaderboardEntry[11];
   private MultiLineHologram leaderboardMenu;
   private MultiLineHologram gameMenu;

   public Leaderboard(Arcade arcade, Player player) {
      this.player = player;
      this.arcade = arcade;
      this.loadEntries();
   }

   private LeaderboardEntry[] getEntries() {
      return entries;
   }

   private void nextPeriod() {
      ++periodIndex;
      this.loadEntries();
   }

   private void nextGame() {
      ++gameIndex;
      this.loadEntries();
   }

   public final MultiLineHologram getLeaderboardMenu() {
      return leaderboardMenu;
   }

   public final void setLeaderboardMenu(MultiLineHologram multilineHologram) {
      leaderboardMenu = multilineHologram;
      this.refresh();
   }

   public final MultiLineHologram getGameMenu() {
      return gameMenu;
   }

   public final void setGameMenu(MultiLineHologram multilineHologram) {
      gameMenu = multilineHologram;
      this.refresh();
   }

   private StatsPeriod currentPeriod() {
      // Indexes StatsPeriod in declaration order, so clicks cycle through LIFETIME, MONTHLY and
      // WEEKLY.
      return StatsPeriod.values()[periodIndex % 3];
   }

   private GameType2 currentGame() {
      GameType2[] games;
      // Wraps around the games array, so with 3 games index 4 selects game 1.
      return (games = arcade.getGames())[gameIndex % games.length];
   }

   private String replaceTemplate(String template) {
      StatsPeriod period = this.currentPeriod();
      String result = template.replace("%position%", period.getLabel());
      if (period != null) {
         GameType2 currentGame = this.currentGame();
         if (currentGame != null) {
            // Each period tag is passed together with whether it is the current period, so the
            // template can keep or drop sections per period.
            result = TextUtil.stripTaggedSections(result, "WEEKLY", period == StatsPeriod.WEEKLY);
            result = TextUtil.stripTaggedSections(result, "MONTHLY", period == StatsPeriod.MONTHLY);
            result = TextUtil.stripTaggedSections(result, "LIFETIME", period == StatsPeriod.LIFETIME);
            result = result.replace("%game%", currentGame.getName());
         }
      }

      return result;
   }

   private String[] replaceTemplates(String... lines) {
      // Processes exactly 15 lines, matching the array built in refresh.
      for (int i = 0; i < 15; ++i) {
         lines[i] = this.replaceTemplate(lines[i]);
      }

      return lines;
   }

   public final void refresh() {
      if (leaderboardMenu != null) {
         // Layout: title, subtitle, ten rank lines at indices 2 to 11, the player's own line at
         // 12, then the footer and the click hint.
         String[] lines = new String[15];
         lines[0] = Messages.leaderboardTitle;
         lines[1] = Messages.leaderboardSubtitle;

         for (int i = 0; i < 10; ++i) {
            LeaderboardEntry entry = entries[i];
            String line = Messages.leaderboardEntry;
            line = line.replace("%rank%", String.valueOf(i + 1));
            // A null slot means no query has completed since the last loadEntries, so a loading
            // text is shown.
            if (entry == null) {
               line = line.replace("%name%", Messages.leaderboardLoading);
               line = line.replace("%score%", "0");
            } else {
               line = line.replace("%name%", entry.getName());
               line = line.replace("%score%", "" + entry.getScore());
            }

            lines[i + 2] = line;
         }

         LeaderboardEntry ownEntry;
         if ((ownEntry = this.entries[10]) == null) {
            lines[12] = Messages.leaderboardNotRanked;
         } else {
            // The stored rank is the zero-based row position in the results, so one is added for
            // display.
            String ownLine = Messages.leaderboardOwnEntry.replace("%rank%", String.valueOf(ownEntry.getRank() + 1)).replace("%name%", ownEntry.getName()).replace("%score%", String.valueOf(ownEntry.getScore()));
            lines[12] = ownLine;
         }

         lines[13] = Messages.leaderboardFooter;
         lines[14] = Messages.leaderboardClickHint;
         lines = this.replaceTemplates(lines);
         leaderboardMenu.setLines(lines);
      }

      if (gameMenu != null) {
         GameType2[] games = arcade.getGames();
         String title = Messages.gamesMenuTitle;
         // The current game is shown highlighted and the next two follow it, wrapping around. With
         // 3 games and index 2, the lines show games 2, 0 and 1.
         String linetop = "§a§l" + games[gameIndex % games.length].getName();
         String linebot1 = "§7" + games[(1 + gameIndex) % games.length].getName();
         String linebot2 = "§7" + games[(2 + gameIndex) % games.length].getName();
         gameMenu.setLines(new String[]{title, linetop, linebot1, linebot2});
      }

   }

   public final void click(int entityId) {
      // A click on the leaderboard moves to the next period, and a click on the game menu moves to
      // the next game. Both reload, so the ranks show loading text until the new query completes.
      if (leaderboardMenu != null && leaderboardMenu.hasEntity(entityId)) {
         ++periodIndex;
         this.loadEntries();
         player.playSound(this.player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0F, 1.0F);
         player.sendMessage(Messages.leaderboardChanged.replace("%position%", this.currentPeriod().getLabel()));
         this.refresh();
      } else if (gameMenu != null && gameMenu.hasEntity(entityId)) {
         ++gameIndex;
         this.loadEntries();
         player.playSound(this.player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0F, 1.0F);
         player.sendMessage(Messages.leaderboardChanged.replace("%position%", this.currentGame().getName()));
         this.refresh();
      }

   }

   public final void loadEntries() {
      // Clearing first makes refresh show the loading text until bindStatement fills the slots.
      entries = new LeaderboardEntry[11];
      String column = "WINS" + currentPeriod().getSuffix();
      // The table name is the game's display name with spaces removed. The column is WINS plus the
      // period suffix, for example WINS for lifetime or WINS_WEEKLY.
      String table = currentGame().getInfo().getDisplayName().replace(" ", "");
      arcade.getQueryRunner().enqueue(new QueryTask("SELECT UUID, NAME, " + column + " FROM " + table + " WHERE " + column + " >= 0 ORDER BY " + column + " DESC", this, 0));
   }

   @Override
   public final void bindStatement(PreparedStatement statement, QueryTask task) {
      String uuid = player.getUniqueId().toString();

      try {
         ResultSet resultSet = statement.executeQuery();

         // stays above zero while the player has not been found in the top ten
         int rank = 10;
         // Rows arrive in descending score order, and any slot with no row gets a placeholder name
         // and score 0.
         for (int index = 0; index < 10; ++index) {
            entries[index] = null;
            if (resultSet.next()) {
               String name = resultSet.getString(2);
               int score = resultSet.getInt(3);
               entries[index] = new LeaderboardEntry(name, index + 1, score);
               if (uuid.equals(resultSet.getString(1))) {
                  // When the player is found in the top ten, the scan below is skipped, so slot 10
                  // stays null and refresh shows the not-ranked line.
                  rank = 0;
               }
            } else {
               entries[index] = new LeaderboardEntry(Messages.leaderboardEmptyName, index + 1, 0);
            }
         }

         entries[10] = null;

         // Continues from row 11 with rank counting from 10, so the stored value is the zero-based
         // row position. The first row after the top ten is stored with rank 10 and shown as 11.
         for (; rank > 0 && resultSet.next(); ++rank) {
            if (uuid.equals(resultSet.getString(1))) {
               entries[10] = new LeaderboardEntry(resultSet.getString(2), rank, resultSet.getInt(3));
               break;
            }
         }

         this.refresh();
         resultSet.close();
      } catch (Throwable thrown) {
         // rethrow lets any throwable, including an SQLException, escape without being wrapped.
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast to T is erased at runtime, so the original throwable is thrown as it
      // is. The RuntimeException return type lets callers write throw rethrow(...).
      throw (T) thrown;
   }
}
