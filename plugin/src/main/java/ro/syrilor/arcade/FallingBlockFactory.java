/*
 * Spawns a falling block entity from Bukkit block data; one implementation exists per server
 * internals package.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.FallingBlock;

public interface FallingBlockFactory {
    FallingBlock spawnFallingBlock(final Location location, final BlockData data);
}
