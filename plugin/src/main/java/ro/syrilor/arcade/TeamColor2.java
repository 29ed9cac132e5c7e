package ro.syrilor.arcade;

import java.util.function.Supplier;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;

/**
 * Team colours in fixed order. The id, 1 to 4, also names the scoreboard team.
 */
public enum TeamColor2 {
    /**
     * Names come from suppliers, so each getName call reads the current Messages2 value instead of
     * one captured at enum load.
     */
    RED(1, () -> Messages2.teamRed, Material.RED_WOOL, Color.RED, ChatColor.RED),
    /**
     * BLUE uses light blue wool and AQUA for both colours, not plain blue.
     */
    BLUE(2, () -> Messages2.teamBlue, Material.LIGHT_BLUE_WOOL, Color.AQUA, ChatColor.AQUA),
    GREEN(3, () -> Messages2.teamGreen, Material.LIME_WOOL, Color.LIME, ChatColor.GREEN),
    YELLOW(4, () -> Messages2.teamYellow, Material.YELLOW_WOOL, Color.YELLOW, ChatColor.YELLOW);
    
    private int id;
    private Color color;
    private Material wool;
    private ChatColor chatColor;
    private Supplier nameSupplier;
    
    TeamColor2(final int id, final Supplier nameSupplier, final Material wool, final Color color, final ChatColor chatColor) {
        this.id = id;
        this.nameSupplier = nameSupplier;
        this.chatColor = chatColor;
        this.wool = wool;
        this.color = color;
    }

    public final int getId() {
        return this.id;
    }
    
    public final Color getColor() {
        return this.color;
    }
    
    public final ChatColor getChatColor() {
        return this.chatColor;
    }
    
    public final Material getWool() {
        return this.wool;
    }
    
    public final String getName() {
        return (String) this.nameSupplier.get();
    }
}
