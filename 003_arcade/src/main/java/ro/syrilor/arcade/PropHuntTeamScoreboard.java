/*
 * Wraps one scoreboard team and member list for a PropHunt role in an arena. The constructor names
 * the team after the role and shows name tags only to its own members. Hiders are colored gray and
 * can see invisible teammates; seekers are colored green. On a kill, the listener moves players
 * between two instances' data lists and teams.
 */
package ro.syrilor.arcade;

import org.bukkit.ChatColor;
import org.bukkit.scoreboard.Team.OptionStatus;

public final class PropHuntTeamScoreboard {

    private ScoreTeam team;
    private PropHuntArena arena;
    private PropHuntRole role;
    private PlayerList data = new PlayerList();

    public PropHuntTeamScoreboard(PropHuntArena arena, PropHuntRole role) {
        this.team = arena.getScoreboard().createTeam(String.valueOf(role.getName()));
        this.team.setNameTagVisibility(OptionStatus.FOR_OWN_TEAM);
        if (role == PropHuntRole.HIDER) {
            this.team.setColor(ChatColor.GRAY);
            this.team.setSeeFriendlyInvisibles(true);
        } else {
            this.team.setColor(ChatColor.GREEN);
        }
        this.role = role;
        this.arena = arena;
    }

    public ScoreTeam getTeam() {
        return team;
    }

    /**
     * Used as the chat prefix in private-chat mode, e.g. the role's color followed by "[label]".
     */
    public String getDisplayName() {
        return role.getColor() + "[" + role.getLabel() + "]";
    }

    private PropHuntArena getArena() {
        return this.arena;
    }

    public PlayerList getData() {
        return data;
    }

    public PropHuntRole getRole() {
        return role;
    }

    private String formatMessage(String str) {
        return str.replace("%team%", this.role.getLabel()).replace("%color%", this.role.getColor().toString());
    }
}
