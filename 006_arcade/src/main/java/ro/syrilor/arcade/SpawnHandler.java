/*
 * Contract for a spawned object with an id, per-player visibility and movement.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;

public interface SpawnHandler {
	
	int getId();
	void setVisibleTo(ArcadePlayer player, boolean visible);
	void moveTo(Location loc);
	
}
