package ro.syrilor.arcade;

import org.bukkit.Location;

/**
 * Creates a prop disguise of the given item at the given location.
 */
public interface DisguiseFactory {
	/**
	 * Method createDisguise.
	 * 
	 * @param disguiseType DisguiseItem
	 * @param spawn Location
	 * 
	 * @return PropDisguise
	 */
	public PropDisguise createDisguise(DisguiseItem disguiseType, Location spawn);
	
}
