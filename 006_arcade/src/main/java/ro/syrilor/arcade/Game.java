/*
 * Holds one arena's settings and runs its round through the WAITING, IN_GAME, ENDING and RESETING
 * states. The manager calls tick, which acts once every 20 ticks. In WAITING it counts the lobby
 * timer down and calls start at zero; in ENDING it counts the ending timer down and then calls
 * stop. end turns living players into spectators. stop empties the roster and picks RESETING while
 * queued blocks remain, and the manager later moves such a game back to WAITING.
 * replacePlaceholders fills sign, sidebar and broadcast templates from the current state and
 * timer.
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
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;

import ro.syrilor.arcade.api.event.ArcadeStartEvent;
import ro.syrilor.arcade.api.event.ArcadeStopEvent;

public abstract class Game {
	
	/**
	 * Per-game setting overrides, filled by load only when the saved section has Settings.Enabled;
	 * while null, getSettings returns the manager's shared defaults instead.
	 */
	private Map settings;
	private String name;
	private String id;
	
	private int minPlayers;
	protected int maxPlayers;
	
	protected GameState state = GameState.WAITING;
	private SpectatorMenu task;
	protected Arcade arcade;
	
	protected GameScoreboard scoreboard = new GameScoreboard();
	
	/**
	 * Saved join-sign locations; updateSigns rewrites only those whose block is still a wall sign.
	 */
	private List signs = new ArrayList<>();
	
	private Location lobby;
	
	/**
	 * Countdown value for the current phase: the lobby wait while WAITING and the ending delay
	 * while ENDING. tick lowers it by one per 20 ticks.
	 */
	protected int timer;
	/**
	 * True while the lobby countdown is armed; start and stop both clear it, and stop leaves the
	 * state unchanged when it was set.
	 */
	private boolean starting;
	
	protected EnumSet flags = EnumSet.noneOf(GameFlag.class);
	/**
	 * Block states awaiting restoration after a round; while it is non-empty, stop enters RESETING
	 * and the manager pops entries from its tail.
	 */
	protected Deque resetQueue = new ArrayDeque<>();
	
	/**
	 * Keys for the two countdown lengths, read through getSetting; each unit is one 20-tick step
	 * of tick.
	 */
	public static final StatKey WAITING_TIMER = new StatKey(Integer.class, "Waiting");
	public static final StatKey ENDING_TIMER = new StatKey(Integer.class, "Ending");
	
	/**
	 * The given name becomes the id; the display name stays unset until setName or load supplies
	 * it.
	 */
	public Game(Arcade arcade, String name) {
		this.id = name;
		this.arcade = arcade;
	}
	
	public final int getMinPlayers() {
		return minPlayers;
	}
	
	public final void setMinPlayers(int value) {
		minPlayers = value;
	}
	
	public final String getName() {
		return name;
	}
	
	public final void setName(String value) {
		// Underscores become spaces, so Sky_Wars is stored as Sky Wars.
		name = value.replace('_', ' ');
	}
	
	public final int getMaxPlayers() {
		return maxPlayers;
	}
	
	public final void setMaxPlayers(int value) {
		maxPlayers = value;
	}
	
	public final String getId() {
		return id;
	}
	
	public final Arcade getArcade() {
		return arcade;
	}
	
	public final Location getLobby() {
		return lobby;
	}
	
	public final void setLobby(Location lobby) {
		this.lobby = lobby;
	}
	
	public final SpectatorMenu getTask() {
		return task;
	}
	
	public final GameState getState() {
		return state;
	}
	
	public final void setState(GameState state) {
		this.state = state;
	}
	
	public final List getSigns() {
		return signs;
	}
	
	public final GameScoreboard getScoreboard() {
		return scoreboard;
	}
	
	public final EnumSet getFlags() {
		return flags;
	}
	
	public final Deque getResetQueue() {
		return resetQueue;
	}

	public abstract Region getRegion();
	public abstract Location getSpawn();
	
	public abstract GameManager getManager();
	
	public abstract PlayerList getPlayers();

	/**
	 * Puts the game into play: clears the countdown flag, titles the sidebar with the manager's
	 * name, builds a fresh SpectatorMenu with its pages and fires ArcadeStartEvent. Reached from
	 * tick at zero and from GameManager.forceStart.
	 */
	public void start() {
		starting = false;
		state = GameState.IN_GAME;
		scoreboard.getSidebar().setTitle("§e§l" + getManager().getName());
		
		task = new SpectatorMenu(this);
		task.updatePages();
		
		Bukkit.getPluginManager().callEvent(new ArcadeStartEvent(this));
	}
	
	public void stop() {
		// An armed countdown means the round never began, so the state stays WAITING; otherwise
		// pending block restores decide between RESETING and WAITING.
		if (starting) {
			starting = false;
		} else if (resetQueue.size() > 0) {
			state = GameState.RESETING;
		} else {
			state = GameState.WAITING;
		}
		
		scoreboard.getSidebar().clear();
		
		// Rearms the full lobby wait so the next round counts down from the start.
		timer = (int) getSetting(WAITING_TIMER);
		
		// For each roster member, every online user is visited: the matching user is detached from
		// this game, and the member is made to see every user again, undoing in-game hiding.
		for (ArcadePlayer arcadePlayer : (Iterable<ArcadePlayer>) getPlayers()) {
			Player player = arcadePlayer.getPlayer();
			
			arcade.getPlayerHandler().forEachPlayer(myPlayer -> {
				if (myPlayer.getPlayer() == player) {
					myPlayer.setArcadePlayer(null);
				}
				
				player.showPlayer(myPlayer.getPlayer());
			});
		}

		task = null;
		// The roster is cleared only after the loop above, which still reads it.
		getPlayers().clear();
		
		updateSigns();
		
		if (arcade.getAutoJoin() != null) {
			arcade.getAutoJoin().onGameStop();
		}
		
		Bukkit.getPluginManager().callEvent(new ArcadeStopEvent(this));
	}
	
	/**
	 * Loads the ending delay into the timer and makes every still-living player a spectator; tick
	 * calls stop once that timer runs out.
	 */
	public void end() {
		state = GameState.ENDING;
		timer = (int) getSetting(ENDING_TIMER);
		
		for (ArcadePlayer arcadePlayer : (Iterable<ArcadePlayer>) getPlayers()) {
			if (arcadePlayer.isAlive()) {
				arcadePlayer.setSpectating(true, true);
			}
		}
	}
	
	/**
	 * Every joiner gets this game's scoreboard. Only in WAITING is the player sent to the lobby,
	 * put in adventure mode, announced, and given the leave item in hotbar slot 8.
	 */
	public final void join(ArcadePlayer arcadePlayer) {
		arcadePlayer.setScoreboard(scoreboard);
		
		if (state == GameState.WAITING) {
			arcadePlayer.teleportTo(lobby);
			
			Player player = arcadePlayer.getPlayer();
			player.setGameMode(GameMode.ADVENTURE);
			
			getPlayers().sendText(replacePlaceholders(Messages.gameBroadcastJoin.replace("%player%", player.getName())));
			
			player.getInventory().setItem(8, new ItemBuilder(arcade.getLeaveMaterial(), Messages.itemLeave, 0, Messages.itemLeaveLore));
		}
	}
	
	public final void leave(ArcadePlayer arcadePlayer) {
		Player player = arcadePlayer.getPlayer();
		
		// An empty roster stops the game at once, so no leave message is sent.
		if (getPlayers().size() == 0) {
			stop();
			return;
		}
		
		if (state == GameState.WAITING) {
			getPlayers().sendText(replacePlaceholders(Messages.gameBroadcastLeave.replace("%player%", player.getName())));
		}
	}
	
	/**
	 * Checks in order that the user is not alive in a game, that the state accepts joins and that
	 * the roster is below maxPlayers. The first failing check returns false and sends its message
	 * only when message is true; findGame passes false to test quietly.
	 */
	public boolean canJoin(ArcadeUser player, boolean message) {
		ArcadePlayer arcadePlayer = player.getArcadePlayer();
		
		if (arcadePlayer != null && arcadePlayer.isAlive()) {
			if (message) {
				player.sendMessage(Messages.gameAlreadyIngame);
			}
			
			return false;
		}
		
		if (!state.isJoinable()) {
			if (message) {
				player.sendMessage(Messages.gameIsStarted);
			}
			
			return false;
		}
		
		if (getPlayers().size() >= maxPlayers) {
			if (message) {
				player.sendMessage(Messages.gameIsFull);
			}
			return false;
		}
		
		return true;
	}
	
	public void save(ConfigSection section) {
		section.set("Min", minPlayers);
		section.set("Max", maxPlayers);
		section.set("Name", name);
		section.setLocation("Lobby", lobby);
		section.setLocations("Signs", signs);
		
		// The settings written below come from getSettings, so defaults are saved even when this
		// game has no overrides; the Enabled flag tells load whether to read them back.
		section.set("Settings.Enabled", settings != null);
		
		getSettings().forEach((stat, value) -> {
			section.set("Settings." + stat, value);
		});
	}
	
	public void load(ConfigSection section) {
		// Bounds are clamped: saved Min 1 and Max 0 load as min 2 and max 2.
		minPlayers = Math.max(section.getInt("Min"), 2);
		maxPlayers = Math.max(minPlayers, section.getInt("Max"));
		
		// A missing name falls back to the id.
		name = section.isString("Name") ? section.getString("Name").replace('_', ' ') : id;
		lobby = section.getLocation("Lobby");
		
		signs = section.getLocations("Signs");
		
		if (section.getBoolean("Settings.Enabled")) {
			settings = new HashMap<>();
			
			// Only keys present in the manager's defaults are read back, each falling back to its
			// default when absent, so other saved keys are ignored.
			getManager().getDefaultSettings().forEach((stat, value) -> {
				Object loaded = section.get("Settings." + stat);
				
				settings.put(stat, loaded == null ? value : loaded);
			});
		}
		
		// Set after the settings so a per-game waiting time takes effect.
		timer = (int) getSetting(WAITING_TIMER);
	}
	
	/**
	 * Writes each joinSign template line, with placeholders filled, onto the sign, then attaches a
	 * command of the form alias join id to the block. update(false, false) writes without forcing
	 * or applying physics.
	 */
	public final void updateSigns() {
		for (Location loc : (List<Location>) signs) {
			Block block = loc.getBlock();
			
			if (block.getType() == Material.WALL_SIGN) {
				Sign sign = (Sign) block.getState();
				int line = 0;
				
				for (String text : Messages.joinSign) {
					sign.setLine(line++, replacePlaceholders(text));
				}
				
				sign.update(false, false);
				
				VersionBridge.setBlockText(block, getManager().getGameType().getPrimaryAlias() + " join " + id);
			}
		}
	}
	
	public final Map getSettings() {
		return settings == null ? getManager().getDefaultSettings() : settings;
	}
	
	/**
	 * Looks the key up in the active map and lets the key convert the raw value.
	 */
	public final Object getSetting(StatKey stat) {
		return stat.convert(getSettings().get(stat));
	}
	
	public String replacePlaceholders(String line) {
		line = line.replace("%id%", id);
		line = line.replace("%name%", name);
		line = line.replace("%state%", state.getDisplayName());
		line = line.replace("%min%", String.valueOf(minPlayers));
		line = line.replace("%max%", String.valueOf(maxPlayers));
		line = line.replace("%line%", TextUtil.line());
		line = line.replace("%date%", TextUtil.getDate());
		line = line.replace("%timer%", TextUtil.formatTimer(timer));
		line = line.replace("%type%", getManager().getName());
		line = line.replace("%size%", String.valueOf(getPlayers().size()));
		line = line.replace("%type_color%", getManager().getGameType().getColor().toString());
		
		// Only a waiting game resolves the STARTING block, the countdown and %required%, the
		// players still needed; with min 4 and one player it shows 3.
		if (state == GameState.WAITING) {
			line = TextUtil.formatState(line, "STARTING", starting);
			line = line.replace("%seconds%", TextUtil.formatCountdown(timer, (int) getSetting(WAITING_TIMER)));
			line = line.replace("%required%", String.valueOf(minPlayers - getPlayers().size()));
		} else {
			line = TextUtil.formatState(line, "ENDING", state == GameState.ENDING);
		}
		
		return line;
	}
	
	public void tick(long ticks) {
		// Everything below runs once per 20 ticks.
		if (ticks % 20 != 0) {
			return;
		}

		if (state == GameState.WAITING) {
			if (starting) {
				// A full lobby shortens a long countdown: any value above 15 drops to 11, and the
				// decrement below leaves 10.
				if (timer > 15 && getPlayers().size() >= maxPlayers) {
					timer = 11;
				}
				
				// Falling below the minimum cancels the countdown and restores the full wait.
				if (getPlayers().size() < minPlayers) {
					starting = false;
					timer = (int) getSetting(WAITING_TIMER);
					
					getPlayers().sendText(Messages.gameStartCancelled);
				} else if (timer > 0) {
					timer--;
					
					// The last five steps play a sound, repeat the start message and show the
					// countdown as a title.
					if (timer <= 5) {
						for (ArcadePlayer arcadePlayer : (Iterable<ArcadePlayer>) getPlayers()) {
							arcadePlayer.playSound(Sounds.noteSticks, 1.0F, 1.0F);
							arcadePlayer.sendText(replacePlaceholders(Messages.gameStart));
							arcadePlayer.showTitle(TextUtil.formatCountdown(timer, (int) getSetting(WAITING_TIMER)), "", 0, 40, 0);
						}
					}
				}

				if (timer == 0) {
					// The return skips the sidebar and sign refresh below on the step the round
					// begins.
					start();
					return;
				}
			} else if (getPlayers().size() >= minPlayers) {
				// Arms the countdown; the first decrement happens on the next step.
				starting = true;
			}
			
			getPlayers().sendLines(TextUtil.mapLines(Messages.sidebarLines, this::replacePlaceholders));
		} else if (state == GameState.ENDING) {
			if (timer > 0) {
				timer--;
			} else {
				stop();
			}
		}
		
		updateSigns();
	}
}
