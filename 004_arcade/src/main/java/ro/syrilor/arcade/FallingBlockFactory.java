/*
 * Turns Bukkit block data into its server block state, spawns a CustomFallingBlock with it at the
 * location and returns the Bukkit FallingBlock view.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_20_R1.block.data.CraftBlockData;
import org.bukkit.entity.FallingBlock;

public final class FallingBlockFactory implements PlayerRouter
{
	@Override
	public final FallingBlock create(final Location location, final BlockData data) {
		return (FallingBlock) new CustomFallingBlock(location, ((CraftBlockData) data).getState()).getBukkitEntity();
	}
}
