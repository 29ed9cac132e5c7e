/*
 * Runs one arena's round: players wait in the lobby while WAITING, tick counts a start timer once
 * a second when at least minPlayers are present and then calls start, startEnding turns players
 * into spectators and runs an end timer, and stop detaches everyone and returns the arena to
 * WAITING, or to RESETING while queued blocks are restored. The start and end timers share
 * countdown, and the starting flag tells whether the start timer is running. Settings come from
 * the game type's defaults unless loadConfig found "Settings.Enabled", which fills a per-arena
 * map. replacePlaceholders renders the chat, scoreboard and sign text that updateSigns writes
 * every second.
 */
package ro.syrilor.arcade;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.data.type.WallSign;
import org.bukkit.entity.Player;

import ro.syrilor.arcade.api.event.ArcadeStartEvent;
import ro.syrilor.arcade.api.event.ArcadeStopEvent;

public abstract class Arena3
{

	private String arenaId;
	private String displayName;
	private Location lobby;
	private int minPlayers;
	protected int maxPlayers;
	
	/**
	 * True while the start timer runs: tick sets it once enough players are present, and start,
	 * stop or a drop below minPlayers clears it.
	 */
	private boolean starting;
	protected int countdown; // Either the countdown timer for starting or stopping
	
	protected GameState state = GameState.WAITING;
	protected ScoreboardManager scoreboardManager = new ScoreboardManager();
	private List<Location> signs = new ArrayList<>();
	/**
	 * Created in start and set to null in stop, so it is null whenever no round is running.
	 */
	private SpectatorMenu2 session;
	
	/**
	 * Stays null unless loadConfig read "Settings.Enabled"; while null, getSettings returns the
	 * game type's defaults map.
	 */
	private Map<ConfigValue, Object> settings;
	/**
	 * Block states to put back after a round; if the deque is not empty, stop hands the arena to
	 * the rollbacks instead of setting WAITING.
	 */
	protected Deque<BlockState> blockRestores = new ArrayDeque<>();
	protected EnumSet<EventFlag> eventTypes = EnumSet.noneOf(EventFlag.class);
	
	protected Arcade arcade;
	
	/**
	 * Setting keys whose values are second counts loaded into countdown; GameType2.loadDefaults
	 * gives them 60 and 20.
	 */
	public final static ConfigValue waitingTime = new ConfigValue(Integer.class, "Waiting");
	public final static ConfigValue endingTime = new ConfigValue(Integer.class, "Ending");
	
	public Arena3(Arcade arcade, String id)
	{
		this.arenaId = id;
		this.arcade = arcade;
	}
	
	public final int getMinPlayers()
	{
		return minPlayers;
	}
	
	public final void setMinPlayers(int minPlayers)
	{
		this.minPlayers = minPlayers;
	}
	
	public final String getDisplayName()
	{
		return displayName;
	}
	
	public final void setDisplayName(String displayName)
	{
		// Underscores become spaces, as loadConfig also does for the saved name.
		this.displayName = displayName.replace('_', ' ');
	}
	
	public final int getMaxPlayers()
	{
		return maxPlayers;
	}
	
	public final void setMaxPlayers(int maxPlayers)
	{
		this.maxPlayers = maxPlayers;
	}
	
	public final String getArenaId()
	{
		return arenaId;
	}
	
	public final Arcade getArcade()
	{
		return arcade;
	}
	
	public final Location getLobby()
	{
		return lobby;
	}
	
	public final void setLobby(Location lobby)
	{
		this.lobby = lobby;
	}
	
	public final SpectatorMenu2 getSession()
	{
		return session;
	}
	
	public abstract CuboidRegion getRegion();
	
	public abstract Location getSpawn();
	
	public abstract GameType2 getType2();
	
	public final GameState getState()
	{
		return state;
	}
	
	public final void setState(GameState state)
	{
		this.state = state;
	}
	
	public abstract ArenaPlayerList getPlayers();

	public final List<Location> getSigns()
	{
		return signs;
	}

	public final ScoreboardManager getScoreboardManager()
	{
		return scoreboardManager;
	}
	
	public final EnumSet<EventFlag> getEventTypes()
	{
		return eventTypes;
	}
	
	public final Deque<BlockState> getBlockRestores()
	{
		return blockRestores;
	}
	
	public final Map<ConfigValue, Object> getSettings()
	{
		// Returns the game type's own map, which every arena without its own settings shares.
		if (settings == null) { return getType2().getDefaults(); }
		return this.settings;
	}

	public final Object getSetting(ConfigValue instance)
	{
		return instance.cast(getSettings().get(instance));
	}
	
	/**
	 * Clearing starting stops tick from counting the start timer; GameType2.forceStart also calls
	 * this without a countdown.
	 */
	public void start()
	{
		starting = false;
		state = GameState.IN_GAME;
		session = new SpectatorMenu2(this);
		
		Bukkit.getPluginManager().callEvent(new ArcadeStartEvent(this));	
	}
	
	public void stop()
	{
		// A countdown that never reached start only clears the flag and keeps the state. Otherwise
		// an arena with blocks still queued goes to RESETING, and the RollbackManager sets WAITING
		// once the queue is empty.
		if (starting) {
			starting = false;
		}
		else if (blockRestores.size() > 0) {
			state = GameState.RESETING;
			arcade.getRollbacks().add(this);
		}
		else {
			state = GameState.WAITING;
		}
		
		scoreboardManager.getStatusBoard().clearLines();
		// Puts the timer back to the full waiting time for the next lobby phase.
		countdown = (int) getSetting(waitingTime);
		
		// The players are kept for the auto-join, which places them again once the list is cleared.
		List<Player> players = new ArrayList<>();
		// Show every player to this arena's players again and detach them from the arena
		for (ArenaPlayer player : (Iterable<ArenaPlayer>) getPlayers())
		{
			Player player2 = player.getPlayer();
			players.add(player2);
			arcade.getPlayerDataManager().forEachPlayer(player3 -> 
			{
				if (player3.getPlayer() == player2) {
					player3.setArenaPlayer(null);
				}
				// Shows every known player to this one again, undoing what joinArena hid.
				player2.showPlayer(arcade, player3.getPlayer());
			});
		}
		
		session = null;
		// Cleared only after the loop, which iterates this same list.
		getPlayers().clear();
		updateSigns();
		
		if (arcade.getAutoJoin() != null) {
			// Receives the players collected before the list was cleared.
			arcade.getAutoJoin().sendPlayers(players);
		}

		Bukkit.getPluginManager().callEvent(new ArcadeStopEvent(this));
	}
	
	/**
	 * The end timer set here is counted down in tick, and stop runs once it runs out.
	 */
	public void startEnding()
	{
		state = GameState.ENDING;
		countdown = (int) getSetting(endingTime);
		
		for (ArenaPlayer player : (Iterable<ArenaPlayer>) getPlayers())
		{
			if (player.isPlaying()) {
				player.setSpectating(true, true);
			}
		}
	}

	public final void addPlayer(ArenaPlayer player)
	{
		// The scoreboard is always attached; the teleport, adventure mode, join message and leave
		// item in slot 8 apply only while WAITING.
		player.setScoreboard(scoreboardManager);
		
		if (state == GameState.WAITING)
		{
			player.teleportTo(lobby);
			
			Player player2 = player.getPlayer();
			player2.setGameMode(GameMode.ADVENTURE);
			getPlayers().broadcastMessage(replacePlaceholders(Messages.playerJoinMessage.replace("%player%", player2.getName())));	
			player2.getInventory().setItem(8, new ItemBuilder(arcade.getLeaveMaterial(), Messages.leaveItemName, Messages.leaveItemLore));
		}
	}
	
	public final void removePlayer(ArenaPlayer player)
	{
		Player player2 = player.getPlayer();
		
		// With no players left, the arena stops and no leave message is sent.
		if (getPlayers().size() == 0)
		{
			stop();
			return;
		}
		
		if (state == GameState.WAITING)
		{
			getPlayers().broadcastMessage(replacePlaceholders(Messages.playerLeaveMessage.replace("%player%", player2.getName())));	
		}
	}
	
	/**
	 * Checks in order: already playing, state not joinable, arena full; message chooses whether
	 * the player is told why, and findBestArena passes false.
	 */
	public boolean canJoin(GamePlayer2 player, boolean message) 
	{
		ArenaPlayer player1 = player.getArenaPlayer();
		
		if (player1 != null && player1.isPlaying()) {
			if (message) player.sendMessage2(Messages.alreadyInGame);
			return false;
		}
		
		if (!state.isJoinable()) {
			if (message) player.sendMessage2(Messages.arenaNotJoinableMessage);
			return false; 
		}
		
		if (getPlayers().size() >= maxPlayers) {
			if (message) player.sendMessage2(Messages.arenaFullMessage);
			return false;
		}
		
		return true;
	}

	public void saveConfig(ConfigSection section)
	{
		section.set("Min", minPlayers);
		section.set("Max", maxPlayers);
		section.set("Name", displayName);
		section.setLocation("Lobby", lobby);
		section.setLocations("Signs", signs);
		section.set("Settings.Enabled", settings != null);
		// With no per-arena map, this writes the game type's defaults along with Enabled false.
		getSettings().forEach((k, v) -> section.set("Settings." + k, v));
	}

	public void loadConfig(ConfigSection section)
	{
		// The two parameters required for an arena to be played on
		minPlayers = Math.max(section.getInt("Min"), 2);
		// Example: Min 1 and Max 0 in the file give minPlayers 2 and maxPlayers 2.
		maxPlayers = Math.max(minPlayers, section.getInt("Max"));	
		// Falls back to the arena id when Name is not a string.
		displayName = section.isString("Name") ? section.getString("Name").replace('_', ' ') : arenaId;
		lobby = section.getLocation("Lobby");
		signs = section.getLocations("Signs");
		
		if (section.getBoolean("Settings.Enabled"))
		{
			settings = new HashMap<>();
			// Each default key takes the saved value if there is one, else the default; saved keys
			// absent from the defaults are not read.
			getType2().getDefaults().forEach((k, v) -> 
			{
				Object valueObj = section.get("Settings." + k);
				settings.put(k, valueObj == null ? v : valueObj);
			});
		}
		
		countdown = (int) getSetting(waitingTime);
	}
	
	public final void updateSigns()
	{
		for (Location loc : signs)
		{
			Block block = loc.getBlock();
			
			// Only wall signs are written; other blocks at saved sign locations are skipped.
			if (block.getBlockData() instanceof WallSign)
			{
				int index = 0;
				Sign sign = (Sign) block.getState();
				
				for (String line : Messages.signLines)
					sign.setLine(index++, replacePlaceholders(line));
				// Not forced and without physics, so the sign is not written if the block there
				// has changed type.
				sign.update(false, false);
				
				// Bind the join command of this arena to the sign
				Arcade.getVersionAdapter().setSignCommand(block, getType2().getInfo().getPrimaryAlias() + " join " + arenaId);
			}
		}
	}

	public String replacePlaceholders(String str)
	{
		str = str.replace("%id%", arenaId);
		str = str.replace("%name%", displayName);
		str = str.replace("%state%", state.getDisplayName());
		str = str.replace("%min%", String.valueOf(minPlayers));
		str = str.replace("%max%", String.valueOf(maxPlayers));
		
		str = str.replace("%line%", TextUtil.barLine());	
		str = str.replace("%date%", TextUtil.currentDate());
		str = str.replace("%timer%", TextUtil.formatTime(countdown));
		str = str.replace("%type%", getType2().getName());
		
		str = str.replace("%size%", String.valueOf(getPlayers().size()));
		str = str.replace("%type_color%", getType2().getInfo().getColor().toString());
		
		// While WAITING, text tagged STARTING is kept or stripped by the starting flag, and
		// %required% gives the players still needed, for example 3 with minPlayers 4 and one
		// player.
		if (state == GameState.WAITING)
		{
			str = TextUtil.stripTaggedSections(str, "STARTING", starting);
			str = str.replace("%seconds%", TextUtil.padTwoDigits(countdown, (int) getSetting(waitingTime)));
			str = str.replace("%required%", String.valueOf(minPlayers - getPlayers().size()));
		}
		else
		{
			str = TextUtil.stripTaggedSections(str, "ENDING", state == GameState.ENDING);
		}
		
		return str;
	}
	
	/**
	 * Called every tick by GameType2.tick for non-empty arenas, but acts only on every 20th, once
	 * a second at the game's 20 ticks per second.
	 */
	public void tick(long tick)
	{
		if (tick % 20L == 0L)
		{
			if (state == GameState.WAITING)
			{
				// The timer is running for this arena, handle last seconds countdown
				if (starting)
				{
					// Shorten the countdown once the arena is full
					if (countdown > 15 && getPlayers().size() >= this.maxPlayers) {
						// Example: a full arena at 40 seconds jumps to 11, and the decrement below
						// shows 10 in the same call.
						countdown = 11;
					}
					
					// Not enough players anymore, cancel the countdown
					if (getPlayers().size() < minPlayers)
					{
						starting = false;
						countdown = (int) getSetting(waitingTime);
						getPlayers().broadcastMessage(Messages.notEnoughPlayersMessage);
					}
					else if (countdown > 0) {
						
						// Sound and title fire after the decrement for 5 down to 0, so the last
						// six seconds are announced.
						countdown--;
						if (countdown <= 5) // Countdown sounds for the final seconds
						{
							for (ArenaPlayer player : (Iterable<ArenaPlayer>) getPlayers())
							{	
								player.playSound3(Sound.BLOCK_NOTE_BLOCK_HAT, 1f, 1f);
								player.sendMessage3(replacePlaceholders(Messages.countdownSubtitle));
								player.sendTitle(TextUtil.padTwoDigits(countdown, (int) getSetting(waitingTime)), "", 0, 40, 0);
							}
						}
					}
					
					// Start comes in the same second that shows 0; the return skips that second's
					// scoreboard and sign update.
					if (countdown == 0) { // Start the arena
						start();
						return;
					}
				}
				else if (getPlayers().size() >= minPlayers) // Start the timer for this arena
				{
					// Counting down begins on the next second, from the full waiting time (an arena
					// just made by a setup has had no loadConfig or stop to set it).
					starting = true;
					countdown = (int) getSetting(waitingTime);
				}
				
				// The lobby scoreboard is refreshed only while WAITING.
				getPlayers().broadcastScoreboard(TextUtil.mapArray(Messages.scoreboardLines, line -> replacePlaceholders(line)));
			}
			else if (state == GameState.ENDING)
			{
				// stop runs on the second after the timer reaches 0, so an end time of 20 takes 21
				// once-a-second calls.
				if (countdown > 0) {
					countdown--;
				}
				else { // Stop the arena
					stop();
				}
			}
				
			// Signs refresh each second in every state, except in the second the arena starts.
			updateSigns();
		}
	}

}
