/*
 * Groups areas by world and decides for each player which of them are shown. Each area's
 * getPlayers set records who currently sees it, and this class adds or removes the player there
 * whenever it shows or hides the area, so the set and the visible state stay in step. removeAll
 * resets each area; the hologram classes unregister themselves in reset.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class EntityTracker {

    private Map<UUID, List<Area>> entitiesByWorld = new HashMap<>();

    public void register(Area entity) {
        UUID worldId = entity.getWorldId();
        List<Area> list = entitiesByWorld.get(worldId);
        if (list == null) {
            // A list is created on first use and dropped by unregister once empty, so a world has
            // an entry only while it holds an area.
            entitiesByWorld.put(worldId, list = new ArrayList<>());
        }
        list.add(entity);
    }

    public void unregister(Area entity) {
        UUID worldId = entity.getWorldId();
        List<Area> list = entitiesByWorld.get(worldId);
        if (list != null) {
            list.remove(entity);
            if (list.isEmpty()) {
                entitiesByWorld.remove(worldId);
            }
        }
    }

    public void removePlayer(GamePlayer2 player) {
        removePlayerFrom(player.getPlayer().getWorld().getUID(), player);
    }

    /**
     * Takes the world explicitly, so a caller can clear a world the player is no longer in.
     */
    public void removePlayerFrom(UUID worldId, GamePlayer2 player) {
        Player bukkitPlayer = player.getPlayer();
        List<Area> list = entitiesByWorld.get(worldId);
        if (list != null) {
            for (Area entity : list) {
                entity.setVisibleTo(player, false);
                entity.getPlayers().remove(bukkitPlayer.getUniqueId());
            }
        }
    }

    public void updateVisibility(GamePlayer2 player) {
        Player bukkitPlayer = player.getPlayer();
        Location playerLoc = bukkitPlayer.getLocation();
        List<Area> list = entitiesByWorld.get(bukkitPlayer.getWorld().getUID());
        if (list != null) {
            for (Area entity : list) {
                Location entityLoc = entity.getSpawn();
                if (entity.getPlayers().contains(bukkitPlayer.getUniqueId())) {
                    // 3048 is a squared distance, about 55.2 blocks; the same cut-off hides and
                    // shows, so a player 50 blocks away sees the area and one 56 blocks away does
                    // not.
                    if (playerLoc.distanceSquared(entityLoc) > 3048) {
                        entity.setVisibleTo(player, false);
                        entity.getPlayers().remove(bukkitPlayer.getUniqueId());
                    }
                } else {
                    if (playerLoc.distanceSquared(entityLoc) > 3048) {
                        continue;
                    }
                    entity.setVisibleTo(player, true);
                    entity.getPlayers().add(bukkitPlayer.getUniqueId());
                }
            }
        }
    }

    public void removeAll() {
        // Copied first because the reset of the hologram areas calls unregister, which edits these
        // lists and the map while they would be iterated.
        List<Area> list = new ArrayList<>();
        for (List<Area> perWorld : entitiesByWorld.values()) {
            list.addAll(perWorld);
        }
        for (Area entity : list) {
            entity.reset();
        }
    }
}
