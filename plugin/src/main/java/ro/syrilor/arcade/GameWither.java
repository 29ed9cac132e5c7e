package ro.syrilor.arcade;

import org.bukkit.entity.Wither;
import org.bukkit.entity.WitherSkull;
import org.bukkit.util.Vector;

public interface GameWither extends Wither
{
	boolean isAlive();
	
	GameTeam2 getArena();
	
	/**
	 * Shortcut to the game of the team this wither belongs to.
	 */
	default WallsGame getArenaWorld()
	{
		return this.getArena().getGame();
	}
	
	void broadcast(String... lines);
	
	WitherSkull shootSkull(Vector direction);
}
