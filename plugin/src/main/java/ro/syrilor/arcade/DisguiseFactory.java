/*
 * Declares the single operation that creates a prop disguise for an item at a location.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;

public interface DisguiseFactory {
	public PropDisguise spawnProp(DisguiseItem disguiseType, Location spawn);
	
}
