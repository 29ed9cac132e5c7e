/*
 * Spawns prop stands on the 1.12 server by building the internal disguise entity in the location's
 * world and returning its Bukkit wrapper.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;

public final class ArmorStandFactoryV112 implements ArmorStandFactory {
	private static PropArmorStandV112 createDisguise(MobKind ability, Location loc) {
		return new DisguiseArmorStandV112(ability, ((CraftWorld) loc.getWorld()).getHandle(), loc.getX(), loc.getY(),
				loc.getZ(), loc.getYaw()).getBukkitStand();
	}

	@Override
	public final PropArmorStand spawnEntity(MobKind ability, Location location) {
		return createDisguise(ability, location);
	}
}
