/*
 * Pairs an NPC figure from the version adapter with a MultiLineHologram 1.9 blocks above it, both
 * shown to the same viewers. Only the stand registers with the tracker; its lines use the
 * shared-set constructor, so when the tracker adds or removes a viewer in this set and calls
 * setVisibleTo, the lines follow along with the figure.
 */
package ro.syrilor.arcade;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

public final class StandHologram implements Area {

    private Arcade arcade;
    private Location location;
    private EntityTracker tracker;
    private SpawnHandler stand;
    private MultiLineHologram lines;
    /**
     * Passed to the lines hologram, so both work from the same viewer entries.
     */
    private Set<UUID> viewers = new HashSet<>();

    public StandHologram(Arcade arcade, EntityTracker tracker, Location loc, ItemLoadout loadout) {
        lines = new MultiLineHologram(arcade, viewers, SpectatorMenu2.copyLocation(loc).add(0, 1.9, 0));
        ServerBridge bridge = Arcade.getVersionAdapter();
        location = loc;
        stand = bridge.createNpc(loc, TextUtil.randomColorCodes(8), loadout);
        this.tracker = tracker;
        this.arcade = arcade;
        tracker.register(this);
    }

    @Override
    public void reset() {
        UUID uuid;
        for (Iterator<UUID> iterator = viewers.iterator(); iterator.hasNext();) {
            GamePlayer2 p;
            // Only viewers with player data are hidden; the viewer set is left as it is.
            if ((p = arcade.getPlayerDataManager().getPlayerByUuid(uuid = iterator.next())) != null) {
                stand.setVisibleTo(p, false);
                lines.setVisibleTo(p, false);
            }
        }
        tracker.unregister(this);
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
        // Matches only the NPC's id, not those of the text lines.
        if (stand.getId() == id) {
            return true;
        }
        return false;
    }

    public void setLines(String... lines) {
        this.lines.setLines(lines);
    }

    @Override
    public void setVisibleTo(GamePlayer2 player, boolean spectator) {
        // The lines are changed before the figure, and both get the same flag.
        lines.setVisibleTo(player, spectator);
        stand.setVisibleTo(player, spectator);
    }

}
