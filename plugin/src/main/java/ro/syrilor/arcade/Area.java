package ro.syrilor.arcade;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

public interface Area
{
	void reset();
	
	Location getSpawn();
	
	Set getPlayers();
	
	/**
	 * Derived from getSpawn, so that location must have a world.
	 */
	default UUID getWorldId()
	{
		return this.getSpawn().getWorld().getUID();
	}
	
	void setVisibleTo(GamePlayer2 player, boolean active);
}
