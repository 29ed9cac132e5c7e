/*
 * A scoreboard team used as a packet payload whose prefix, suffix, name tag visibility and
 * friendly-invisibles flag come from the constructor, not from ScoreboardTeam's own fields. Each
 * value comes from the argument when one is given, otherwise from the team of the same name
 * already in the scoreboard. The getter overrides just return these fields.
 */
package ro.syrilor.arcade;

import net.minecraft.network.chat.ChatComponentText;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.ScoreboardTeam;
import net.minecraft.world.scores.ScoreboardTeamBase.EnumNameTagVisibility;

import org.bukkit.scoreboard.Team.OptionStatus;

public final class FakeScoreboardTeam1_17R1 extends ScoreboardTeam {
    private boolean friendlyInvisibles;
    private IChatBaseComponent prefix;
    private IChatBaseComponent suffix;
    private EnumNameTagVisibility nameTagVisibility;

    public FakeScoreboardTeam1_17R1(Scoreboard scoreboard, String name, String prefixText, String suffixText, OptionStatus status) {
        super(scoreboard, name);
        ScoreboardTeam existing;
        // When the scoreboard has no team with this name, construction stops here, so the prefix,
        // suffix and visibility getters return null and canSeeFriendlyInvisibles returns false.
        if ((existing = scoreboard.getTeam(name)) == null) {
            return;
        }

        // Null values keep the existing team's settings
        if (prefixText == null) {
            this.prefix = existing.getPrefix();
        } else {
            this.prefix = new ChatComponentText(prefixText);
        }

        if (suffixText == null) {
            this.suffix = existing.getSuffix();
        } else {
            this.suffix = new ChatComponentText(suffixText);
        }

        if (status == null) {
            this.nameTagVisibility = existing.getNameTagVisibility();
        } else {
            // The mapping works by position, so OptionStatus and EnumNameTagVisibility must list
            // their constants in matching order; a status with ordinal 2 picks the third
            // visibility constant.
            this.nameTagVisibility = EnumNameTagVisibility.values()[status.ordinal()];
        }

        // Callers cannot override this flag; it is copied from the existing team.
        this.friendlyInvisibles = existing.canSeeFriendlyInvisibles();
    }

    @Override
    public final IChatBaseComponent getPrefix() {
        return this.prefix;
    }

    @Override
    public final IChatBaseComponent getSuffix() {
        return this.suffix;
    }

    @Override
    public final boolean canSeeFriendlyInvisibles() {
        return this.friendlyInvisibles;
    }

    @Override
    public final EnumNameTagVisibility getNameTagVisibility() {
        return this.nameTagVisibility;
    }
}
