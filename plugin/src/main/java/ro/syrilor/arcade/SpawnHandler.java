package ro.syrilor.arcade;

import org.bukkit.Location;

/**
 * An NPC: its entity id, a spawn location and per-player visibility.
 */
public interface SpawnHandler {
	
	int getId();
	
	void setSpawn(Location spawn);
	
	void setVisibleTo(GamePlayer2 player, boolean value);
	
}
