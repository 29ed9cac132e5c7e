/*
 * Fixed set of four teams. Each carries a numeric id, a display name read through a supplier, a
 * wool data value, a firework color and a chat color.
 */
package ro.syrilor.arcade;

import java.util.function.Supplier;

import org.bukkit.ChatColor;
import org.bukkit.Color;

public enum TeamColor
{
	RED     (1, () -> Messages3.teamRed   , 14, Color.RED   , ChatColor.RED  ),
	BLUE    (2, () -> Messages3.teamBlue  , 3 , Color.AQUA  , ChatColor.AQUA ),
	GREEN   (3, () -> Messages3.teamGreen , 5 , Color.LIME  , ChatColor.GREEN),
	YELLOW  (4, () -> Messages3.teamYellow, 4 , Color.YELLOW, ChatColor.YELLOW);
	
	/**
	 * A supplier, so getName reads the Messages3 field each time it is called instead of fixing
	 * the name when the enum is built.
	 */
	private Supplier nameSupplier;
	private ChatColor chatColor;
	private Color fireworkColor;
	/**
	 * id gives TeamSetup its scoreboard team name, for example "1" for RED.
	 */
	private int id, woolData;
	
	private TeamColor(int id, Supplier nameSupplier, int woolData, Color fireworkColor, ChatColor chatColor)
	{
		this.id = id;
		this.nameSupplier = nameSupplier;
		this.chatColor = chatColor;
		this.woolData = woolData;
		this.fireworkColor = fireworkColor;
	}
	
	public int getId()
	{
		return this.id;
	}
	
	public Color getFireworkColor()
	{
		return this.fireworkColor;
	}
	
	public ChatColor getChatColor()
	{
		return this.chatColor;
	}
	
	public int getWoolData()
	{
		return this.woolData;
	}
	
	public String getName()
	{
		return (String) this.nameSupplier.get();
	}
}
