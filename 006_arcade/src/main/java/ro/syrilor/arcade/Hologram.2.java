package ro.syrilor.arcade;

import org.bukkit.Location;

/**
 * A display moved by location and shown or hidden per player.
 */
public interface Hologram {
	
	int getId();
	void setVisibleTo(ArcadePlayer player, boolean visible);
	void moveTo(Location loc);
	
}
