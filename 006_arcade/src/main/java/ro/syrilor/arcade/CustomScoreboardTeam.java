/*
 * Builds a scoreboard team whose prefix, suffix and name-tag visibility are fixed at construction.
 * A null argument falls back to the value on the team of the same name already on the scoreboard.
 * The overridden getters return these stored values instead of the live team's.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_12_R1.Scoreboard;
import net.minecraft.server.v1_12_R1.ScoreboardTeam;
import net.minecraft.server.v1_12_R1.ScoreboardTeamBase.EnumNameTagVisibility;

import org.bukkit.scoreboard.NameTagVisibility;

public final class CustomScoreboardTeam extends ScoreboardTeam {
   private boolean seeFriendlyInvisibles;
   private String prefix;
   private String suffix;
   private EnumNameTagVisibility nameTagVisibility;

   public CustomScoreboardTeam(Scoreboard scoreboard, String name, String prefix, String suffix, NameTagVisibility visibility) {
      super(scoreboard, name);
      // A team of this name must already exist, because the friendly-invisibles flag is always
      // copied from it, as is the value for each null argument.
      ScoreboardTeam team = scoreboard.getTeam(name);
      if(prefix == null) {
         this.prefix = team.getPrefix();
      } else {
         this.prefix = prefix;
      }

      if(suffix == null) {
         this.suffix = team.getSuffix();
      } else {
         this.suffix = suffix;
      }

      if(visibility == null) {
         this.nameTagVisibility = team.getNameTagVisibility();
      } else {
         // The conversion goes by constant name, so the Bukkit and server enums must share names;
         // a name missing from EnumNameTagVisibility makes valueOf throw IllegalArgumentException.
         this.nameTagVisibility = EnumNameTagVisibility.valueOf(visibility.name());
      }

      this.seeFriendlyInvisibles = team.canSeeFriendlyInvisibles();
   }

   @Override
   public final String getPrefix() {
      return this.prefix;
   }

   @Override
   public final String getSuffix() {
      return this.suffix;
   }

   @Override
   public final boolean canSeeFriendlyInvisibles() {
      return this.seeFriendlyInvisibles;
   }

   @Override
   public final EnumNameTagVisibility getNameTagVisibility() {
      return this.nameTagVisibility;
   }
}
