package ro.syrilor.arcade;

import org.bukkit.Location;

/**
 * Holds a spawn location, a count and per-player ready state.
 */
public interface SpawnHandler {
	
	int getCount();
	
	void setLocation(Location location);
	
	void setReady(GamePlayer2 player, boolean ready);
	
}
