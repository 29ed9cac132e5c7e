/*
 * Holds the display name, rank and score of one leaderboard row; the values are set once in the
 * constructor and only read afterwards.
 */
package ro.syrilor.arcade;

public final class LeaderboardEntry {
   private int rank;
   private int score;
   private String name;

   public LeaderboardEntry(String name, int rank, int score) {
      this.name = name;
      this.rank = rank;
      this.score = score;
   }

   public final int getRank() {
      return rank;
   }

   public final int getScore() {
      return score;
   }

   public final String getName() {
      return name;
   }
}
