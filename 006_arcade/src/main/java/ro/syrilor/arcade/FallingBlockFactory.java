/*
 * Defines a contract for creating a falling block entity at a location from a material and a data
 * byte.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.FallingBlock;

public interface FallingBlockFactory {
    FallingBlock createFallingBlock(Location loc, Material type, byte data);
}
