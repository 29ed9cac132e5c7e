package ro.syrilor.arcade;

import java.util.function.Supplier;

import org.bukkit.ChatColor;
import org.bukkit.Material;

/**
 * The 16 terracotta colours a Block Party floor is made of. The order is the dye order and must
 * not change: saved floor layouts store each cell as an ordinal.
 */
public enum FloorColor {
	WHITE(Material.WHITE_TERRACOTTA, ChatColor.WHITE, () -> MessageTags.WHITE),
	ORANGE(Material.ORANGE_TERRACOTTA, ChatColor.GOLD, () -> MessageTags.ORANGE),
	MAGENTA(Material.MAGENTA_TERRACOTTA, ChatColor.LIGHT_PURPLE, () -> MessageTags.MAGENTA),
	LIGHT_BLUE(Material.LIGHT_BLUE_TERRACOTTA, ChatColor.AQUA, () -> MessageTags.LIGHT_BLUE),
	YELLOW(Material.YELLOW_TERRACOTTA, ChatColor.YELLOW, () -> MessageTags.YELLOW),
	LIME(Material.LIME_TERRACOTTA, ChatColor.GREEN, () -> MessageTags.LIME),
	PINK(Material.PINK_TERRACOTTA, ChatColor.LIGHT_PURPLE, () -> MessageTags.PINK),
	GRAY(Material.GRAY_TERRACOTTA, ChatColor.DARK_GRAY, () -> MessageTags.GRAY),
	LIGHT_GRAY(Material.LIGHT_GRAY_TERRACOTTA, ChatColor.GRAY, () -> MessageTags.LIGHT_GRAY),
	CYAN(Material.CYAN_TERRACOTTA, ChatColor.DARK_AQUA, () -> MessageTags.CYAN),
	PURPLE(Material.PURPLE_TERRACOTTA, ChatColor.DARK_PURPLE, () -> MessageTags.PURPLE),
	BLUE(Material.BLUE_TERRACOTTA, ChatColor.BLUE, () -> MessageTags.BLUE),
	BROWN(Material.BROWN_TERRACOTTA, ChatColor.DARK_RED, () -> MessageTags.BROWN),
	GREEN(Material.GREEN_TERRACOTTA, ChatColor.DARK_GREEN, () -> MessageTags.GREEN),
	RED(Material.RED_TERRACOTTA, ChatColor.RED, () -> MessageTags.RED),
	BLACK(Material.BLACK_TERRACOTTA, ChatColor.BLACK, () -> MessageTags.BLACK);

	private final Material material;
	private final ChatColor chatColor;
	/**
	 * Read on each call, so the name follows the messages loaded into MessageTags.
	 */
	private final Supplier<String> name;

	FloorColor(Material material, ChatColor chatColor, Supplier<String> name) {
		this.material = material;
		this.chatColor = chatColor;
		this.name = name;
	}

	public final Material getMaterial() {
		return material;
	}

	public final ChatColor getChatColor() {
		return chatColor;
	}

	public final String getName() {
		return name.get();
	}

	/**
	 * The name of the item showing the colour to stand on, in that colour.
	 */
	public final String getItemName() {
		return chatColor + getName();
	}

	/**
	 * The colour of a terracotta block, or null for any other material.
	 */
	public static FloorColor fromMaterial(Material material) {
		for (FloorColor color : values()) {
			if (color.material == material) {
				return color;
			}
		}
		return null;
	}
}
