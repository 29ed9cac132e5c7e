/*
 * Runs a party session as a series of short minigames inside one Game2 arena, driven by tick.
 * start shuffles the party games, snapshots the players into the winners array and begins the
 * first round. Each round has a preparing phase (a 5 second countdown), a running phase in which
 * the current game gets onTick and event callbacks, and an ending phase (3 seconds, entered
 * through prepareEnd); the flags preparing, gameRunning and ending record which phase is active.
 * Once a round is over, tick either starts the next game or, after the last one, ends the session
 * and sends players to placement spawns with optional rewards.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.scoreboard.Team;

public final class PartyGameSession extends Game2 {

	/**
	 * Loaded from config and shuffled on each start; rounds play the first min(size,
	 * MaxPartyGames) entries.
	 */
	private List<Game> partyGames;
	/**
	 * Zero-based round index into partyGames; players see it as index + 1.
	 */
	private int currentGameIndex;

	/**
	 * Seconds left in the preparing or ending phase, decremented once every 20 ticks.
	 */
	private int countdown;

	/**
	 * Scoreboard team with collisions turned off; every player joins it at start, and it is
	 * cleared on stop.
	 */
	private ScoreTeam collisionTeam;

	/**
	 * Players captured at start in PlayerList order. Their order decides who goes to the first,
	 * second and third place spawns, and the array is null after stop.
	 */
	private GamePlayer2[] winners;

	private Location endLobby;

	private Location firstPlaceSpawn;

	private Location secondPlaceSpawn;
	private Location thirdPlaceSpawn;
	private PartyGameHost arena;
	private boolean preparing;
	private boolean ending;
	private boolean gameRunning;
	private PlayerList players = new PlayerList();

	private PlayerMoveGuard moveListener;
	private BossBar bossBar;
	public static final ConfigOption ANIMAL_SLAUGHTER_PLAY_TIME = new ConfigOption(Integer.class,
			"AnimalSlaughterPlayTime");
	public static final ConfigOption FROZEN_FLOOR_PLAY_TIME = new ConfigOption(Integer.class, "FrozenFloorPlayTime");
	public static final ConfigOption HOE_HOE_HOE_PLAY_TIME = new ConfigOption(Integer.class, "HoeHoeHoePlayTime");
	public static final ConfigOption MINECART_RACING_SPEED = new ConfigOption(Double.class, "MinecartRacingSpeed");
	public static final ConfigOption PIG_FISHING_PLAY_TIME = new ConfigOption(Integer.class, "PigFishingPlayTime");
	public static final ConfigOption PARKOUR_PLAY_TIME = new ConfigOption(Integer.class, "ParkourPlayTime");
	public static final ConfigOption PUNCH_THE_BATS_PLAY_TIME = new ConfigOption(Integer.class, "PunchTheBatsPlayTime");
	public static final ConfigOption TRAMPOLINO_SCORE_TO_WIN = new ConfigOption(Integer.class, "TrampolinoScoreToWin");
	public static final ConfigOption VOLCANO_BLOCKS_PER_SECOND = new ConfigOption(Integer.class,
			"VolcanoBlocksPerSecond");
	public static final ConfigOption MAX_PARTY_GAMES = new ConfigOption(Integer.class, "MaxPartyGames");

	public PartyGameSession(Arcade server, PartyGameHost arena, String loader) {
		super(server, loader);
		this.partyGames = new ArrayList<>();

		this.moveListener = new PlayerMoveGuard(this);
		// Created once with an empty title; players are added at start and removed on stop.
		this.bossBar = Bukkit.createBossBar("", BarColor.WHITE, BarStyle.SOLID, new BarFlag[0]);
		this.collisionTeam = this.scoreboard.createTeam("Collision");
		this.collisionTeam.setCollisionRule(Team.OptionStatus.NEVER);

		// Every arena flag except INTERACT is enabled for party sessions.
		for (ArenaFlag flag : ArenaFlag.values()) {
			if (flag != ArenaFlag.INTERACT) {
				this.flags.add(flag);
			}
		}

		this.arena = arena;
	}

	public final boolean isGameRunning() {
		return this.gameRunning;
	}

	public final boolean isPreparing() {
		return this.preparing;
	}

	public final BossBar getBossBar() {
		return this.bossBar;
	}

	public final GamePlayer2[] getTeams() {
		return this.winners;
	}

	public final void setTop1Spawn(Location location) {
		this.firstPlaceSpawn = location;
	}

	public final void setTop2Spawn(Location location) {
		this.secondPlaceSpawn = location;
	}

	public final void setTop3Spawn(Location location) {
		this.thirdPlaceSpawn = location;
	}

	public final void setEndLobby(Location location) {
		this.endLobby = location;
	}

	/**
	 * Throws if partyGames is empty; canJoin turns players away while the list is empty.
	 */
	public final Game getCurrentPartyGame() {
		return this.partyGames.get(this.currentGameIndex);
	}

	public final List<Game> getPartyGames() {
		return this.partyGames;
	}

	public final PartyGameHost getArena() {
		return this.arena;
	}

	@Override
	public final PlayerList getPlayers() {
		return this.players;
	}

	/**
	 * The play zone follows the current round's game, so it changes from round to round.
	 */
	@Override
	public final Region getMapSettings() {
		return this.getCurrentPartyGame().getPlayZone();
	}

	@Override
	public final Location getSpawn() {
		return null;
	}

	/**
	 * Kept in the local PlayerList as well as in the parent's list.
	 */
	public final void addPlayer(GamePlayer2 player) {
		this.players.add(player);
		super.addPlayer(player);
	}

	public final void removePlayer(GamePlayer2 player) {
		this.players.remove(player);
		// While the session runs, the leaver is restored and reported to the current game as
		// finished.
		if (this.state.isRunning()) {
			player.restore();
			Game game;
			if ((game = this.getCurrentPartyGame()) != null) {
				game.onPlayerFinish(player);
			}

			// only one player left, so the party ends with the last game
			if (this.players.size() == 1) {
				// updateState pushes the current round to its next phase. The index is then set to
				// the last round, min(games, MaxPartyGames) - 1, so when tick next finds no phase
				// active the session finishes instead of starting another game; with 6 games and
				// MaxPartyGames 4 the index becomes 3.
				this.updateState();
				this.currentGameIndex = Math.min(this.partyGames.size() - 1,
						(Integer) this.getSetting(MAX_PARTY_GAMES) - 1);
			}
		}

		super.removePlayer(player);
	}

	@Override
	public final void start() {
		super.start();
		// Shuffling gives each session a new order; only the first min(size, MaxPartyGames) games
		// are played.
		Collections.shuffle(this.partyGames);
		this.scoreboard.getSidebar().setTitle(Messages3.SCOREBOARD_TITLE);
		// Snapshot of the players in PlayerList order; addPlayer and removePlayer do not change it
		// later.
		this.winners = (GamePlayer2[]) this.players.toArray(new GamePlayer2[this.players.size()]);

		for (GamePlayer2 player : (Iterable<GamePlayer2>) this.players) {
			PlayerStats.prepare(player.getPlayer());
			player.addGamesPlayed(1);
			this.collisionTeam.addEntry(player.getPlayer().getName());
			this.bossBar.addPlayer(player.getPlayer());
		}

		// The move guard stays registered for the whole session and is unregistered in stop.
		arcade.getServer().getPluginManager().registerEvents(this.moveListener, arcade);
		this.startRound();
	}

	private void startRound() {
		// Five seconds of preparing; tick shows the count on the boss bar and then starts the
		// game.
		this.countdown = 5;
		this.preparing = true;
		this.getCurrentPartyGame().start();
		this.players.setScoreboard(TextUtils.mapArray(Messages3.SCOREBOARD_LINES, (message) -> {
			return this.replacePlaceholders(message);
		}));
		this.bossBar.setTitle(this.replacePlaceholders(Messages3.BOSS_BAR_TITLE));
		this.bossBar.setVisible(true);
	}

	@Override
	public final void stop() {
		// Cleanup runs only while the session is running; the parent's stop runs in every case.
		if (this.state.isRunning()) {
			this.bossBar.removeAll();
			// endGame is called only for a round still in play, while stop is always called for
			// the current game.
			if (this.gameRunning) {
				this.getCurrentPartyGame().endGame();
			}

			this.getCurrentPartyGame().stop();
			HandlerList.unregisterAll(this.moveListener);
			Iterator<GamePlayer2> iterator = this.players.iterator();

			while (iterator.hasNext()) {
				GamePlayer2 player = iterator.next();
				player.restore();
			}

			this.preparing = false;
			this.ending = false;
			this.collisionTeam.clear();
			// Resetting to the first index keeps getCurrentPartyGame valid for the next start.
			this.currentGameIndex = 0;
			this.winners = null;
		}

		super.stop();
	}

	/**
	 * Starts the 3 second ending phase. The current game is unregistered as a listener at once, so
	 * it gets no more events, and clearing gameRunning stops tick from calling its onTick.
	 */
	public final void prepareEnd() {
		this.countdown = 3;
		this.ending = true;
		this.gameRunning = false;
		this.bossBar.setVisible(false);
		HandlerList.unregisterAll(this.getCurrentPartyGame());
	}

	/**
	 * Skips the current round ahead: a preparing round is started and then ended at once, a
	 * running round is ended, and an ending round is stopped.
	 */
	public final void updateState() {
		if (this.preparing) {
			this.preparing = false;
			this.gameRunning = true;
			this.getCurrentPartyGame().initPlayers();
		}

		if (this.gameRunning) {
			this.getCurrentPartyGame().endGame();
		}

		if (this.ending) {
			this.ending = false;
			this.getCurrentPartyGame().stop();
		}
	}

	@Override
	public final boolean canJoin(Player message, boolean stop) {
		// stop only controls whether the reason is sent to the player; the result is false either
		// way.
		if (this.partyGames.isEmpty()) {
			if (stop) {
				message.sendMessage("§cYou need to set at least one party game!");
			}

			return false;
		} else {
			return super.canJoin(message, stop);
		}
	}

	@Override
	public final void saveConfig(ConfigSection config) {
		super.saveConfig(config);
		config.setLocation("Top1", this.firstPlaceSpawn);
		config.setLocation("Top2", this.secondPlaceSpawn);
		config.setLocation("Top3", this.thirdPlaceSpawn);
		config.setLocation("EndLobby", this.endLobby);
		// Each game is saved in a subsection named after its type's config name.
		ConfigSection minigames = config.createSection("PartyGames");
		Iterator<Game> iterator = this.partyGames.iterator();

		while (iterator.hasNext()) {
			Game game = iterator.next();
			game.saveConfig(minigames.createSection(game.getType().getConfigName()));
		}
	}

	@Override
	public final void loadConfig(ConfigSection config) {
		super.loadConfig(config);
		this.firstPlaceSpawn = config.getLocation("Top1");
		this.secondPlaceSpawn = config.getLocation("Top2");
		this.thirdPlaceSpawn = config.getLocation("Top3");
		this.endLobby = config.getLocation("EndLobby");
		Game game;
		if (config.contains("PartyGames")) {
			ConfigSection minigames = config.getSection("PartyGames");

			// Keys that match no GameType2 are skipped silently. A game whose loadConfig throws
			// ConfigException is logged to the console and left out, and the rest still load.
			// Loaded games are appended to the current list.
			for (String name : (Set<String>) config.getSection("PartyGames").getKeys()) {
				GameType2 type;
				if ((type = GameType2.fromConfigName(name)) != null) {
					game = type.createGame(this);

					try {
						game.loadConfig(minigames.getSection(name));
						this.partyGames.add(game);
					} catch (ConfigException exception) {
						Bukkit.getConsoleSender()
								.sendMessage("[PartyGames] " + type.getConfigName() + " has failed to load.");
						Bukkit.getConsoleSender().sendMessage("REASON: " + exception.getMessage());
					}
				}
			}
		}

	}

	@Override
	public final String replacePlaceholders(String message) {
		// Session placeholders are filled only while running. For example, at round index 1 with 7
		// games and MaxPartyGames 5, %current% is 2 and %games% is 5; %timer% is the raw seconds
		// and %countdown% the formatted time.
		if (this.state.isRunning()) {
			message = TextUtils.replacePlaceholders(message, this.winners);
			message = message.replace("%timer%", String.valueOf(this.countdown));
			message = message.replace("%current%", String.valueOf(this.currentGameIndex + 1));
			message = message.replace("%countdown%", TextUtils.formatTime(this.countdown));
			message = message.replace("%game%", this.getCurrentPartyGame().getType().getConfigName());
			message = message.replace("%games%", String.valueOf(
					Math.min(this.partyGames.size(), (Integer) this.getSetting(MAX_PARTY_GAMES))));
		}

		return super.replacePlaceholders(message);
	}

	@Override
	public final void tick(long counter) {
		// Phase changes happen only on every 20th counter value, once a second at 20 ticks per
		// second, while a running game's onTick is called on every counter.
		if (this.state == GameState.IN_GAME) {
			if (counter % 20L == 0L) {
				if (this.preparing) {
					// The title is refreshed before the decrement, so starting from 5 the bar
					// shows 5, 4, 3, 2, 1 and the game starts on the sixth check.
					if (this.countdown > 0) {
						this.bossBar.setTitle(this.replacePlaceholders(Messages3.BOSS_BAR_TITLE));
						--this.countdown;
					} else {
						this.preparing = false;
						this.gameRunning = true;
						this.getCurrentPartyGame().initPlayers();
						// Only from here does the current game receive events; prepareEnd
						// unregisters it again.
						arcade.getServer().getPluginManager().registerEvents(this.getCurrentPartyGame(), arcade);
					}
				} else if (this.ending) {
					if (this.countdown > 0) {
						--this.countdown;
					} else {
						this.ending = false;
						this.getCurrentPartyGame().stop();
					}
				} else if (!this.gameRunning) {
					if (this.currentGameIndex
							+ 1 < Math.min(this.partyGames.size(), (Integer) this.getSetting(MAX_PARTY_GAMES))) {
						++this.currentGameIndex;
						this.startRound();
					} else {
						// countdown is set to zero so the end messages show 0.
						this.countdown = 0;
						this.end();
						Iterator<GamePlayer2> iterator = this.players.iterator();

						while (iterator.hasNext()) {
							GamePlayer2 player = iterator.next();
							// Placement goes by position in the winners snapshot. The length
							// checks cover sessions of fewer than three players, and anyone after
							// third place goes to the end lobby.
							if (this.winners.length > 0 && this.winners[0] == player) {
								player.markWinner();
								player.addWins(1);
								player.teleport(this.firstPlaceSpawn);
								if (this.arena.isRewardsEnabled()) {
									// Each reward is given by the player's name inside a task
									// scheduled on that player.
									player.scheduleTask(() -> {
										PartyGameHost.giveReward(this.arena.getFirstPlaceReward(), player.getPlayer().getName());
									});
								}
							} else if (this.winners.length > 1 && this.winners[1] == player) {
								player.teleport(this.secondPlaceSpawn);
								if (this.arena.isRewardsEnabled()) {
									player.scheduleTask(() -> {
										PartyGameHost.giveReward(this.arena.getSecondPlaceReward(), player.getPlayer().getName());
									});
								}
							} else if (this.winners.length > 2 && this.winners[2] == player) {
								player.teleport(this.thirdPlaceSpawn);
								if (this.arena.isRewardsEnabled()) {
									player.scheduleTask(() -> {
										PartyGameHost.giveReward(this.arena.getThirdPlaceReward(), player.getPlayer().getName());
									});
								}
							} else {
								player.teleport(this.endLobby);
								if (this.arena.isRewardsEnabled()) {
									player.scheduleTask(() -> {
										PartyGameHost.giveReward(this.arena.getOtherReward(), player.getPlayer().getName());
									});
								}
							}

							String[] messages = Messages3.END_MESSAGES;
							int count = messages.length;

							int index;
							String line;
							for (index = 0; index < count; ++index) {
								line = messages[index];
								// Lines that are empty after placeholder replacement are not sent.
								if ((line = this.replacePlaceholders(line)).length() > 0) {
									player.sendMessage(line);
								}
							}

							player.setScoreboard(TextUtils.mapArray(Messages3.SCOREBOARD_LINES, (message) -> {
								return this.replacePlaceholders(message);
							}));
						}
					}
				}
			}

			// A running game's onTick is called on every tick, including the tick on which it was
			// just started.
			if (this.gameRunning) {
				this.getCurrentPartyGame().onTick(counter);
			}
		}

		super.tick(counter);
	}

	@Override
	public final GameManager getManager() {
		return this.arena;
	}
}
