/*
 * A scoreboard team copy used to build team packets with an overridden prefix, suffix and name-tag
 * visibility. The remaining options come from the existing team of the same name. Each null
 * argument falls back to that existing team's value.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R3.ChatComponentText;
import net.minecraft.server.v1_16_R3.IChatBaseComponent;
import net.minecraft.server.v1_16_R3.Scoreboard;
import net.minecraft.server.v1_16_R3.ScoreboardTeam;
import net.minecraft.server.v1_16_R3.ScoreboardTeamBase;

import org.bukkit.scoreboard.Team;

public final class CustomScoreboardTeam extends ScoreboardTeam {

	private boolean friendlyInvisibles;
	private IChatBaseComponent prefix;
	private IChatBaseComponent suffix;
	private ScoreboardTeamBase.EnumNameTagVisibility nameTagVisibility;

	public CustomScoreboardTeam(Scoreboard scoreboard, String name, String prefix, String suffix, Team.OptionStatus nameTagVisibility) {
		super(scoreboard, name);
		// Looks up the existing team of the same name; when there is none, the constructor stops
		// early and every field stays null, so the getters return null.
		ScoreboardTeam originalTeam = scoreboard.getTeam(name);

		// the team no longer exists on this scoreboard
		if (originalTeam == null)
			return;

		if (prefix == null)
			this.prefix = originalTeam.getPrefix();
		else
			this.prefix = new ChatComponentText(prefix);

		if (suffix == null)
			this.suffix = originalTeam.getSuffix();
		else
			this.suffix = new ChatComponentText(suffix);

		// Maps by ordinal, which holds only while both enums declare their constants in the same
		// order; ordinal 0 maps to values()[0].
		if (nameTagVisibility == null)
			this.nameTagVisibility = originalTeam.getNameTagVisibility();
		else
			this.nameTagVisibility = ScoreboardTeamBase.EnumNameTagVisibility.values()[nameTagVisibility.ordinal()];

		// This option can't be set through the constructor; it is always copied from the existing
		// team.
		this.friendlyInvisibles = originalTeam.canSeeFriendlyInvisibles();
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
	public final ScoreboardTeamBase.EnumNameTagVisibility getNameTagVisibility() {
		return nameTagVisibility;
	}

}
