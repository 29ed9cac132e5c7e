/*
 * Turns a disguise item and a Bukkit location into a spawned armor-stand prop, unwrapping the
 * world to its server handle and returning the stand's Bukkit-side disguise wrapper.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;

/**
 * Entity factory.
 */
public final class DisguiseStandFactory implements DisguiseFactory {

    private static BukkitArmorStand116R3 spawnDisguise(DisguiseItem entry, Location spawn) {
        return new DisguiseStand(entry, ((CraftWorld) spawn.getWorld()).getHandle(), spawn.getX(), spawn.getY(), spawn.getZ(), spawn.getYaw()).getDisguise();
    }

    @Override
    public final PropDisguise spawnProp(DisguiseItem settings, Location loc) {
        // Constructing the stand also spawns it, so the returned wrapper is already live.
        return new DisguiseStand(settings, ((CraftWorld) loc.getWorld()).getHandle(), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw()).getDisguise();
    }
}
