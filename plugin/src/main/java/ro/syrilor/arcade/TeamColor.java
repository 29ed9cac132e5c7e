/*
 * Lists the two team colours and what each supplies: an id, a name, a wool material, a Bukkit
 * colour for particles and a chat colour.
 */
package ro.syrilor.arcade;

import java.util.function.Supplier;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;

public enum TeamColor {
	/**
	 * The name is fetched through a supplier each time, so values reloaded into Messages3 are
	 * picked up.
	 */
	RED(1, () -> { return Messages3.TEAM_RED; }, Material.RED_WOOL, Color.RED, ChatColor.RED),
	BLUE(2, () -> { return Messages3.TEAM_BLUE; }, Material.LIGHT_BLUE_WOOL, Color.AQUA, ChatColor.AQUA);
	
	private int id;
	private Color color;
	private Material wool;
	private ChatColor chatColor;
	private Supplier nameSupplier;
	
	private TeamColor(final int id, final Supplier nameSupplier, final Material wool, final Color color, final ChatColor chatColor) {
		this.id = id;
		this.nameSupplier = nameSupplier;
		this.chatColor = chatColor;
		this.wool = wool;
		this.color = color;
	}
	
	private int getId() {
		return this.id;
	}
	
	public final Color getColor() {
		return this.color;
	}
	
	public final ChatColor getChatColor() {
		return this.chatColor;
	}
	
	private Material getWool() {
		return this.wool;
	}

	public final String getColoredName() {
		// The chat colour is prefixed, so the name shows up in the team's colour.
		return this.chatColor + (String)nameSupplier.get();
	}
	
	private String getName() {
		return (String)nameSupplier.get();
	}
}
