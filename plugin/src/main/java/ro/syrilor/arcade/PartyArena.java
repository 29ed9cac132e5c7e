package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.event.HandlerList;
import org.bukkit.scoreboard.Team.OptionStatus;

/**
 * Arena that plays a series of party games.
 */
public final class PartyArena extends Arena3 {
	/**
	 * Seconds left in the current pause: 5 before a game and 3 after one. %timer% and %countdown%
	 * show it.
	 */
	private int countdown6;
	/**
	 * Index into games, which start() shuffles. At most indices 0 to 7 are played.
	 */
	private int gameIndex;
	private boolean starting2;
	private boolean ending;
	private boolean playing;
	private List<PartyGame> games = new ArrayList<>();
	private ArenaPlayerList players = new ArenaPlayerList();
	private Location endLobby;
	private Location firstPlace;
	private Location secondPlace;
	private Location thirdPlace;
	private TeamWrapper collisionTeam;
	/**
	 * Overall standings for the match, filled at start and sorted after each game. Positions 0 to
	 * 2 get the podium and the place rewards.
	 */
	private ArcadeGamePlayer[] winners;
	private PartyManager manager;
	private PartyMoveListener moveListener = new PartyMoveListener(this);
	private BossBar bossBar = Bukkit.createBossBar("", BarColor.WHITE, BarStyle.SOLID);
	/**
	 * Constructor of the class.
	 * 
	 * @param arcade The plugin object.
	 * @param name The party arena section name.
	 */
	public PartyArena(Arcade arcade, PartyManager manager, String name) {
		super(arcade, name);
		collisionTeam = scoreboardManager.createTeam("Collision");
		// No collision inside this team, so players added at start don't push each other.
		collisionTeam.setCollisionRule(OptionStatus.NEVER);
		// Every event flag is enabled except INTERACT.
		for (EventFlag type : EventFlag.values()) {
			if (type != EventFlag.INTERACT) {
				eventTypes.add(type);
			}
		}
		this.manager = manager;
	}
	/**
	 * Is the game phase after beginning countdown?
	 * 
	 * @return The playing state of the game.
	 */
	public final boolean isPlaying() {
		return playing;
	}
	/**
	 * Is the beginning countdown being triggered.
	 * 
	 * @return The countdown started state.
	 */
	public final boolean isStarting() {
		return starting2;
	}
	/**
	 * Return the bossbar used by the current party minigame.
	 * 
	 * @return The party arena server bossbar.
	 */
	public final BossBar getBossBar() {
		return bossBar;
	}
	/**
	 * Return the final rankings of the party minigame.
	 * 
	 * @return The player list per rank.
	 */
	public final ArcadeGamePlayer[] getWinners() {
		return winners;
	}
	/**
	 * Set the location where the first player will be teleported when the party arena ends.
	 * 
	 * @param location The first place circle.
	 */
	public final void setFirstPlace(Location location) {
		this.firstPlace = location;
	}
	/**
	 * Set the location where the second player will be teleported when the party arena ends.
	 * 
	 * @param location The second place circle.
	 */
	public final void setSecondPlace(Location location) {
		this.secondPlace = location;
	}
	/**
	 * Set the location where the third player will be teleported when the party arena ends.
	 * 
	 * @param location The third place circle.
	 */
	public final void setThirdPlace(Location location) {
		this.thirdPlace = location;
	}
	/**
	 * Set the location where the fourth and all the successive players will be teleported when the party arena ends.
	 * 
	 * @param location The endLobby location.
	 */
	public final void setEndLobby(Location location) {
		this.endLobby = location;
	}
	/**
	 * Get the current party game.
	 * 
	 * @return The minigame instance.
	 */
	public final PartyGame getCurrentGame() {
		// Needs a non-empty games list; canJoin refuses players while no game is set.
		return (PartyGame) games.get(gameIndex);
	}
	/**
	 * Get all the party game instances.
	 * 
	 * @return The list of party games.
	 */
	public final List<PartyGame> getGames() {
		return games;
	}
	/**
	 * Get the party arena manager.
	 * 
	 * @return The manager instance.
	 */
	public final PartyManager getManager() {
		return manager;
	}
	/**
	 * Get all players in the arena.
	 * 
	 * @return The current players.
	 */
	@Override
	public final ArenaPlayerList getPlayers() {
		return players;
	}
	/**
	 * Get the region of the active party game.
	 * 
	 * @return The region for existing players.
	 */
	@Override
	public final CuboidRegion getRegion() {
		// The region follows the current game, so it changes as gameIndex advances.
		return getCurrentGame().getPlayZone();
	}
	/**
	 * This arena has no spawn point.
	 * 
	 * @return Always null.
	 */
	@Override
	public final Location getSpawn() {
		return null;
	}
	/**
	 * Adds a player to the party arena.
	 * 
	 * @param j The player instance.
	 */
	public final void addPlayer(ArcadeGamePlayer j) {
		players.add(j);
		super.addPlayer(j);
	}
	/**
	 * Removes a player from the party arena.
	 * 
	 * @param j The player instance.
	 */
	public final void removePlayer(ArcadeGamePlayer j) {
		players.remove(j);
		if (state.isActive()) {
			j.finishGame();
			j.getRoundStats().reset();
			bossBar.removePlayer(j.getPlayer());
			// With one player left the current game is run to its end at once. gameIndex then
			// becomes the last playable index, so the next idle second starts the final ending:
			// with 10 games, index 7 and 7 + 1 >= 8.
			if (players.size() == 1) {
				updatePhase();
				gameIndex = Math.min(games.size() - 1, 7);
			}
		}
		super.removePlayer(j);
	}
	/**
	 * Start the preparation of the party game.
	 */
	@Override
	public final void start() {
		super.start();
		// Shuffled each match; only the first 8 after shuffling are played.
		Collections.shuffle(games);
		scoreboardManager.getStatusBoard().setTitle(PlaceholderText.sidebarTitle);
		// Filled in join order; awardPlaces re-sorts it after each game.
		winners = (ArcadeGamePlayer[]) players.toArray(new ArcadeGamePlayer[players.size()]);
		for (ArcadeGamePlayer j : (Iterable<ArcadeGamePlayer>) players) {
			ConfigSection.reset(j);
			j.setPlayed(1);
			collisionTeam.addEntry(j.getPlayer().getName());
			bossBar.addPlayer(j.getPlayer());
		}
		beginCountdown();
		// Registered once per match and unregistered in stop().
		arcade.getServer().getPluginManager().registerEvents(moveListener, arcade);
	}
	private void beginCountdown() {
		countdown6 = 5;
		starting2 = true;
		// Loads the next play zone while the countdown runs.
		getCurrentGame().forceLoadZone();
		players.broadcastScoreboard(TextUtil.mapArray(PlaceholderText.sidebarLines, this::replacePlaceholders));
		bossBar.setTitle(replacePlaceholders(PlaceholderText.bossBarPartyGameStart));
		bossBar.setVisible(true);
	}
	/**
	 * Stop the party arena and hand out the rewards.
	 */
	@Override
	public final void stop() {
		if (state.isActive()) {
			bossBar.removeAll();
			// Places are awarded only when a game is live, so a stop during a countdown or break
			// awards none.
			if (playing) {
				getCurrentGame().awardPlaces();
			}
			getCurrentGame().finish();
			HandlerList.unregisterAll(moveListener);
			for (ArcadeGamePlayer j : (Iterable<ArcadeGamePlayer>) players) {
				j.finishGame();
			}
			starting2 = false;
			ending = false;
			collisionTeam.clearEntries();
			gameIndex = 0;
			// Only when Reward.Enabled is set: index 0 gets the first rewards, 1 the second, 2 the
			// third, and everyone else the participation rewards.
			if (manager.isRewardEnabled()) {
				for (int i = 0; i < winners.length; i++) {
					String playerName = winners[i].getPlayer().getName();
					if (i == 0) {
						GameType2.dispatchCommands(manager.getFirstRewards(), playerName);
					} else if (i == 1) {
						GameType2.dispatchCommands(manager.getSecondRewards(), playerName);
					} else if (i == 2) {
						GameType2.dispatchCommands(manager.getThirdRewards(), playerName);
					} else {
						GameType2.dispatchCommands(manager.getParticipationRewards(), playerName);
					}
				}
			}
			// Cleared after rewards. replacePlaceholders reads winners only while the state is
			// active.
			winners = null;
		}
		super.stop();
	}
	/**
	 * Begin the short countdown after a party game has ended.
	 */
	public final void prepareEnd() {
		countdown6 = 3;
		ending = true;
		playing = false;
		bossBar.setVisible(false);
		// The game's own listener stops receiving events during the 3-second break.
		HandlerList.unregisterAll(getCurrentGame());
	}
	/**
	 * Execute the next phase of the party game.
	 */
	public final void updatePhase() {
		// Pushes the arena through its remaining steps in one call: countdown to live, award
		// places (which calls prepareEnd and sets ending), then finish.
		if (starting2) {
			starting2 = false;
			playing = true;
			getCurrentGame().loadPlayers();
		}
		if (playing) {
			getCurrentGame().awardPlaces();
		}
		if (ending) {
			ending = false;
			getCurrentGame().finish();
		}
	}
	/**
	 * Check whether the player can join this party arena.
	 * 
	 * @param player The player who wants to join.
	 * @param message Whether to tell the player why not.
	 * @return Whether the player can join the queue.
	 */
	@Override
	public final boolean canJoin(GamePlayer2 player, boolean message) {
		if (super.canJoin(player, message)) {
			if (!games.isEmpty()) {
				return true;
			}
			if (message) {
				player.sendMessage2("§cYou need to set at least one party game!");
			}
		}
		return false;
	}
	/**
	 * Save the PartyGame data to the arena's section.
	 * 
	 * @param section The arena's section.
	 */
	@Override
	public final void saveConfig(ConfigSection section) {
		super.saveConfig(section);
		section.setLocation("Top1", firstPlace);
		section.setLocation("Top2", secondPlace);
		section.setLocation("Top3", thirdPlace);
		section.setLocation("EndLobby", endLobby);
		ConfigSection gamesSection = section.createSection("PartyGames");
		// Each game is saved under its display name, which loadConfig maps back to a type.
		for (PartyGame game : (List<PartyGame>) games) {
			game.save(gamesSection.createSection(game.getType().getDisplayName()));
		}
	}
	/**
	 * Load the PartyGame data from the arena's section.
	 * 
	 * @param section The arena's section.
	 */
	@Override
	public final void loadConfig(ConfigSection section) {
		super.loadConfig(section);
		firstPlace = section.getLocation("Top1");
		secondPlace = section.getLocation("Top2");
		thirdPlace = section.getLocation("Top3");
		endLobby = section.getLocation("EndLobby");
		if (section.isSection("PartyGames")) {
			ConfigSection gamesSection = section.getSection("PartyGames");
			for (String displayName : (Set<String>) section.getSection("PartyGames").getKeys()) {
				PartyGameType type;
				// Sections with unknown names are skipped. A game that throws ArcadeException
				// while loading is logged and left out of games.
				if ((type = PartyGameType.fromDisplayName(displayName)) != null) {
					PartyGame game = type.createGame(this);
					try {
						game.load(gamesSection.getSection(displayName));
						games.add(game);
					} catch (ArcadeException e) {
						Bukkit.getConsoleSender().sendMessage("[PartyGames] " + type.getDisplayName() + " has failed to load.");
						Bukkit.getConsoleSender().sendMessage("REASON: " + e.getMessage());
					}
				}
			}
		}
	}
	@Override
	public final String replacePlaceholders(String result) {
		if (state.isActive()) {
			result = TextUtil.replacePlaceholders(result, winners);
			result = result.replace("%timer%", String.valueOf(countdown6));
			// 1-based for display: index 0 shows as 1.
			result = result.replace("%current%", String.valueOf(gameIndex + 1));
			result = result.replace("%countdown%", TextUtil.formatTime(countdown6));
			result = result.replace("%game%", getCurrentGame().getType().getDisplayName());
			// Capped at 8 to match the game limit checked in tick.
			result = result.replace("%games%", String.valueOf(Math.min(games.size(), 8)));
		}
		return super.replacePlaceholders(result);
	}
	/**
	 * Execute a task at a fixed rate.
	 * 
	 * @param time Server tick count.
	 */
	@Override
	public final void tick(long time) {
		if (state == GameState.IN_GAME) {
			// The phase logic runs once per second, every 20 ticks.
			if (time % 20L == 0L) {
				if (starting2) {
					// The title shows 5 down to 1, then on the sixth second the game goes live.
					if (countdown6 > 0) {
						bossBar.setTitle(replacePlaceholders(PlaceholderText.bossBarPartyGameStart));
						countdown6--;
					} else {
						starting2 = false;
						playing = true;
						getCurrentGame().loadPlayers();
						// The game's listener is registered only once it is live; prepareEnd
						// unregisters it.
						arcade.getServer().getPluginManager().registerEvents(getCurrentGame(), arcade);
					}
				} else if (ending) {
					if (countdown6 > 0) {
						countdown6--;
					} else {
						ending = false;
						getCurrentGame().finish();
					}
				} else if (!playing) {
					// The match ends after the last game or the 8th, whichever comes first: with 3
					// games after index 2, with 10 games after index 7.
					if (gameIndex + 1 >= Math.min(games.size(), 8)) {
						countdown6 = 0;
						startEnding();
						for (ArcadeGamePlayer j : (Iterable<ArcadeGamePlayer>) players) {
							// Podium order follows the winners array: the first player gets rank 1
							// and the first-place spot.
							if (winners[0] == j) {
								j.announceWinner();
								j.setWins(1);
								j.teleportTo(firstPlace);
							} else if (winners[1] == j) {
								j.teleportTo(secondPlace);
							} else if (winners[2] == j) {
								j.teleportTo(thirdPlace);
							} else {
								j.teleportTo(endLobby);
							}
							for (String message : PlaceholderText.topLines) {
								if ((message = replacePlaceholders(message)).length() > 0) {
									j.sendMessage3(message);
								}
							}
							j.updateScoreboard(TextUtil.mapArray(PlaceholderText.sidebarLines, line -> replacePlaceholders(line)));
						}
					} else {
						gameIndex++;
						beginCountdown();
					}
				}
			}
			// The game ticks only while live, so %elapsed% counts only play time.
			if (playing) {
				getCurrentGame().tick(time);
			}
		}
		super.tick(time);
	}
	@Override
	public final GameType2 getType2() {
		return manager;
	}
	/**
	 * Config keys for the games. PartyManager.loadDefaults supplies their defaults.
	 */
	public static final ConfigValue ANIMAL_SLAUGHTER_PLAY_TIME = new ConfigValue(Integer.class, "AnimalSlaughterPlayTime");
	public static final ConfigValue FROZEN_FLOOR_PLAY_TIME = new ConfigValue(Integer.class, "FrozenFloorPlayTime");
	public static final ConfigValue HOE_HOE_HOE_PLAY_TIME = new ConfigValue(Integer.class, "HoeHoeHoePlayTime");
	public static final ConfigValue MINECART_RACING_SPEED = new ConfigValue(Double.class, "MinecartRacingSpeed");
	public static final ConfigValue PIG_FISHING_PLAY_TIME = new ConfigValue(Integer.class, "PigFishingPlayTime");
	public static final ConfigValue PARKOUR_PLAY_TIME = new ConfigValue(Integer.class, "ParkourPlayTime");
	public static final ConfigValue PUNCH_THE_BATS_PLAY_TIME = new ConfigValue(Integer.class, "PunchTheBatsPlayTime");
	public static final ConfigValue TRAMPOLINO_SCORE_TO_WIN = new ConfigValue(Integer.class, "TrampolinoScoreToWin");
	public static final ConfigValue VOLCANO_BLOCKS_PER_SECOND = new ConfigValue(Integer.class, "VolcanoBlocksPerSecond");
}
