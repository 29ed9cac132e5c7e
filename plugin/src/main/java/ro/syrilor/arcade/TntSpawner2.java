/*
 * Spawns a primed TNT for a game player with a given motion vector, so that callers can launch TNT
 * without depending on a server version.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.Vector;

public interface TntSpawner2 {
	TNTPrimed spawnTnt(final GamePlayer3 player, final Vector vector);
}
