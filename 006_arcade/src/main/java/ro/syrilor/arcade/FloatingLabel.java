package ro.syrilor.arcade;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

public final class FloatingLabel implements Arena {

    private Arena icon;
    private Location location;
    private ProximityManager manager;
    private Hologram hologram;
    private Set viewers;

    public FloatingLabel(ProximityManager manager, Location location, Kit item) {
        viewers = new HashSet();
        // The Hologram gets this same set object through its manager-less constructor, so it does
        // not register a second zone of its own.
        this.hologram = new Hologram(this.viewers, PlayerSettings.copyLocation(location).add(0, 1.9, 0));
        this.location = location;
        this.icon = VersionBridge.createHologram(location, TextUtil.getLabel(8), item);
        this.manager = manager;
        manager.addZone(this);
    }

    @Override
    public final void reset() {
        // Viewers the player handler no longer knows are skipped.
        for (UUID id : (Set<UUID>)viewers) {
            ArcadePlayer player = manager.getArcade().getPlayerHandler().get(id);
            if (player != null) {
                icon.setReady(player, false);
                hologram.setReady(player, false);
            }
        }
        manager.removeZone(this);
    }

    @Override
    public final Location getSpawn() {
        return location;
    }

    @Override
    public final Set getPlayers() {
        return viewers;
    }

    public final boolean hasIconId(int id) {
        if (icon.getId() == id)
            return true;
        return false;
    }

    public final void setLines(String... text) {
        hologram.setLines(text);
    }

    @Override
    public final void setReady(ArcadePlayer player, boolean ready) {
        hologram.setReady(player, ready);
        icon.setReady(player, ready);
    }
}
