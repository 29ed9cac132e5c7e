/*
 * Spawns a prop disguise by building a GameArmorStand116 in the location's native v1_16_R2 world
 * at its coordinates and yaw, and returns the Bukkit wrapper that this stand created.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R2.CraftWorld;

public final class ArmorStandFactory116 implements DisguiseFactory {
    
    private static BukkitArmorStand116 createStand(DisguiseItem spec, Location location) {
        // The native stand adds itself to the world in its own constructor.
        return (new GameArmorStand116(spec, ((CraftWorld)location.getWorld()).getHandle(), location.getX(), location.getY(), location.getZ(), location.getYaw())).getBukkitStand();
    }
    
    @Override
    public final PropDisguise spawnProp(DisguiseItem spec, Location loc){
        return createStand(spec, loc);
    }
    
}
