/*
 * Keeps a vertical stack of text lines, each a GameArena created by the version adapter at the
 * base X and Z and spaced 0.3 apart in height, for a set of viewer UUIDs. setLines grows or
 * shrinks the stack, spawning new lines for online viewers or hiding surplus ones from them, and
 * then sends every viewer the text with the first string on the highest line. One constructor
 * registers with an EffectTracker and owns its viewer set; the other shares a caller's set and
 * keeps no registry, so stop skips unregistering. stop and setPlayerActive toggle every current
 * line for a player.
 */
package ro.syrilor.arcade;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public final class MultiLineHologram implements GameArena
{
    private Arcade plugin;
    private Location location;
    private EffectTracker registry;
    private GameArena[] lines;
    private Set viewers;
    
    /**
     * Registers before the remaining fields are assigned, so the tracker receives an object whose
     * plugin and viewers are still unset at that point.
     */
    public MultiLineHologram(final Arcade plugin, final EffectTracker registry, final Location location) {
        this.lines = new GameArena[0];
        this.location = location;
        registry.register(this);
        
        this.plugin = plugin;
        this.registry = registry;
        this.viewers = new HashSet<>();
    }
    
    /**
     * The given set is kept by reference, so adding or removing viewers in it changes who this
     * stack serves.
     */
    public MultiLineHologram(final Arcade plugin, final Set viewers, final Location location) {
        this.lines = new GameArena[0];
        this.location = location;
        this.plugin = plugin;
        this.viewers = viewers;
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
     * Returns true if any line's getCountdown equals the id; an empty stack always returns false.
     */
    public final boolean hasEntity(final int entityId) {
        for (final GameArena line : this.lines) {
            if (line.getCountdown() == entityId) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final void stop() {
        for (final UUID viewer : (Set<UUID>) this.viewers) {
            final ArcadePlayer2 profile;
            if ((profile = this.plugin.getPlayerManager().getPlayer(viewer)) != null) {
                final Player player = profile.getPlayer();
                for (final GameArena line : this.lines) {
                    line.setSpectator(player, false);
                }
            }
        }
        if (this.registry != null) {
            this.registry.unregister(this);
        }
    }
    
    @Override
    public final void setPlayerActive(final ArcadePlayer2 profile, final boolean active) {
        for (final GameArena line : this.lines) {
            line.setSpectator(profile.getPlayer(), active);
        }
    }
    
    /**
     * The array is rebuilt only when the count changes; with an equal count the existing lines are
     * reused and only the text is resent.
     */
    public final void setLines(final String... lines) {
        if (lines.length != this.lines.length) {
            int i = 0;
            // New lines start just above the existing ones; e.g. base Y 64 with 2 lines growing to
            // 4 puts the new lines at 64.6 and 64.9.
            double n = this.location.getY() + this.lines.length * 0.3;
            final GameArena[] altLines = new GameArena[lines.length];
            if (this.lines.length < altLines.length) {
                while (i < this.lines.length) {
                    altLines[i] = this.lines[i];
                    ++i;
                }
                final World world = this.location.getWorld();
                double n2 = n;
                for (int j = this.lines.length; j < altLines.length; ++j) {
                    altLines[j] = Arcade.getVersionAdapter().createSpawnPoint(world, this.location.getX(), n2, this.location.getZ());
                    for (final UUID viewer : (Set<UUID>) this.viewers) {
                        UUID uuid;
                        Player player;
                        // Bukkit.getPlayer returns null for offline UUIDs, so only online viewers
                        // are shown the new line.
                        if ((player = Bukkit.getPlayer(uuid = viewer)) != null) {
                            altLines[j].setSpectator(player, true);
                        }
                    }
                    n2 += 0.3;
                }
            }
            else {
                // Shrinking keeps the lowest lines, index 0 being the base height, and hides the
                // higher ones from online viewers.
                for (int k = 0; k < altLines.length; ++k) {
                    altLines[k] = this.lines[k];
                }
                for (final UUID viewer2 : (Set<UUID>) this.viewers) {
                    UUID uuid2;
                    Player player2;
                    if ((player2 = Bukkit.getPlayer(uuid2 = viewer2)) != null) {
                        for (int l = altLines.length; l < this.lines.length; ++l) {
                            this.lines[l].setSpectator(player2, false);
                        }
                    }
                }
            }
            this.lines = altLines;
        }
        // Strings are placed in reverse so the first string sits on the highest line; with three
        // strings, lines[0] goes to the top element and lines[2] to the base one.
        for (final UUID uuid3 : (Set<UUID>) this.viewers) {
            final Player player3 = Bukkit.getPlayer(uuid3);
            for (int i2 = lines.length - 1; i2 >= 0; --i2) {
                this.lines[lines.length - 1 - i2].sendMessage(player3, lines[i2]);
            }
        }
    }
    
    /**
     * Applies the same grow or shrink as setLines to a given size without sending any text,
     * leaving new lines empty.
     */
    private void resizeLines(final int size) {
        int i = 0;
        double n = this.location.getY() + this.lines.length * 0.3;
        final GameArena[] altLines = new GameArena[size];
        if (this.lines.length < size) {
            while (i < this.lines.length) {
                altLines[i] = this.lines[i];
                ++i;
            }
            final World world = this.location.getWorld();
            double y = n;
            for (int j = this.lines.length; j < size; ++j) {
                altLines[j] = Arcade.getVersionAdapter().createSpawnPoint(world, this.location.getX(), y, this.location.getZ());
                for (final UUID viewer : (Set<UUID>) this.viewers) {
                    UUID uuid;
                    Player player;
                    if ((player = Bukkit.getPlayer(uuid = viewer)) != null) {
                        altLines[j].setSpectator(player, true);
                    }
                }
                y += 0.3;
            }
        }
        else {
            for (int k = 0; k < size; ++k) {
                altLines[k] = this.lines[k];
            }
            for (final UUID viewer2 : (Set<UUID>) this.viewers) {
                UUID uuid2;
                Player player2;
                if ((player2 = Bukkit.getPlayer(uuid2 = viewer2)) != null) {
                    for (int l = size; l < this.lines.length; ++l) {
                        this.lines[l].setSpectator(player2, false);
                    }
                }
            }
        }
        this.lines = altLines;
    }
}
