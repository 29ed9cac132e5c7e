/*
 * Lists the stats periods in the order the leaderboard cycles through them by index, each pairing
 * a suffix for the wins column with a label read from Messages on every call.
 */
package ro.syrilor.arcade;

import java.util.function.Supplier;

public enum StatsPeriod {
   LIFETIME(() -> Messages.lifetimeLabel, ""),
   MONTHLY(() -> Messages.monthlyLabel, "_MONTHLY"),
   WEEKLY(() -> Messages.weeklyLabel, "_WEEKLY");

   private String suffix;
   private Supplier labelSupplier;

   private StatsPeriod(Supplier labelSupplier, String suffix) {
      this.labelSupplier = labelSupplier;
      this.suffix = suffix;
   }

   public final String getSuffix() {
      return this.suffix;
   }

   public final String getLabel() {
      return (String)this.labelSupplier.get();
   }
}
