/*
 * Defines a contract for spawning primed TNT from a TntContext with a launch velocity.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.Vector;

public interface TntSpawner {
    TNTPrimed spawnTnt(TntContext context, Vector velocity);
}
