/*
 * Creates a team's custom wither and a player's arrow fired along a direction.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Arrow;
import org.bukkit.util.Vector;

public interface WitherFactory {
    CustomWither spawnWither(TeamSetup arg);

    Arrow spawnArrow(ArenaPlayer player, Vector direction);
}
