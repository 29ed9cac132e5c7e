package ro.syrilor.arcade;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

public interface Area
{
	void reset();
	
	Location getLocation();
	
	Set getPlayers();
	
	/**
	 * Derived from getLocation, so that location must have a world.
	 */
	default UUID getWorldId()
	{
		return this.getLocation().getWorld().getUID();
	}
	
	void setPlayerActive(GamePlayer2 player, boolean active);
}
