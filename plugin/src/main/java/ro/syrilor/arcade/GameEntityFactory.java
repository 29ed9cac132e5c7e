/*
 * Creates the team withers and the arrows players fire in a game.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Arrow;
import org.bukkit.util.Vector;

public interface GameEntityFactory
{
	GameWither spawn(GameTeam2 team);
	
	Arrow spawnArrow(ArenaPlayer3 player, Vector direction);
}
