/*
 * Captures a team's display state for building team packets. It copies the scoreboard's existing
 * team of the same name and overrides prefix, suffix and name-tag visibility wherever the matching
 * argument is non-null. The overridden getters return these stored copies, so a packet built from
 * this object carries per-call values while the real team stays as it was.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_14_R1.ChatComponentText;
import net.minecraft.server.v1_14_R1.IChatBaseComponent;
import net.minecraft.server.v1_14_R1.Scoreboard;
import net.minecraft.server.v1_14_R1.ScoreboardTeam;
import net.minecraft.server.v1_14_R1.ScoreboardTeamBase;

import org.bukkit.scoreboard.Team;

public final class CustomScoreboardTeam extends ScoreboardTeam {
	private IChatBaseComponent prefix;
	private IChatBaseComponent suffix;
	private ScoreboardTeamBase.EnumNameTagVisibility nameTagVisibility;
	private boolean friendlyInvisibles;

	public CustomScoreboardTeam(Scoreboard scoreboard, String name, String prefix, String suffix, Team.OptionStatus visibility) {
		super(scoreboard, name);
		ScoreboardTeam team = scoreboard.getTeam(name);
		// When the scoreboard has no team with this name, every stored field stays null (false for
		// the boolean), and the getters return those values.
		if (team == null)
			return;

		this.prefix = prefix == null ? team.getPrefix() : new ChatComponentText(prefix);
		this.suffix = suffix == null ? team.getSuffix() : new ChatComponentText(suffix);
		// Converts the Bukkit option to the server enum by ordinal, so both enums must list their
		// constants in the same order.
		this.nameTagVisibility = visibility == null ? team.getNameTagVisibility()
				: (ScoreboardTeamBase.EnumNameTagVisibility.values())[visibility.ordinal()];
		this.friendlyInvisibles = team.canSeeFriendlyInvisibles();
	}

	@Override
	public IChatBaseComponent getPrefix() {
		return prefix;
	}

	@Override
	public IChatBaseComponent getSuffix() {
		return suffix;
	}

	@Override
	public boolean canSeeFriendlyInvisibles() {
		return friendlyInvisibles;
	}

	@Override
	public ScoreboardTeamBase.EnumNameTagVisibility getNameTagVisibility() {
		return nameTagVisibility;
	}
}
