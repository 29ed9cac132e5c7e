/*
 * A scoreboard team whose prefix, suffix, name tag visibility and friendly fire setting are fixed
 * at construction. Its four overridden getters answer from its own fields. Each returns the value
 * read from the same call on the existing team, unless a non-null argument replaced it.
 */
package ro.syrilor.arcade;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.ScoreboardTeam;
import net.minecraft.world.scores.ScoreboardTeamBase.EnumNameTagVisibility;

import org.bukkit.craftbukkit.v1_20_R1.util.CraftChatMessage;
import org.bukkit.scoreboard.Team.OptionStatus;

// Takes the settings of the board's existing team with the same name; non-null arguments replace them.
public final class ScoreboardTeamCopy extends ScoreboardTeam {
    private boolean allowFriendlyFire;
    private IChatBaseComponent prefix;
    private IChatBaseComponent suffix;
    private EnumNameTagVisibility nameTagVisibility;

    public ScoreboardTeamCopy(Scoreboard board, String name, String prefix, String suffix, OptionStatus nameTagVisibility) {
        super(board, name);
        ScoreboardTeam team;
        // When f(name) returns null, the constructor returns at once. Both components and the
        // visibility stay null, and allowFriendlyFire stays false.
        if ((team = board.f(name)) == null) return;
        if (prefix == null) {
            this.prefix = team.e();
        } else {
            // Only the first component of the converted array is kept.
            this.prefix = CraftChatMessage.fromString((String)prefix)[0];
        }
        if (suffix == null) {
            this.suffix = team.f();
        } else {
            this.suffix = CraftChatMessage.fromString((String)suffix)[0];
        }
        if (nameTagVisibility == null) {
            this.nameTagVisibility = team.j();
        } else {
            // The mapping goes by ordinal, so it holds only while both enums list their constants
            // in the same order. For example, OptionStatus ordinal 2 picks the third
            // EnumNameTagVisibility constant.
            this.nameTagVisibility = EnumNameTagVisibility.values()[nameTagVisibility.ordinal()];
        }
        // No argument covers friendly fire, so it is always copied from the existing team.
        this.allowFriendlyFire = team.i();
    }

    @Override
    public final IChatBaseComponent e() {
        return this.prefix;
    }

    @Override
    public final IChatBaseComponent f() {
        return this.suffix;
    }

    @Override
    public final boolean i() {
        return this.allowFriendlyFire;
    }

    @Override
    public final EnumNameTagVisibility j() {
        return this.nameTagVisibility;
    }
}
