/*
 * Spawns a FollowArmorStand from a StandConfig in the world of a Bukkit location and returns its
 * ArmorStandWrapper, so callers work with the Bukkit-side wrapper and not the server entity.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_20_R1.CraftWorld;

public final class ArmorStandFactory implements PlayerRouter
{
    private static ArmorStandWrapper spawnStand(final StandConfig config, final Location location) {
        return new FollowArmorStand(config, ((CraftWorld) location.getWorld()).getHandle(), location.getX(), location.getY(), location.getZ(), location.getYaw()).getStandWrapper();
    }
	
	@Override
	public final StandWrapper create(final StandConfig config, final Location location) {
		// The location's world must be a CraftWorld, or the cast throws.
		return new FollowArmorStand(config, ((CraftWorld) location.getWorld()).getHandle(), location.getX(), location.getY(), location.getZ(), location.getYaw()).getStandWrapper();
	}
}
