/*
 * Wraps one side of a HideAndSeekGame: a scoreboard team plus a PlayerList of tracked members,
 * which the listener keeps in step with the scoreboard entries. Both sides show name tags only to
 * their own team. Hiders are gray with friendly fire allowed, and seekers are green.
 */
package ro.syrilor.arcade;

import org.bukkit.ChatColor;
import org.bukkit.scoreboard.Team.OptionStatus;

public final class PropHuntTeam {

    private ScoreboardTeam scoreboardTeam;
    private HideAndSeekGame arena;
    private Role role;
    private PlayerList tracked;

    public PropHuntTeam(final HideAndSeekGame arena, final Role role) {
        this.tracked = new PlayerList();
        // The team is named after the role's weight, "1" for SEEKER and "3" for HIDER, so the two
        // teams in an arena get different names.
        this.scoreboardTeam = arena.getScoreboard().addTeam(String.valueOf(role.getWeight()));
        this.scoreboardTeam.setNameTagVisibility(OptionStatus.FOR_OWN_TEAM);
        if (role == Role.HIDER) {
            this.scoreboardTeam.setColor(ChatColor.GRAY);
            this.scoreboardTeam.setAllowFriendlyFire(true);
        } else {
            this.scoreboardTeam.setColor(ChatColor.GREEN);
        }
        this.role = role;
        this.arena = arena;
    }

    public final ScoreboardTeam getScoreboardTeam() {
        return this.scoreboardTeam;
    }

    public final String getDisplayName() {
        // Produces the role's chat color followed by the bracketed role name; the listener puts
        // this in front of in-game chat messages.
        return this.role.getChatColor() + "[" + this.role.getName() + "]";
    }

    private HideAndSeekGame getArena() {
        return this.arena;
    }

    public final PlayerList getTracked() {
        return this.tracked;
    }

    public final Role getRole() {
        return this.role;
    }

    private String formatMessage(final String s) {
        // Fills the %team% and %color% placeholders with this team's role name and chat color.
        return s.replace("%team%", this.role.getName()).replace("%color%", this.role.getChatColor().toString());
    }
}
