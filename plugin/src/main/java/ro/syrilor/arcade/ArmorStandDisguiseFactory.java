/*
 * Spawns an armor-stand prop at a Location. Constructing a DisguiseStand2 from the location's NMS
 * world handle, coordinates and yaw adds the entity to that world, and the stand's
 * DisguiseArmorStand wrapper is handed back as the PropDisguise.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_14_R1.CraftWorld;

public final class ArmorStandDisguiseFactory implements DisguiseFactory {
	
	/**
	 * Method spawnDisguise.
	 * 
	 * @param disguiseType DisguiseItem
	 * @param spawn Location
	 * 
	 * @return DisguiseArmorStand
	 */
	private static DisguiseArmorStand spawnDisguise(DisguiseItem disguiseType, Location spawn) {
		DisguiseStand2 stand = new DisguiseStand2(disguiseType, ((CraftWorld) spawn.getWorld()).getHandle(), spawn.getX(),
			spawn.getY(), spawn.getZ(), spawn.getYaw());
		return stand.getDisguise();
	}

	@Override
	public final PropDisguise spawnProp(DisguiseItem disguiseType, Location spawn) {
        // The Location's world is cast to CraftWorld to reach its NMS handle, so a world object
        // that is not a CraftWorld throws ClassCastException here.
        DisguiseStand2 stand = new DisguiseStand2(disguiseType, ((CraftWorld) spawn.getWorld()).getHandle(), spawn.getX(),
                spawn.getY(), spawn.getZ(), spawn.getYaw());
        return stand.getDisguise();
	}
	
}
