/*
 * Single-method contract for making a Prop of a given PropType at a Location.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;

public interface PropFactory {
	public Prop createProp(PropType type, Location location);
}
