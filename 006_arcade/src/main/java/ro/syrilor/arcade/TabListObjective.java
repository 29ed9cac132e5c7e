/*
 * Wraps an optional player-list objective. setVisible(true) registers an objective named "List" in
 * the PLAYER_LIST slot, and false unregisters it. The title and score setters need it registered,
 * and scores are rounded doubles keyed by player name.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.util.NumberConversions;

public final class TabListObjective {
    private GameScoreboard arena;
    private Objective objective;

    public TabListObjective(GameScoreboard arena) {
        this.arena = arena;
    }

    private boolean hasObjective() {
        return (objective != null);
    }

    private void setTitle(String title) {
        objective.setDisplayName(title);
    }

    private void setVisible(boolean visible) {
        if (visible) {
            objective = arena.registerObjective("List");
            objective.setDisplaySlot(DisplaySlot.PLAYER_LIST);
        } else {
            objective.unregister();
            objective = null;
        }
    }

    private void setScore3(Player player, double score) {
        // NumberConversions.round maps the double to the nearest int, for example 4.6 to 5.
        objective.getScore(player.getName()).setScore(NumberConversions.round(score));
    }
}
