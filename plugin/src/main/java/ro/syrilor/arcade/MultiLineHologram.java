/*
 * Shows a stack of text lines above a location as per-player hologram entities made by the version
 * adapter, one entity per line, 0.3 blocks apart and growing upward. Who sees it is held in a UUID
 * set: the tracker constructor owns its own set and registers with the tracker, while the other
 * constructor shares a set the caller keeps, as StandHologram does. setLines grows or shrinks the
 * entity array to the line count, shows or hides the changed entities for current viewers, then
 * sends each viewer the text. reset hides every entity and leaves the tracker if there is one.
 */
package ro.syrilor.arcade;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public final class MultiLineHologram implements Area {

    private Location location;

    private Arcade arcade;
    private EntityTracker tracker;
    private Set<UUID> viewers;

    /**
     * Bottom line first: index 0 sits at the location's height, and each later index is 0.3
     * higher.
     */
    private PlayerFeedback[] entities = new PlayerFeedback[0];

    public MultiLineHologram(Arcade arcade, EntityTracker tracker, Location location) {
        this.location = location;
        tracker.register(this);
        this.arcade = arcade;
        this.tracker = tracker;
        viewers = new HashSet<>();
    }

    /**
     * No tracker here: visibility is driven by whoever owns the shared viewer set, and reset then
     * skips unregistering.
     */
    public MultiLineHologram(Arcade arcade, Set<UUID> viewers, Location location) {
        this.location = location;
        this.arcade = arcade;
        this.viewers = viewers;
    }

    @Override
    public Location getSpawn() {
        return location;
    }

    @Override
    public Set<UUID> getPlayers() {
        return viewers;
    }

    public boolean hasEntity(int id) {
        for (PlayerFeedback entity : entities) {
            if (entity.getId() == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        // Viewers whose player data is gone are skipped, and the set itself is not cleared here.
        for (UUID remove : viewers) {
            GamePlayer2 player = arcade.getPlayerDataManager().getPlayerByUuid(remove);
            if (player == null) {
                continue;
            }
            Player bukkitPlayer = player.getPlayer();
            for (PlayerFeedback entity : entities) {
                entity.setVisibleTo(bukkitPlayer, false);
            }
        }
        if (tracker != null) {
            tracker.unregister(this);
        }
    }

    @Override
    public void setVisibleTo(GamePlayer2 player, boolean spectator) {
        for (PlayerFeedback entity : entities) {
            entity.setVisibleTo(player.getPlayer(), spectator);
        }
    }

    public void setLines(String... lines) {
        if (lines.length != entities.length) {
            PlayerFeedback[] newEntities = new PlayerFeedback[lines.length];
            // Growing keeps the existing entities as they are and creates only the new ones.
            if (entities.length < newEntities.length) {
                for (int position = 0; position < entities.length; position++) {
                    newEntities[position] = entities[position];
                }
                World world = location.getWorld();
                // New lines start just above the current top one; e.g. with two lines already, the
                // third goes at the location's y plus 0.6.
                double height = location.getY() + 0.3 * entities.length;
                for (int position = entities.length; position < newEntities.length; position++) {
                    newEntities[position] = Arcade.getVersionAdapter().createHologramLine(world, location.getX(), height, location.getZ());
                    // A newly created line is shown at once to each online viewer, since the
                    // tracker only shows an area when a player first comes into range.
                    for (UUID uuid : viewers) {
                        Player player = Bukkit.getPlayer(uuid);
                        if (player == null) {
                            continue;
                        }
                        newEntities[position].setVisibleTo(player, true);
                    }
                    height += 0.3;
                }
            } else {
                // Shrinking keeps the lowest entities and hides the ones above the new count from
                // online viewers.
                for (int position = 0; position < newEntities.length; position++) {
                    newEntities[position] = entities[position];
                }
                for (UUID uuid : viewers) {
                    Player player = Bukkit.getPlayer(uuid);
                    if (player == null) {
                        continue;
                    }
                    for (int position = newEntities.length; position < entities.length; position++) {
                        entities[position].setVisibleTo(player, false);
                    }
                }
            }
            entities = newEntities;
        }
        for (UUID uuid : viewers) {
            Player player = Bukkit.getPlayer(uuid);
            // Text is written in reverse so lines[0] lands on the top entity: with three lines,
            // lines[2] goes on entity 0 at the bottom and lines[0] on entity 2.
            for (int index = lines.length - 1; index >= 0; index--) {
                entities[lines.length - 1 - index].setText(player, lines[index]);
            }
        }
    }

    @SuppressWarnings("unused")
    private void resize(int newSize) {
        PlayerFeedback[] newEntities = new PlayerFeedback[newSize];
        if (entities.length < newSize) {
            for (int position = 0; position < entities.length; position++) {
                newEntities[position] = entities[position];
            }
            World world = location.getWorld();
            double height = location.getY() + 0.3 * entities.length;
            for (int position = entities.length; position < newSize; position++) {
                newEntities[position] = Arcade.getVersionAdapter().createHologramLine(world, location.getX(), height, location.getZ());
                for (UUID uuid : viewers) {
                    Player player;
                    if ((player = Bukkit.getPlayer(uuid)) == null) {
                        continue;
                    }
                    newEntities[position].setVisibleTo(player, true);
                }
                height += 0.3;
            }
        } else {
            for (int position = 0; position < newSize; position++) {
                newEntities[position] = entities[position];
            }
            for (UUID uuid : viewers) {
                Player player;
                if ((player = Bukkit.getPlayer(uuid)) == null) {
                    continue;
                }
                for (int position = newSize; position < entities.length; position++) {
                    entities[position].setVisibleTo(player, false);
                }
            }
        }
        entities = newEntities;
    }

}
