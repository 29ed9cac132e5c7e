/*
 * A scoreboard team whose prefix, suffix, name-tag visibility and friendly-invisible flag are
 * fixed when it is built, so a team packet made from it carries exactly those values. A null
 * prefix or suffix falls back to what the base team returns at construction time. A null
 * visibility becomes ALWAYS.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_8_R3.Scoreboard;
import net.minecraft.server.v1_8_R3.ScoreboardTeam;
import net.minecraft.server.v1_8_R3.ScoreboardTeamBase;

import org.bukkit.scoreboard.NameTagVisibility;

public final class FixedScoreboardTeam extends ScoreboardTeam {

    private boolean friendlyInvisibles;
    private String prefix;
    private String suffix;
    private ScoreboardTeamBase.EnumNameTagVisibility nameTagVisibility;

    public FixedScoreboardTeam(final Scoreboard scoreboard, final String name, final String prefix,
                               final String suffix, final NameTagVisibility nameTagVisibility) {
        super(scoreboard, name);

        if (prefix == null) {
            this.prefix = super.getPrefix();
        } else {
            this.prefix = prefix;
        }

        if (suffix == null) {
            this.suffix = super.getSuffix();
        } else {
            this.suffix = suffix;
        }

        if (nameTagVisibility == null) {
            this.nameTagVisibility = ScoreboardTeamBase.EnumNameTagVisibility.ALWAYS;
        } else {
            // Maps the Bukkit constant to the server enum by constant name; a name with no
            // matching constant makes valueOf throw IllegalArgumentException.
            this.nameTagVisibility = ScoreboardTeamBase.EnumNameTagVisibility.valueOf(nameTagVisibility.name());
        }

        // Captured once, so the override below keeps returning this value even if the base flag
        // changes later.
        this.friendlyInvisibles = super.canSeeFriendlyInvisibles();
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
        return this.friendlyInvisibles;
    }

    public final ScoreboardTeamBase.EnumNameTagVisibility getNameTagVisibility() {
        return this.nameTagVisibility;
    }

}
