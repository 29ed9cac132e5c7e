/*
 * Pairs a display entity created by the version adapter at a location with a MultiLineHologram of
 * text placed 1.9 above the block centre, both driven by one shared viewer set. Only this object
 * registers with the EffectTracker, at construction, and stop hides both parts from every viewer
 * the player manager still knows before unregistering. setPlayerActive toggles a profile on both
 * parts.
 */
package ro.syrilor.arcade;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

public final class DisplayHologram implements GameArena
{
    private Arcade plugin;
    private EffectTracker registry;
    private Location location;
    private GameArena display;
    private MultiLineHologram hologram;
    private Set viewers;
    
    /**
     * The viewer set is passed to the hologram by reference, so both parts read the same
     * membership; the set-based hologram constructor does not register itself.
     */
    public DisplayHologram(Arcade plugin, EffectTracker registry, Location location, NpcAppearance display) {
        this.viewers = new HashSet();
        this.hologram = new MultiLineHologram(plugin, this.viewers, LocationUtil.center(location).add(0.0, 1.9, 0.0));
        ServerBridge version = Arcade.getVersionAdapter();
        this.location = location;
        this.display = version.createHologram(location, TextUtils.randomColors(8), display);
        this.registry = registry;
        this.plugin = plugin;
        registry.register(this);
    }
    
    @Override
    public final void stop() {
        for (UUID viewer : (Set<UUID>) this.viewers) {
            ArcadePlayer2 profile;
            if ((profile = this.plugin.getPlayerManager().getPlayer(viewer)) != null) {
                this.display.setPlayerActive(profile, false);
                this.hologram.setPlayerActive(profile, false);
            }
        }
        this.registry.unregister(this);
    }
    
    @Override
    public final Location getSpawn() {
        return this.location;
    }
    
    @Override
    public final Set getPlayers() {
        return this.viewers;
    }
    
    /**
     * Matches only the display's getCountdown value; ids of the text lines are not checked here.
     */
    public final boolean hasEntity(int entityId) {
        if (this.display.getCountdown() == entityId) {
            return true;
        }
        return false;
    }
    
    public final void setLines(String... lines) {
        this.hologram.setLines(lines);
    }
    
    @Override
    public final void setPlayerActive(ArcadePlayer2 profile, boolean spectates) {
        this.hologram.setPlayerActive(profile, spectates);
        this.display.setPlayerActive(profile, spectates);
    }
}
