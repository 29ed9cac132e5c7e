/*
 * Creates a prop armor stand of a given mob kind at a location.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;

public interface ArmorStandFactory {
	public PropArmorStand spawnEntity(MobKind data, Location loc);
}
