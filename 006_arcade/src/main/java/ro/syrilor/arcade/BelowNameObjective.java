/*
 * Wraps an optional scoreboard objective shown under player names. setBelowNameVisible(true)
 * registers an objective named "Below" on the GameScoreboard, and false unregisters it and clears
 * the field. setTitle and setScore2 dereference the objective, so they only work while it is
 * visible.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.util.NumberConversions;

public final class BelowNameObjective {
    private GameScoreboard arena;
    private Objective objective;

    public BelowNameObjective(GameScoreboard arena) {
        this.arena = arena;
    }

    private boolean hasObjective() {
        return (objective != null);
    }

    public final void setTitle(String title) {
        objective.setDisplayName(title);
    }

    public final void setBelowNameVisible(boolean visible) {
        if (visible) {
            objective = arena.registerObjective("Below");
            objective.setDisplaySlot(DisplaySlot.BELOW_NAME);
        } else {
            objective.unregister();
            objective = null;
        }
    }

    public final void setScore2(Player player, double score) {
        // The double is rounded to the nearest whole score, so 2.5 becomes 3, and it is keyed by
        // the player's name.
        objective.getScore(player.getName()).setScore(NumberConversions.round(score));
    }
}
