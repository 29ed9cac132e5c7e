/*
 * Nine wool colors, each pairing a display name, a wool data value and a chat color, with a lookup
 * from a data value back to its color.
 */
package ro.syrilor.arcade;

import java.util.function.Supplier;

import org.bukkit.ChatColor;

public enum WoolColor
{
	RED(() -> Messages2.colorRed, 14, ChatColor.RED),
	BLUE(() -> Messages2.colorBlue, 11, ChatColor.BLUE),
	GREEN(() -> Messages2.colorGreen, 5, ChatColor.GREEN),
	YELLOW(() -> Messages2.colorYellow, 4, ChatColor.YELLOW),
	ORANGE(() -> Messages2.colorOrange, 1, ChatColor.GOLD),
	PURPLE(() -> Messages2.colorPurple, 10, ChatColor.DARK_PURPLE),
	BLACK(() -> Messages2.colorBlack, 15, ChatColor.BLACK),
	WHITE(() -> Messages2.colorWhite, 0, ChatColor.WHITE),
	/**
	 * PINK uses a fixed name instead of a message field.
	 */
	PINK(() -> "Pink", 6, ChatColor.LIGHT_PURPLE);
	
	private Supplier nameSupplier;
	private ChatColor chatColor;
	private int woolData;
	
	private WoolColor(Supplier nameSupplier, int woolData, ChatColor chatColor)
	{
		this.nameSupplier = nameSupplier;
		this.chatColor = chatColor;
		this.woolData = woolData;
	}
	
	public String getName()
	{
		return (String) this.nameSupplier.get();
	}
	
	public ChatColor getChatColor()
	{
		return this.chatColor;
	}
	
	public int getWoolData()
	{
		return this.woolData;
	}
	
	@Override
	public String toString()
	{
		// Prefixes the name with its chat color code, so the result can go straight into chat
		// text.
		return this.chatColor + this.getName();
	}
	
	public static WoolColor fromWoolData(int data)
	{
		// Scans in declaration order and returns the first color whose data matches, or null when
		// none does, as for any value not listed above.
		for(WoolColor wool : WoolColor.values())
		{
			if(wool.woolData == data)
			{
				return wool;
			}
		}
		return null;
	}
}
