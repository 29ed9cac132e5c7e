/*
 * Tracks which players are within range of each Arena2 zone. Zones are grouped by world UUID, so a
 * player is only checked against zones in their current world. updatePlayer compares squared
 * distance to each zone's spawn to mark the player entering or leaving. exitZonesInWorld drops the
 * player from every zone of a given world, and tickZones resets all zones.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class ProximityManager {
    private Arcade arcade;
    /**
     * Maps each world UUID to a list of its zones. A list is created on the first add, and the key
     * is removed when its last zone goes, so a list found in the map is never empty.
     */
    private Map zonesByWorld = new HashMap<>();

    public ProximityManager(Arcade arcade) {
        this.arcade = arcade;
    }

    public final Arcade getArcade() {
        return arcade;
    }

    public final void addZone(Arena2 zone) {
        UUID worldId = zone.getWorldId();
        List zones = (List) zonesByWorld.get(worldId);
        if (zones == null) {
            zones = new ArrayList();
            zonesByWorld.put(worldId, zones);
        }
        zones.add(zone);
    }

    public final void removeZone(Arena2 zone) {
        UUID worldId = zone.getWorldId();
        List zones = (List) zonesByWorld.get(worldId);
        if (zones != null) {
            zones.remove(zone);
            if (zones.isEmpty())
                zonesByWorld.remove(worldId);
        }
    }

    public final void removePlayerFromWorld(ArcadePlayer arenaPlayer) {
        // Uses the world the player is in now, so only zones in that world lose the player.
        exitZonesInWorld(arenaPlayer.getPlayer().getWorld().getUID(), arenaPlayer);
    }

    public final void exitZonesInWorld(UUID worldId, ArcadePlayer arenaPlayer) {
        Player player = arenaPlayer.getPlayer();
        List zones = (List) zonesByWorld.get(worldId);
        if (zones == null)
            return;
        for (Iterator it1 = zones.iterator(); it1.hasNext(); ) {
            Arena2 zone = (Arena2) it1.next();
            // Each zone is first told the player is no longer ready, then the UUID is dropped from
            // its player set.
            zone.setReady(arenaPlayer, false);
            zone.getPlayers().remove(player.getUniqueId());
        }
    }

    public final void updatePlayer(ArcadePlayer arenaPlayer) {
        Player player = arenaPlayer.getPlayer();
        Location playerLoc = player.getLocation();
        List zones = (List) zonesByWorld.get(player.getWorld().getUID());
        if (zones == null)
            return;
        for (Iterator it1 = zones.iterator(); it1.hasNext(); ) {
            Arena2 zone = (Arena2) it1.next();
            Location targetLoc = zone.getSpawn();
            // Players already inside get only the leave check, and players outside get only the
            // enter check. setReady is therefore called once per crossing, not on every update.
            if (zone.getPlayers().contains(player.getUniqueId())) {
                // 3048 is a squared distance, so the range is about 55.2 blocks from the zone
                // spawn.
                if (playerLoc.distanceSquared(targetLoc) > 3048.0D) {
                    zone.setReady(arenaPlayer, false);
                    zone.getPlayers().remove(player.getUniqueId());
                }
                continue;
            }
            if (playerLoc.distanceSquared(targetLoc) <= 3048.0D) {
                zone.setReady(arenaPlayer, true);
                zone.getPlayers().add(player.getUniqueId());
            }
        }
    }

    public final void tickZones() {
        // Every world's zones are first copied into one flat list, and each zone is then reset.
        List zoneList = new ArrayList();
        for (Iterator it = zonesByWorld.values().iterator(); it.hasNext();) {
            List zones = (List) it.next();
            zoneList.addAll(zones);
        }
        for (Iterator iterator1 = zoneList.iterator(); iterator1.hasNext();) {
            Arena2 zone = (Arena2) iterator1.next();
            zone.reset();
        }
    }
}
