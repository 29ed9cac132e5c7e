/*
 * Declares a count, a location setter and a per-player active setter.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;

public interface LocationTarget {

    int getCount();

    void setLocation(Location location);

    void setActive(ArcadePlayer arcadePlayer, boolean pickedUp);

}
