/*
 * Creates props by building a PropEntity at a Location's coordinates and yaw in that Location's
 * world, and returns the PropBukkitStand that the entity made for itself.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_19_R1.CraftWorld;

public final class BukkitPropFactory implements PropSpawner {

	private static PropBukkitStand spawnBukkitStand(final PropType type, Location location) {
		// The world must be a CraftWorld, whose getHandle supplies the native world PropEntity
		// needs; the entity's constructor spawns it, so nothing else is added here.
		final PropEntity propEntity = new PropEntity(type, ((CraftWorld) location.getWorld()).getHandle(), location.getX(), location.getY(), location.getZ(), location.getYaw());
		return propEntity.getBukkitStand();
	}
	
	@Override
	public final Prop createProp(PropType type, Location location) {
		return spawnBukkitStand(type, location);
	}

}
