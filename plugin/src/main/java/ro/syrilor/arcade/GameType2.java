package ro.syrilor.arcade;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ro.syrilor.arcade.api.event.ArcadeLeaveEvent;

/**
 * The base class of a game type.
 * A GameType also handles the creation, management and destruction of the arenas of that type.
 */
public abstract class GameType2 
{

	private GameType info;
	protected Arcade arcade;
	
	protected ArcadeCommand listener;
	
	private ItemLoadout npcLoadout;
	
	protected FrameAnimation ticker;
	private Queue<StandHologram> npcs = new ArrayDeque<>();
	protected List<Location> npcLocations;
	
	private YamlConfig database;
	protected YamlConfig config;
	protected YamlConfig messages;
	
	/**
	 * Arenas keyed by id. Loading uses putIfAbsent, so an id already present keeps its first
	 * arena.
	 */
	private Map<String, Arena3> arenas = new HashMap<>();
	/**
	 * Shared by every arena without its own settings; initialize replaces entries with values read
	 * from config.
	 */
	protected Map<ConfigValue, Object> defaults = new HashMap<>();
	
	private boolean enabled;
	private String name;
	
	protected List<ConfigValue> statKeys = new ArrayList<>();
	private static final ConfigValue winsKey = new ConfigValue(Integer.class, "WINS");
	private static final ConfigValue playedKey = new ConfigValue(Integer.class, "PLAYED");

	public final GameType getInfo()
	{
		return info;
	}
	
	private YamlConfig getConfig()
	{
		return config;
	}
	
	private ArcadeCommand getListener()
	{
		return listener;
	}
	
	public final YamlConfig getDatabase()
	{
		return database;
	}
	
	private boolean isEnabled()
	{
		return enabled;
	}
	
	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	private List<Location> getNpcLocations() 
	{
		return null;
	}
	
	public final Map<ConfigValue, Object> getDefaults()
	{
		return defaults;
	}
	
	public final Queue<StandHologram> getNpcs()
	{
		return npcs;
	}
	
	public final ItemLoadout getNpcLoadout()
	{
		return npcLoadout;
	}
	
	public final void setNpcLoadout(ItemLoadout npcLoadout)
	{
		this.npcLoadout = npcLoadout;
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final void setName(String name)
	{
		this.name = name;
	}
	
	public final Map<String, Arena3> getArenas()
	{
		return arenas;
	}
	
	// Abstract methods
	// ===============================================
	
	/**
	 * 
	 * Create a arena instance from this game
	 * 
	 * @param id - The id of the arena instance
	 * @return new arena instance
	 */
	public abstract Arena3 createArena(String id);
	
	/**
	 * @return the settings of the arenas of this game type
	 */
	public abstract Map<UUID, ? extends PlayerStats> getPlayerStats();
	
	/**
	 * Handle whatever logic is needed once a player joins this game type
	 * 
	 * @param player - The player who joined
	 */
	public abstract void onJoin(GamePlayer2 player);
	
	/**
	 * Handle whatever logic is needed once a player leaves this game type
	 * 
	 * @param player - The player who left
	 */
	public abstract void onLeave(GamePlayer2 player);
	
	// General methods
	// ===============================================
	
	/**
	 * Create a new game type
	 * 
	 * @param arcade - The main instance behind this plugin
	 * @param info - The information of this game type
	 */
	protected GameType2(Arcade arcade, GameType info)
	{
		this.info = info;
		this.arcade = arcade;
		
		// Initialize the default command listener and all the configuration for this game type
		this.listener = new ArcadeCommand(arcade, info);
		this.config = new YamlConfig(arcade, "config.yml", "Games", info.getDisplayName());
		this.database = new YamlConfig(arcade, "database.yml", "Games", info.getDisplayName());
		this.messages = new YamlConfig(arcade, "messages.yml", "Games", info.getDisplayName());
		
		// loadDefaults is overridable and runs inside this constructor, so an override sees the
		// subclass fields before their initializers have run.
		this.loadDefaults(); // Load the options for the first time
	}
	
	/**
	 * Loads the basic arena settings that will be set by default for all the arena instances of this game type
	 */
	public void loadDefaults()
	{
		// Values are seconds, since Arena3.tick counts them down once every 20 ticks.
		defaults.put(Arena3.waitingTime, 60);
		defaults.put(Arena3.endingTime, 20);
	}
	
	/**
	 * Register here the stats keys of this game type
	 */
	public void registerStatKeys()
	{
		statKeys.add(winsKey);
		statKeys.add(playedKey);
	}
	
	/**
	 * Registers the commands and loads the NPCs, settings and saved arenas of this game type.
	 * This is also run each time {@link #reload()} is executed.
	 */
	public void initialize()
	{
		// Register the parent command
		Arcade.getVersionAdapter().registerCommand(listener);
		
		// Add all the sub commands in this listener
		listener.getSubCommands().add(new AddNpcCommand(arcade, this));
		listener.getSubCommands().add(new RemoveNpcCommand(this));
		listener.getSubCommands().add(new DeleteCommand(this));
		listener.getSubCommands().add(new ReloadCommand(this));
		listener.getSubCommands().add(new StartCommand(this));
		listener.getSubCommands().add(new StopCommand(this));
		listener.getSubCommands().add(new ListCommand(this));
		listener.getSubCommands().add(new SettingsCommand(this));
		listener.getSubCommands().add(new HelpCommand(listener));
		listener.getSubCommands().add(new JoinCommand(arcade, this));
		listener.getSubCommands().add(new LeaveCommand(arcade, this));
		listener.getSubCommands().add(new QuickJoinCommand(arcade, this));
		
		try {
			// Spawn the join NPCs saved in the database
			for (Location location : database.getLocations("JoinNPC")) {
				// The NPCs receive npcLoadout, so setNpcLoadout has to be called before initialize.
				npcs.add(new StandHologram(arcade, arcade.getEntityTracker(), location, npcLoadout));
			}
		}
		catch (ArcadeException e) // Catch any possible exceptions thrown by the plugin
		{
			// A failure ends NPC loading for the remaining locations, but the settings and arenas
			// below still load.
			Bukkit.getConsoleSender().sendMessage("[" + getInfo().getDisplayName() + "] JoinNPCs has failed to load.");
			Bukkit.getConsoleSender().sendMessage("REASON: " + e.getMessage());
		}
		
		// Read the saved settings, writing the defaults for the missing ones
		defaults.forEach((k, v) -> 
		{	
			// Replacing the value of an existing key is not a structural change, so putting into
			// defaults inside its own forEach does not throw.
			Object valueObj = config.get("Settings." + k);
			if (valueObj == null) {
				config.set("Settings." + k, v); // Since there are no previously set settings for this key, set the default
			}
			else {
				defaults.put(k, valueObj);
			}
		});
		
		try {
			config.save();
		}
		catch (IOException e) {}
		
		// Load the games that were previously saved
		if (database.isSection("Games"))
		{
			ConfigSection games = database.getSection("Games");
			
			for (String key : games.getKeys())
			{
				// An arena is created for every key but kept only when loadConfig succeeds.
				Arena3 arena = createArena(key);

				try {
					arena.loadConfig(games.getSection(key));
					arenas.putIfAbsent(key, arena);
					arena.updateSigns();
				}
				catch (ArcadeException e)
				{
					Bukkit.getConsoleSender().sendMessage("§c  The game with the ID \"" + key + "\" has failed to load.");
					Bukkit.getConsoleSender().sendMessage("§c  REASON: " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Used to reload all the config files for this game type.
	 */
	public final void reload()
	{
		// Arenas restore their blocks and stop before the files are reloaded and everything is
		// initialized again.
		shutdown();

		// Reload all the plugin configs after the needed methods have been run
		config.load();
		messages.load();
		database.load();
		
		initialize();
	}
	
	/**
	 * Restores and stops all the arenas, removes the NPCs and unregisters the commands of this game type
	 */
	public final void shutdown()
	{
		arenas.values().forEach(arena -> 
		{
			// All queued blocks are restored at once, newest first. stop then sees an empty queue
			// and sets WAITING rather than RESETING.
			while (arena.getBlockRestores().size() > 0) {
				arena.getBlockRestores().removeLast().update(true);
			}
			arena.stop();
		});
		arenas.clear();
		
		while (npcs.size() > 0) {
			npcs.poll().reset();
		}
		
		// unregister the commands which represent this game
		listener.getSubCommands().clear();
		Arcade.getVersionAdapter().unregisterCommand(listener);
	}
	
	/**
	 * The player used to join this arena.
	 */
	public void joinArena(Arena3 arena, GamePlayer2 gPlayer)
	{
		// The current player joining this arena
		Player player = gPlayer.getPlayer();
		
		gPlayer.getEntityTracker().removePlayer(gPlayer);
		arcade.getEntityTracker().removePlayer(gPlayer);
		
		// Show the joining player to the players of the same arena and hide everyone else from them
		arcade.getPlayerDataManager().forEachPlayer(gPlayer2 -> 
		{
			Player player2 = gPlayer2.getPlayer();
			
			// The current player isin the same arena as this player
			if (gPlayer2.isInGame() && gPlayer2.getArenaPlayer().getArena() == arena) {
				// The joiner is shown to players of the same arena, and every other player is
				// hidden from the joiner.
				player2.showPlayer(arcade, player);
			}
			else  {
				player.hidePlayer(arcade, player2);
			}
		});
	}
	
	/**
	 * The player used to leave a arena.
	 */
	public void leaveArena(Arena3 arena, GamePlayer2 gPlayer)
	{
		// The current player leaving this arena
		Player player = gPlayer.getPlayer();
		
		// Hide the leaving player from the players of the arena and show everyone to them
		arcade.getPlayerDataManager().forEachPlayer(gPlayer2 -> 
		{
			Player player2 = gPlayer2.getPlayer();
			
			// The current player is in the same arena as this player
			if (gPlayer2.isInGame() && gPlayer2.getArenaPlayer().getArena() == arena) {
				player2.hidePlayer(arcade, player);
			}
			
			// The leaver sees every player again, whatever arena they are in.
			player.showPlayer(arcade, player2);
		});
		
		gPlayer.setArenaPlayer(null);
		// The scheduler is optional; without one the leave is only passed on through the event.
		if (arcade.getAutoJoin() != null) {
			arcade.getAutoJoin().sendToServer(player);
		}
		
		Bukkit.getPluginManager().callEvent(new ArcadeLeaveEvent(arena, player));
	}
	
	private void rejoinArena(Arena3 game, GamePlayer2 player)
	{
		joinArena(game, player);
	}
	
	/**
	 * Find the best possible game to join for the player
	 */
	public final Arena3 findBestArena(GamePlayer2 gPlayer)
	{
		Arena3 best = null;
		
		for (Arena3 arena : arenas.values())
		{
			// This arena is not available for the provided player
			if (!arena.canJoin(gPlayer, false)) {
				continue;
			}
			
			// The number of players in the current arena
			int compute = arena.getPlayers().size();
			
			// Prefer the fullest arena, breaking ties randomly
			if (best == null || best.getPlayers().size() < compute || best.getPlayers().size() == compute && RandomUtil.nextBoolean())
			{
				best = arena;
				continue;
			}
		}
		
		return best;
	}
	
	/**
	 * The player used to force start a game from the command.
	 */
	public static void forceStart(Arena3 game, CommandSender output)
	{
		if (game.getState() == GameState.WAITING) {
			
			// A forced start skips the countdown but still needs the minimum number of players.
			if (game.getPlayers().size() >= game.getMinPlayers()) {
				game.start();
			}
			else {
				output.sendMessage("§cThe game requires at least " + game.getMinPlayers() + " players for it to start!");
			}
		}
		else {
			output.sendMessage("§cThe game is already started!");
		}
	}
	
	/**
	 * The player used to force stop a game from the command.
	 */
	public static void forceStop(Arena3 game, CommandSender output)
	{
		if (game.getState().isStarted()) {
			game.stop();
		}
		else {
			output.sendMessage("§cThe game is not started!");
		}
	}
	
	/**
	 * Dispatches the given commands from the console
	 * 
	 * @param commands - The commands you want to be dispatched
	 * @param player - The name that replaces %player% in the commands
	 */
	public static void dispatchCommands(List<String> commands, String player)
	{
		for (String command : commands) {
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player));
		}
	}
	
	// Utils
	// ===============================================
	
	private int countPlayers()
	{
		int count = 0;
		
		for (Arena3 arena : arenas.values()) {
			count += arena.getPlayers().size();
		}
		
		return count;
	}
	
	/**
	 * Replaces the placeholders of this game type in the given text
	 */
	public final String replacePlaceholders(String str)
	{
		int count = countPlayers();
		
		str = str.replace("%type%", name);
		str = str.replace("%type_color%", info.getColor().toString());
		str = str.replace("%players%", TextUtil.withThousandsSeparators(count));
		
		return str;
	}
	
	/**
	 * Updates the arenas of this game type and the NPC holograms associated to it
	 */
	public void tick(long tick)
	{
		// The animation advances every tick, so ticker must be set before the first tick.
		ticker.tick(tick);
		
		if (tick % 20L == 0L)
		{	
			// Update the NPCs additional data every second
			String[] lines = TextUtil.mapArray(Messages.hologramLines, line -> replacePlaceholders(line));
			for (StandHologram holo : npcs)
				holo.setLines(lines);
		}
		
		// Tick all the game instances
		for (Arena3 arena : arenas.values()) 
		{
			// The non-empty games
			if (arena.getPlayers().size() > 0)
			{
				// Update the arena scoreboard title only if the arena is joinable
				if (arena.getState().isJoinable()) {
					// The animated title is shown only while the arena is joinable.
					arena.getScoreboardManager().getStatusBoard().setTitle(ticker.currentFrame());
				}
				
				try {
					// An exception stops this arena alone; the other arenas keep ticking.
					arena.tick(tick);
				}
				catch (Exception e)
				{
					arena.getPlayers().broadcastMessage("§cSomething has gone extremly wrong and the game had to be closed, please contact the developer!");
					e.printStackTrace();
					arena.stop();
				}
			}
		}
	}
	
}
