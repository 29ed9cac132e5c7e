package ro.syrilor.arcade;

import java.util.function.Supplier;

import org.bukkit.ChatColor;
import org.bukkit.Material;

/**
 * Colours used by wool-based games. A colour can be found again from its wool material.
 */
public enum WoolColor
{
    /**
     * Names are read through suppliers, so each call reflects the current PlaceholderText value.
     */
    RED(() -> PlaceholderText.colorRed, Material.RED_WOOL, ChatColor.RED), 
    /**
     * This BLUE uses plain blue wool and ChatColor.BLUE, unlike TeamColor2.BLUE.
     */
    BLUE(() -> PlaceholderText.colorBlue, Material.BLUE_WOOL, ChatColor.BLUE), 
    GREEN(() -> PlaceholderText.colorGreen, Material.LIME_WOOL, ChatColor.GREEN), 
    YELLOW(() -> PlaceholderText.colorYellow, Material.YELLOW_WOOL, ChatColor.YELLOW), 
    ORANGE(() -> PlaceholderText.colorOrange, Material.ORANGE_WOOL, ChatColor.GOLD), 
    PURPLE(() -> PlaceholderText.colorPurple, Material.PURPLE_WOOL, ChatColor.DARK_PURPLE), 
    BLACK(() -> PlaceholderText.colorBlack, Material.BLACK_WOOL, ChatColor.BLACK), 
    WHITE(() -> PlaceholderText.colorWhite, Material.WHITE_WOOL, ChatColor.WHITE),
    /**
     * PINK has a fixed name, "Pink", so changes to PlaceholderText never affect it.
     */
    PINK(() -> "Pink", Material.PINK_WOOL, ChatColor.LIGHT_PURPLE);
    
    private ChatColor chatColor;
    private Material wool;
    private Supplier nameSupplier;
    
    WoolColor(final Supplier nameSupplier, final Material wool, final ChatColor chatColor) {
        this.nameSupplier = nameSupplier;
        this.chatColor = chatColor;
        this.wool = wool;
    }
    
    public final String getName() {
        return (String)this.nameSupplier.get();
    }
    
    public final ChatColor getChatColor() {
        return this.chatColor;
    }
    
    public final Material getWool() {
        return this.wool;
    }
    
    /**
     * Returns the colour code followed by the name, ready to use in chat.
     */
    @Override
    public final String toString() {
        return this.chatColor + this.getName();
    }
    
    /**
     * Returns the first colour whose wool matches. Any other material, including null, gives null,
     * so callers must check for it.
     */
    public static WoolColor fromWool(final Material wool) {
        for (final WoolColor color : values()) {
            if (color.wool == wool)
                return color;
        }
        return null;
    }
}
