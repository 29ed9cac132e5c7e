/*
 * Wraps one scoreboard team per role together with the role and its member list; the team is named
 * after the role's order, so seekers get "1" and hiders get "3".
 */
package ro.syrilor.arcade;

import org.bukkit.ChatColor;
import org.bukkit.scoreboard.Team.OptionStatus;

public final class PropHuntTeam {
	
	private TeamWrapper team;
	private PropHuntGame arena;
	
	private PropHuntRole role;
	private ArenaPlayerList members;

	public PropHuntTeam(PropHuntGame arena, PropHuntRole role) {
		this.team = arena.getScoreboardManager().createTeam(String.valueOf(role.getOrder()));
		// Players collide only with their own team; hiders are grey and see invisible teammates,
		// while seekers are green.
		this.team.setCollisionRule(OptionStatus.FOR_OWN_TEAM);
		if (role == PropHuntRole.HIDER) {
			this.team.setColor(ChatColor.GRAY);
			this.team.setFriendlyInvisibles(true); 
			}
		else this.team.setColor(ChatColor.GREEN);
		this.role = role;
		this.arena = arena;
		
		this.members = new ArenaPlayerList();
	}
	
	public final TeamWrapper getTeam() {
		return this.team;
	}

	public final String getDisplayName() {
		return this.role.getChatColor() + "[" + this.role.getName() + "]";
	}

	private PropHuntGame getArena() {
		return this.arena;
	}
	
	public final ArenaPlayerList getMembers() {
		return this.members;
	}

	public final PropHuntRole getRole() {
		return this.role;
	}

	private String formatText(String string) {
		// Replaces %team% with the role's name and %color% with its chat colour code.
		return string.replace("%team%", this.role.getName()).replace("%color%", this.role.getChatColor().toString());
	}
}
