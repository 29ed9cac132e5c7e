/*
 * Runs one TNTRun arena. It keeps the joined players, the alive subset and a map of floor blocks
 * counting down before they vanish. start resets and equips every joined player, sends them to the
 * player spawn and registers a TNTRunListener. Move events and the once-a-second stand-still check
 * feed blocks into the crumbling map, and tick removes each block when its count reaches zero.
 * Each death calls finish, which ends the round once one or no player is alive, and stop clears
 * the round state and unregisters the listener. The spawn, spectator spawn and play zone are saved
 * to and loaded from a config section.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.Chunk;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.HandlerList;

public final class TNTRunGame extends Game2
{
	/**
	 * Seconds elapsed since start, advanced once every 20 ticks in tick. getDuration returns it,
	 * and both the listener and tick skip crumbling until it reaches 3.
	 */
	private int doubleMove;
	private Location spawn;
	private Location spectatorSpawn;
	private Region playZone;
	private TNTRunGameType mode;
	/**
	 * Players still alive in the current round. It is filled in start and shrunk by
	 * TNTRunPlayer.onDeath, and its size decides when finish ends the game.
	 */
	private List cornerPositions = new ArrayList<>();
	/**
	 * Every joined player, alive or spectating. getPlayers returns this list, and messages and
	 * scoreboards go to it.
	 */
	private PlayerList trustedPlayers = new PlayerList();
	/**
	 * One listener per game, registered in start and unregistered in stop, so its events are
	 * handled only during a round.
	 */
	private TNTRunListener listener = new TNTRunListener(this);
	/**
	 * Maps a floor block to its remaining ticks, kept in insertion order. Because
	 * TNTRunPlayer.checkTntBelow uses putIfAbsent, a block's countdown is never restarted.
	 */
	private LinkedHashMap crumblingBlocks = new LinkedHashMap<>();

	public static final ConfigOption doubleJumps = new ConfigOption(Integer.class, "DoubleJumps");

	public static final ConfigOption coinsEvery = new ConfigOption(Integer.class, "CoinsEvery");

	public TNTRunGame(final Arcade arcade, final TNTRunGameType mode, final String id) {
		super(arcade, id);
		this.mode = mode;
		final GameFlag[] values;
		final int length = (values = GameFlag.values()).length;
		// Every GameFlag value is enabled for this game.
		for (int i = 0; i < length; ++i) {
			this.flags.add(values[i]);
		}
	}

	private Location getSpawn2() {
		return this.spawn;
	}

	public final void setSpawn(final Location spawn) {
		this.spawn = spawn;
	}

	@Override
	public final Location getSpawn() {
		return this.spectatorSpawn;
	}

	public final void setSpectatorSpawn(
			final Location spectatorSpawn) {
		this.spectatorSpawn = spectatorSpawn;
	}

	@Override
	public final Region getMapSettings() {
		return this.playZone;
	}

	public final void setPlayZone(final Region playZone) {
		this.playZone = playZone;
	}

	public final Map getCrumblingBlocks() {
		return this.crumblingBlocks;
	}

	public final int getDuration() {
		return this.doubleMove;
	}

	private TNTRunGameType getMode() {
		return this.mode;
	}

	public final List getAlivePlayers() {
		return this.cornerPositions;
	}

	@Override
	public final PlayerList getPlayers() {
		return this.trustedPlayers;
	}

	public final void addPlayer(final TNTRunPlayer tntRunPlayer) {
		this.trustedPlayers.add(tntRunPlayer);
		super.join(tntRunPlayer);
	}

	public final void removePlayer(
			final TNTRunPlayer tntRunPlayer) {
		// The player is taken off the list before onDeath runs, so they get no death notice and
		// are left out of the finish ranking. Results are recorded for any leave while the game is
		// running, but only a leave while IN_GAME counts as a death.
		this.trustedPlayers.remove(tntRunPlayer);
		if (this.state.isRunning()) {
			tntRunPlayer.requestLeave();
		}
		if (this.state == GameState.IN_GAME) {
			tntRunPlayer.onDeath();
		}
		super.leave(tntRunPlayer);
	}

	@Override
	public final void start() {
		super.start();
		this.doubleMove = 0;
		this.scoreboard.getBoard().setTitle(
				TNTRunMessages.SIDEBAR_TITLE_PLACEHOLDER);
		// A plugin chunk ticket on every chunk of the play zone keeps those chunks loaded for the
		// round; stop removes the tickets.
		this.playZone.forEachPlayer((Consumer<Chunk>) chunk -> chunk.addPluginChunkTicket(this.arcade));
		for (final TNTRunPlayer tntRunPlayer : (Iterable<TNTRunPlayer>) this.trustedPlayers) {
			final TNTRunPlayer tntRunPlayer2;
			final TNTRunPlayer tntRunPlayer3 = tntRunPlayer2 = tntRunPlayer;
			PlayerHelper.reset(tntRunPlayer.getPlayer());
			// Ready flag 1 is the amount TNTRunPlayerStats.addResults adds to the played count.
			tntRunPlayer3.setReadyFlag(1);
			// The double jump budget comes from the DoubleJumps setting, which defaults to 5.
			tntRunPlayer2.setJumpsLeft((int) getSetting(TNTRunGame.doubleJumps));
			this.cornerPositions.add(tntRunPlayer2);
			tntRunPlayer3.teleportTo(this.spawn);
			tntRunPlayer2.getPlayer().setGameMode(GameMode.ADVENTURE);
			tntRunPlayer3.getPlayer().getInventory()
					.setItem(0,
							new ItemBuilder(
									Material.FEATHER,
									TNTRunMessages.ITEM_DOUBLE_JUMP_PLACEHOLDER));
		}
		this.arcade.getServer().getPluginManager()
				.registerEvents(this.listener, this.arcade);
	}

	@Override
	public final void stop() {
		// Cleanup runs only while a round is running, and each player's results are saved through
		// requestLeave before the base stop runs.
		if (this.state.isRunning()) {
			this.cornerPositions.clear();
			this.crumblingBlocks.clear();
			for (final TNTRunPlayer tntRunPlayer : (Iterable<TNTRunPlayer>) this.trustedPlayers) {
				final TNTRunPlayer tntRunPlayer2;
				(tntRunPlayer2 = tntRunPlayer).requestLeave();
			}
			this.playZone.forEachPlayer((Consumer<Chunk>) chunk -> chunk
					.removePluginChunkTicket(this.arcade));
			HandlerList.unregisterAll(this.listener);
		}
		super.stop();
	}

	public final void finish() {
		// Example: with 3 alive, a death leaves 2 and nothing happens here. The next death leaves
		// 1, and the round ends. A leave while IN_GAME also reaches this point through onDeath.
		if (this.cornerPositions.size() <= 1) {
			this.timer = 0;
			final TNTRunPlayer[] sorted;
			// Players are sorted by ascending score. The first entry gets blocked flag 1, which
			// addResults adds to all three win counters.
			Arrays.sort(sorted = (TNTRunPlayer[]) this.trustedPlayers
					.toArray(new TNTRunPlayer[this.trustedPlayers
							.size()]),
					(l1, l2) -> {
						if (l1.getScore() > l2.getScore()) {
							return 1;
						}
						else {
							return -1;
						}
					});
			if (sorted.length > 0) {
				sorted[0].setBlockedFlag(1);
			}
			for (final TNTRunPlayer tntRunPlayer : (Iterable<TNTRunPlayer>) this.trustedPlayers) {
				// getStatColumns returns the Reward.Enabled value. The first-ranked player is
				// queued the countPlayers list (Reward.Winner), and every other player the
				// Reward.Participation list, each filled with their own name and run later as a
				// pending task.
				if (this.mode.getStatColumns()) {
					if (sorted.length > 0 && sorted[0] == tntRunPlayer) {
						tntRunPlayer.setPendingTask(
								() -> TNTRunGameType
										.dispatchCommands(
												this.mode
														.countPlayers(),
												tntRunPlayer
														.getPlayer()
														.getName()));
					}
					else {
						tntRunPlayer.setPendingTask(
								() -> TNTRunGameType
										.dispatchCommands(
												this.mode
														.getParticipationRewards(),
												tntRunPlayer
														.getPlayer()
														.getName()));
					}
				}
				final String[] array;
				final int length = (array = TNTRunMessages.topLines).length;
				for (int i = 0; i < length; ++i) {
					final String line = array[i];
					final String string;
					// Ranking placeholders are filled from the sorted array first, then game
					// placeholders. Lines that end up empty are not sent.
					if ((string = replacePlaceholders(
							TextUtils.replacePlaceholders(
									line, sorted)))
									.length() > 0) {
						tntRunPlayer
								.sendMessage(string);
					}
				}
				tntRunPlayer.updateScoreboard(
						TextUtils.mapArray(
								TNTRunMessages.sidebarLines,
								(Function<String, String>) text -> replacePlaceholders(
										text)));
			}
			super.end();
		}
	}

	@Override
	public final void saveConfig(final ConfigSection configSection) {
		super.saveConfig(configSection);
		configSection.set("Spawn", this.spawn);
		configSection.set("Spectator",
				this.spectatorSpawn);
		configSection.set("PlayZone", this.playZone);
	}

	@Override
	public final void loadConfig(final ConfigSection configSection) {
		super.loadConfig(configSection);
		this.spawn = configSection
				.getLocation("Spawn");
		this.spectatorSpawn = configSection
				.getLocation("Spectator");
		this.playZone = configSection
				.getRegion("PlayZone");
	}

	@Override
	public final String replacePlaceholders(
			final String text) {
		String s = text;
		// %alive% and %duration% are replaced only while the game is running; otherwise they pass
		// to the base replacement untouched.
		if (this.state.isRunning()) {
			s = s.replace(
					"%alive%",
					TextUtils.formatWithCommas(this.cornerPositions
							.size()))
					.replace("%duration%",
							TextUtils.formatWithCommas(
									this.doubleMove));
		}
		return super.replacePlaceholders(s);
	}

	@Override
	public final void tick(final long currentTick) {
		if (this.state == GameState.IN_GAME) {
			// Each pass lowers an entry's count by one. A block queued at 10 reaches 0 after ten
			// passes and is removed on the eleventh.
			if (this.crumblingBlocks.size() > 0) {
				final Iterator<Map.Entry<Block, Integer>> iterator;
				final Iterator<Map.Entry<Block, Integer>> iterator2 = iterator = this.crumblingBlocks
						.entrySet().iterator();
				while (iterator2.hasNext()) {
					final Map.Entry<Block, Integer> entry;
					if ((int) (entry = iterator.next())
							.getValue() > 0) {
						entry.setValue((int) entry.getValue() - 1);
					}
					else {
						// the countdown ran out: remove the block and the one beneath it
						final Block block;
						final Block relative = (block = (Block) entry
								.getKey())
										.getRelative(0, -1, 0);
						this.restoreQueue.add(block.getState());
						this.restoreQueue
								.add(relative.getState());
						block.setType(Material.AIR);
						relative.setType(Material.AIR);
						// The iterator's own remove is used so that entries can be dropped while
						// the map is being walked.
						iterator.remove();
					}
				}
			}
			// This block runs once every 20 ticks, so doubleMove counts seconds at the normal 20
			// ticks a second. The sidebar lines are built once per pass and shared by all players.
			if (currentTick % 20L == 0L) {
				++this.doubleMove;
				final String[] mapArray;
				final String[] mapArray2 = mapArray = TextUtils
						.mapArray(
								TNTRunMessages.sidebarLines,
								(Function<String, String>) text -> replacePlaceholders(
										text));
				for (final TNTRunPlayer tntRunPlayer : (Iterable<TNTRunPlayer>) this.trustedPlayers) {
					final TNTRunPlayer tntRunPlayer2;
					// Only active players are checked, and only from the third second on; every
					// player still gets the scoreboard update below.
					if ((tntRunPlayer2 = tntRunPlayer).isActive()
							&& this.doubleMove >= 3) {
						// lastSafeLocation is reset only when it is null or the player is at least
						// 2 blocks away (distanceSquared 4). A player who drifts less than that
						// keeps crumbling the floor once a second.
						final Location lastSafeLocation = tntRunPlayer
								.getLastSafeLocation();
						final Location location = tntRunPlayer2
								.getPlayer()
								.getLocation();
						// players staying near the same spot still crumble the blocks under them
						if (lastSafeLocation != null && !(lastSafeLocation
								.distanceSquared(location) >= 4.0)) {
							// Offsets of -0.3, 0 and 0.3 on x and z give nine sample points, so
							// blocks under the edge of a player standing over a block border are
							// caught too.
							for (double n = -0.3; n <= 0.3; n += 0.3) {
								for (double n2 = -0.3; n2 <= 0.3; n2 += 0.3) {
									tntRunPlayer2.checkTntBelow(
											tntRunPlayer2
													.getPlayer()
													.getLocation()
													.add(n, 0.0,
															n2)
													.getBlock());
								}
							}
						}
						else {
							tntRunPlayer2
									.setLastSafeLocation(
											location);
						}
						// With the default CoinsEvery of 15, 20 coins are added at seconds 15, 30,
						// 45 and so on.
						if (this.doubleMove % (int) this.getSetting(TNTRunGame.coinsEvery) == 0) {
							tntRunPlayer2.setCoins(
									tntRunPlayer
											.getCoins() + 20);
							tntRunPlayer.sendMessage(
									TNTRunMessages.COINS_RECEIVED_PLACEHOLDER);
						}
					}
					tntRunPlayer2.updateScoreboard(
							mapArray2);
				}
			}
		}
		// The base tick runs on every call, whatever the state.
		super.tick(currentTick);
	}

	@Override
	public final GameManager getManager() {
		return this.mode;
	}
}
