/*
 * Lists every arcade game the plugin can run, pairing a constructor reference used as a factory
 * with a display name, two command aliases and a chat colour. createGame passes the plugin and the
 * constant itself to that factory, so each new game object is told which type it is. The id is
 * derived from the display name rather than given, and for every constant shown it equals the
 * primary alias.
 */
package ro.syrilor.arcade;

import java.util.function.BiFunction;

import org.bukkit.ChatColor;

public enum GameType
{
	/**
	 * Each cast gives the constructor reference a target type, so every game class must have a
	 * constructor taking (Arcade, GameType) and yield a GameType2.
	 */
	PARTY_GAMES((BiFunction<Arcade, GameType, GameType2>) PartyManager::new, "Party Games", "partygames", "pg", ChatColor.GOLD),
	MINI_WALLS((BiFunction<Arcade, GameType, GameType2>) MiniWallsGame::new, "Mini Walls", "miniwalls", "mw", ChatColor.YELLOW),
	SPLEGG((BiFunction<Arcade, GameType, GameType2>) SpleggMode::new, "Splegg", "splegg", "spg", ChatColor.RED),
	TEMPLE_RUN((BiFunction<Arcade, GameType, GameType2>) TempleRunGameType::new, "Temple Run", "templerun", "tr", ChatColor.GREEN),
	BOMB_LOBBERS((BiFunction<Arcade, GameType, GameType2>) BombLobbersMode::new, "Bomb Lobbers", "bomblobbers", "bl", ChatColor.DARK_PURPLE),
	TNT_RUN((BiFunction<Arcade, GameType, GameType2>) TntRunGameType::new, "TNT Run", "tntrun", "trun", ChatColor.WHITE),
	PROP_HUNT((BiFunction<Arcade, GameType, GameType2>) PropHuntGame2::new, "Prop Hunt", "prophunt", "ph", ChatColor.AQUA),
	QUAKE((BiFunction<Arcade, GameType, GameType2>) QuakeArena2::new, "Quake", "quake", "qk", ChatColor.DARK_GREEN),
	BLOCK_PARTY((BiFunction<Arcade, GameType, GameType2>) BlockPartyGame::new, "Block Party", "blockparty", "bp", ChatColor.LIGHT_PURPLE),
	TNT_TAG((BiFunction<Arcade, GameType, GameType2>) TntTagGameType::new, "TNT Tag", "tnttag", "tg", ChatColor.DARK_RED);
	
	private String displayName;
	private String[] aliases;
	private ChatColor color;
	private String id;
	/**
	 * Stored as a raw BiFunction, so createGame needs a cast and a factory returning the wrong
	 * type fails only there, with a ClassCastException.
	 */
	private BiFunction factory;
	
	private GameType(BiFunction factory, String displayName, String primaryAlias, String secondaryAlias, ChatColor color)
	{
		// Spaces are removed before lowercasing, e.g. "TNT Run" becomes "TNTRun" and then
		// "tntrun".
		this.id = displayName.replace(" ", "").toLowerCase();
		this.aliases = new String[] {primaryAlias, secondaryAlias};
		this.factory = factory;
		this.color = color;
		this.displayName = displayName;
	}
	
	public final String getDisplayName()
	{
		return this.displayName;
	}
	
	public final String getId()
	{
		return this.id;
	}
	
	public final ChatColor getColor()
	{
		return this.color;
	}
	
	public final String getPrimaryAlias()
	{
		return this.aliases[0];
	}
	
	public final String getSecondaryAlias()
	{
		return this.aliases[1];
	}
	
	/**
	 * Returns the stored array itself, so a caller that writes into it changes the aliases seen by
	 * every other caller.
	 */
	public final String[] getAliases()
	{
		return this.aliases;
	}
	
	/**
	 * Each call runs the factory again and returns a new game instance.
	 */
	public final GameType2 createGame(Arcade plugin)
	{
		return (GameType2)this.factory.apply(plugin, this);
	}		
}
