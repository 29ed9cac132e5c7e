/*
 * Declares a value getter and handlers for a player's text, a player's flag and coordinates.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public interface PlayerTarget {

    int getValue();

    void handleText(Player player, String text);

    void handleFlag(Player player, boolean enabled);

    void handleCoords(double x, double y, double z);

}
