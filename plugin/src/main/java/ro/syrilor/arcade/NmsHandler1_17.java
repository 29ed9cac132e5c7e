/*
 * Spawns a 1.17 prop by building a DisguiseStand1_17 in the location's world and returning the
 * stand's Bukkit-side disguise.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;

/**
 * Prop disguise factory for 1.17.
 */
public final class NmsHandler1_17 implements DisguiseFactory {

    @Override
    public final PropDisguise spawnProp(DisguiseItem settings, Location loc) {
        // The stand adds itself to the world in its constructor and sits 1.35 blocks below loc.
        return new DisguiseStand1_17(settings, ((CraftWorld) loc.getWorld()).getHandle(), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw()).getDisguise();
    }
}
