/*
 * Keeps a vertical stack of text lines, each a point from VersionBridge.createPoint rising 0.3 per
 * line from location, and shows them to the UUIDs in a viewer set. The set is either owned, with
 * the zone registered in a ProximityManager, or shared from a caller with no manager. setLines
 * grows or shrinks the stack, shows new lines to online viewers and hides dropped ones, then sends
 * the text. setReady and reset show or hide all lines for one viewer or for every viewer.
 */
package ro.syrilor.arcade;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public final class Hologram implements Arena {

    private Location location;
    private ProximityManager manager;
    private Set viewers;
    /**
     * Index 0 is the bottom line, at location's y. The array is empty until the first setLines
     * builds every line.
     */
    private Arena[] lines = new Arena[0];

    public Hologram(ProximityManager manager, Location location) {
        this.location = location;
        manager.addZone(this);
        this.manager = manager;
        viewers = new HashSet();
    }

    /**
     * Leaves manager null, so reset resolves viewers through Bukkit.getPlayer and unregisters
     * nothing.
     */
    public Hologram(Set viewers, Location location) {
        this.location = location;
        this.viewers = viewers;
    }

    @Override
    public final Location getSpawn() {
        return location;
    }

    @Override
    public final Set getPlayers() {
        return viewers;
    }

    public final boolean hasLineId(int id) {
        for (Arena holographic : lines) {
            if (holographic.getId() == id)
                return true;
        }
        return false;
    }

    @Override
    public final void reset() {
        // Hides every line from each viewer the player handler knows (or each online viewer when
        // there is no manager), then unregisters the zone if one was registered.
        for (UUID id : (Set<UUID>)viewers) {
            Player p;
            if (manager != null) {
                ArcadePlayer player = manager.getArcade().getPlayerHandler().get(id);
                p = player != null ? player.getPlayer() : null;
            } else {
                p = Bukkit.getPlayer(id);
            }
            if (p != null) {
                for (Arena line : lines) {
                    line.setSpectator(p, false);
                }
            }
        }
        if (manager != null)
            manager.removeZone(this);
    }

    @Override
    public final void setReady(ArcadePlayer player, boolean ready) {
        // Only lines that exist now are affected; lines added later by setLines are shown only to
        // viewers already in the set at that time.
        for (Arena line : lines) {
            line.setSpectator(player.getPlayer(), ready);
        }
    }

    public final void setLines(String... text) {
        if(text.length != lines.length){
            Hologram holo = this;
            Arena[] holograms = new Arena[text.length];
            if(holo.lines.length < text.length){
                for(int i = 0; i < holo.lines.length; i++){
                    holograms[i] = holo.lines[i];
                }
                World world = holo.location.getWorld();
                double y = holo.location.getY() + holo.lines.length * 0.3;
                for(int i = holo.lines.length; i < holograms.length; i++){
                    holograms[i] = VersionBridge.createPoint(world, holo.location.getX(), y, holo.location.getZ());
                    for (UUID id : (Set<UUID>)holo.viewers) {
                        Player player = Bukkit.getPlayer(id);
                        if (player != null) {
                            holograms[i].setSpectator(player, true);
                        }
                    }
                    y+=0.3;
                }

            } else {
                for(int i = 0; i < holograms.length; i++){
                    holograms[i] = holo.lines[i];
                }
                for (UUID id : (Set<UUID>)holo.viewers) {
                    Player player = Bukkit.getPlayer(id);
                    if (player != null)
                        for(int i = holograms.length; i < holo.lines.length; i++){
                            holo.lines[i].setSpectator(player, false);
                        }
                }
            }
            // The new array is swapped in only after the shrink branch has hidden the dropped
            // entries, which it reads from the old array.
            holo.lines = holograms;
        }
        for (UUID id : (Set<UUID>) viewers) {
            Player p = Bukkit.getPlayer(id);
            // Text is written in reverse: with three strings, text[2] goes to lines[0] at the
            // bottom and text[0] to lines[2] at the top, so the first string is shown highest.
            for (int i = text.length - 1; i >= 0; i--) {
                lines[text.length - 1 - i].sendMessage(p, text[i]);
            }
        }
    }

    /**
     * Repeats the resizing steps of setLines on this object's fields without sending any text.
     */
    private void resize(int to) {
        Arena[] holograms = new Arena[to];
        if (lines.length < to) {
            for (int i = 0; i < lines.length; i++) {
                holograms[i] = lines[i];
            }
            World world = location.getWorld();
            double y = location.getY() + lines.length * 0.3;
            for (int i = lines.length; i < holograms.length; i++) {
                holograms[i] = VersionBridge.createPoint(world, location.getX(), y, location.getZ());
                for (UUID id : (Set<UUID>) viewers) {
                    Player player = Bukkit.getPlayer(id);
                    if (player != null) {
                        holograms[i].setSpectator(player, true);
                    }
                }
                y+=0.3;
            }
        } else {
            for (int i = 0; i < holograms.length; i++) {
                holograms[i] = lines[i];
            }
            for (UUID id : (Set<UUID>) viewers) {
                Player player = Bukkit.getPlayer(id);
                if (player != null)
                    for (int i = holograms.length; i < lines.length; i++) {
                        lines[i].setSpectator(player, false);
                    }
            }
        }
        this.lines = holograms;
    }
}
