/*
 * The two prop-hunt sides, each with a weight, a wool material, a color and a chat color. Display
 * names come from suppliers that read Messages fields, so every getName call returns whatever text
 * Messages holds at that moment.
 */
package ro.syrilor.arcade;

import java.util.function.Supplier;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;

public enum Role {
    /**
     * SEEKER's weight of 1 and HIDER's weight of 3 become their scoreboard team names in
     * PropHuntTeam.
     */
    SEEKER(1, () -> Messages.seekerTeam, Material.RED_WOOL, Color.RED, ChatColor.RED), 
    HIDER(3, () -> Messages.hiderTeam, Material.LIGHT_BLUE_WOOL, Color.AQUA, ChatColor.AQUA);

    private int weight;
    private Color color;
    private Material wool;
    private ChatColor chatColor;
    private Supplier<String> nameSupplier;

    Role(final int weight, final Supplier<String> nameSupplier, final Material wool, final Color color, final ChatColor chatColor) {
        this.weight = weight;
        this.nameSupplier = nameSupplier;
        this.chatColor = chatColor;
        this.wool = wool;
        this.color = color;
    }

    public final int getWeight() {
        return this.weight;
    }

    private Color getColor() {
        return this.color;
    }

    public final ChatColor getChatColor() {
        return this.chatColor;
    }

    private Material getWool() {
        return this.wool;
    }

    public final String getName() {
        // The supplier is called again on each use and its result is not cached, so reloaded
        // messages take effect straight away.
        return this.nameSupplier.get();
    }
}
