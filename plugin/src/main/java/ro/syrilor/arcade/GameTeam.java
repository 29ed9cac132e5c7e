/*
 * Holds one team of a TNT Wars game: its scoreboard team, its colour, its zone, its spawn
 * locations and its members. GameSetup fills the zone and spawns. saveTo and loadFrom move the
 * zone and spawns to and from a config section under the same two keys.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.scoreboard.Team;

public final class GameTeam {
	private TeamWrapper scoreboardTeam;
	private TeamColor teamColor;
	private TntWarsGame game;
	private CuboidRegion playZone;
	private List spawns = new ArrayList();
	private ArenaPlayerList members = new ArenaPlayerList();
	
	public GameTeam(final TntWarsGame game, final TeamColor teamColor) {
		// The scoreboard team is named after the enum constant, such as RED. Its collision rule
		// lets players collide only with members of other teams.
		this.scoreboardTeam = game.getScoreboardManager().createTeam(teamColor.name());
		this.getScoreboardTeam().setColor(teamColor.getChatColor());
		this.getScoreboardTeam().setCollisionRule(Team.OptionStatus.FOR_OTHER_TEAMS);
		this.teamColor = teamColor;
		this.game = game;
	}
	
	public final TeamWrapper getScoreboardTeam() {
		return this.scoreboardTeam;
	}
	
	public final TeamColor getTeamColor() {
		return this.teamColor;
	}
	
	private TntWarsGame getGame() {
		return this.game;
	}
	
	public final CuboidRegion getPlayZone() {
		return this.playZone;
	}
	
	public final void setPlayZone(final CuboidRegion playZone) {
		this.playZone = playZone;
	}
	
	/**
	 * The live list is returned, and setup adds spawns to it directly.
	 */
	public final List getSpawns() {
		return this.spawns;
	}
	
	public final ArenaPlayerList getMembers() {
		return this.members;
	}

	public final void saveTo(final ConfigSection section) {
		section.setLocations("Spawns", this.spawns);
		section.setSelection("PlayZone", this.playZone);
	}
	
	public final void loadFrom(final ConfigSection section) {
		// Loading replaces the list object, so lists handed out earlier no longer reflect the
		// team.
		this.spawns = section.getLocations("Spawns");
		this.playZone = section.getSelection("PlayZone");
	}
}
