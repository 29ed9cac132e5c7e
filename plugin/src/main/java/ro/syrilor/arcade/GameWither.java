/*
 * A Wither that belongs to a team, shows hologram text and fires skulls; its game is reached
 * through that team.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Wither;
import org.bukkit.entity.WitherSkull;
import org.bukkit.util.Vector;

public interface GameWither extends Wither
{
	boolean isAlive();
	
	GameTeam2 getTeam();
	
	default WallsGame getGame()
	{
		return this.getTeam().getGame();
	}
	
	void setHologramLines(String... lines);
	
	WitherSkull shootSkull(Vector direction);
}
