/*
 * Contract for a location that holds a set of players inside it; getWorldId derives the world from
 * that location.
 */
package ro.syrilor.arcade;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

public interface ProximityTarget {
    void reset();

    Location getLocation();

    Set getPlayers();

    default UUID getWorldId() {
        return getLocation().getWorld().getUID();
    }

    void setInside(ArcadePlayer arenaPlayer, boolean ready);
}
