/*
 * A Bukkit wither bound to one team, adding liveness, multi-line name display and skull launching;
 * getGameSettings reaches the team's game.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Wither;
import org.bukkit.entity.WitherSkull;
import org.bukkit.util.Vector;

public interface CustomWither extends Wither {
    boolean isAlive();

    TeamSetup getGame();

    default WallsArena getGameSettings() {
        return this.getGame().getGame();
    }

    void setNameLines(String... lines);

    WitherSkull launchSkull(Vector direction);
}
