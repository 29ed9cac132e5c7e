/*
 * Defines the two PropHunt roles, each with an order number used to name its scoreboard team, a
 * display name and colours.
 */
package ro.syrilor.arcade;

import java.util.function.Supplier;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;

public enum PropHuntRole {

	SEEKER(1, () -> MessageKeys.seekerTeam,
			Material.RED_WOOL, Color.RED, ChatColor.RED),
	HIDER(3, () -> MessageKeys.hiderTeam, 
			Material.LIGHT_BLUE_WOOL, Color.AQUA, ChatColor.AQUA);
	
    private int order;

	private Color color;
	private Material wool;
    private ChatColor chatColor;
    /**
     * Held as a supplier rather than a string, so getName reads the current MessageKeys value on
     * each call instead of the one present when the enum was created.
     */
    private Supplier nameSupplier;

	PropHuntRole(int order, Supplier nameSupplier,
				 Material wool, Color color, ChatColor chatColor) {
		this.order = order;
		this.nameSupplier = nameSupplier;
		this.chatColor = chatColor;
		
		this.wool = wool;
		this.color = color;
	}
	
	public final int getOrder() {
		return this.order;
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
		return (String) this.nameSupplier.get();
	}
}
