/*
 * Builds a snapshot of an existing scoreboard team in which the caller can override prefix, suffix
 * and name tag visibility, while any value left null is copied from the team already registered
 * under that name. The getters return the snapshot's values instead of the parent's state, so a
 * team packet built from this object carries the overrides.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_15_R1.ChatComponentText;
import net.minecraft.server.v1_15_R1.IChatBaseComponent;
import net.minecraft.server.v1_15_R1.Scoreboard;
import net.minecraft.server.v1_15_R1.ScoreboardTeam;
import net.minecraft.server.v1_15_R1.ScoreboardTeamBase.EnumNameTagVisibility;

import org.bukkit.scoreboard.Team.OptionStatus;

public final class CustomScoreboardTeam2 extends ScoreboardTeam {

	private IChatBaseComponent prefix;
	private IChatBaseComponent suffix;
	private boolean friendlyInvisibles;
	private EnumNameTagVisibility nameTagVisibility;

	public CustomScoreboardTeam2(Scoreboard scoreboard, String teamName, String prefix, String suffix,
			OptionStatus nameTagVisibility) {
		super(scoreboard, teamName);
		ScoreboardTeam state;
		// If the scoreboard has no team with this name, every field stays null and the getters
		// return null, even for arguments that were given.
		if ((state = scoreboard.getTeam(teamName)) == null) {
			return;
		}
		if (prefix == null) {
			this.prefix = state.getPrefix();
		} else {
			this.prefix = new ChatComponentText(prefix);
		}
		if (suffix == null) {
			this.suffix = state.getSuffix();
		} else {
			this.suffix = new ChatComponentText(suffix);
		}
		if (nameTagVisibility == null) {
			this.nameTagVisibility = state.getNameTagVisibility();
		} else {
			// Maps by ordinal, which relies on the Bukkit and server enums declaring their
			// constants in the same order.
			this.nameTagVisibility = EnumNameTagVisibility.values()[nameTagVisibility.ordinal()];
		}
		// This value cannot be overridden and is always copied from the registered team.
		this.friendlyInvisibles = state.canSeeFriendlyInvisibles();
	}

	@Override
	public final IChatBaseComponent getPrefix() {
		return prefix;
	}

	@Override
	public final IChatBaseComponent getSuffix() {
		return suffix;
	}

	@Override
	public final boolean canSeeFriendlyInvisibles() {
		return friendlyInvisibles;
	}

	@Override
	public final EnumNameTagVisibility getNameTagVisibility() {
		return nameTagVisibility;
	}

}
