/*
 * Runs one timed race match. start snapshots the joined players, teleports them to the spawn,
 * scatters collectible items over the drop locations and registers a TempleRunListener for
 * movement and pickups. tick counts a per-second countdown down, keeps scores and power-ups
 * current, and ends the match when the countdown runs out; checkForEnd can end it earlier once
 * every player has finished. The winners array, the dropped items and both scoreboard teams are
 * shared with the listener through getters. stop undoes what start set up and runs the configured
 * reward commands by rank. save and load persist the spawn, zones and drop locations under
 * matching keys.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.HandlerList;
import org.bukkit.util.Vector;

public final class TempleRunGame extends Game {
	private int countdown;
	private Location spawnLocation;
	private Region playZone, finishZone;
	private ScoreboardTeam playingTeam, finishedTeam;
	/**
	 * Snapshot of the players taken in start and re-sorted every second. Indices 0 to 2 fill the
	 * first-to-third placeholders and choose the reward tier in stop. It is null before start and
	 * after stop.
	 */
	private TempleRunPlayer[] winners;
	private TempleRunMode mode;
	/**
	 * Item entities spawned by start. The listener cancels their merging, despawning and normal
	 * pickup, and stop removes them all.
	 */
	private Set<Item> droppedItems = new HashSet<>();
	private List<Location> drops = new ArrayList<>();
	private PlayerList players = new PlayerList();
	private TempleRunListener listener = new TempleRunListener(this);

	public TempleRunGame(Arcade plugin, TempleRunMode mode, String name) {
		super(plugin, name);
		// Both teams carry only a colour prefix. start puts every player in the playing team, and
		// the listener moves a finisher to the finished team.
		this.playingTeam = scoreboard.createTeam("Playing");
		this.playingTeam.setPrefix("\u00a7c");
		this.finishedTeam = scoreboard.createTeam("Finished");
		this.finishedTeam.setPrefix("\u00a7a");
		this.flags.add(GameFlag.ITEM_PICKUP);
		this.flags.add(GameFlag.BLOCK_BREAK);
		this.flags.add(GameFlag.BLOCK_PLACE);
		this.flags.add(GameFlag.ITEM_DROP);
		this.flags.add(GameFlag.DAMAGE);
		this.flags.add(GameFlag.ATTACK);
		this.flags.add(GameFlag.HUNGER);
		this.flags.add(GameFlag.CLICK);
		this.mode = mode;
	}

	public final int getCountdown() {
		return this.countdown;
	}

	private Location getSpawnLocation() {
		return this.spawnLocation;
	}

	public final void setSpawnLocation(Location spawnLocation) {
		this.spawnLocation = spawnLocation;
	}

	@Override
	public final Region getRegion() {
		return this.playZone;
	}

	public final void setPlayZone(Region playZone) {
		this.playZone = playZone;
	}

	@Override
	public final Location getSpawn() {
		return this.spawnLocation;
	}

	public final Region getFinishZone() {
		return this.finishZone;
	}

	public final void setFinishZone(Region finishZone) {
		this.finishZone = finishZone;
	}

	public final Set<Item> getDroppedItems() {
		return this.droppedItems;
	}

	public final List<Location> getDrops() {
		return this.drops;
	}

	public final ScoreboardTeam getPlayingTeam() {
		return this.playingTeam;
	}

	public final ScoreboardTeam getFinishedTeam() {
		return this.finishedTeam;
	}

	public final TempleRunPlayer[] getWinners() {
		return this.winners;
	}

	private TempleRunMode getArcadeMode() {
		return this.mode;
	}

	@Override
	public final PlayerList getPlayers() {
		return this.players;
	}

	public final void addPlayer(TempleRunPlayer player) {
		this.players.add(player);
		super.join(player);
	}

	public final void removePlayer(TempleRunPlayer player) {
		// The player leaves the list before checkForEnd runs, so both the finished count and the
		// player count exclude them. reset runs only while the game is active, and the end check
		// runs only while it is IN_GAME.
		this.players.remove(player);
		if (this.state.isActive()) {
			player.reset();
		}
		if (this.state == GameState.IN_GAME) {
			this.checkForEnd();
		}
		super.leave(player);
	}

	@Override
	public final void start() {
		// The extra second is used up by the first decrement in tick. The default 600 gives 601
		// here, so the listener's 601 minus countdown is the number of elapsed seconds.
		this.countdown = ((Integer) this.getSetting(TempleRunGame.playTimeKey)).intValue() + 1;
		this.scoreboard.getObjective().setTitle(TempleRunMessages.SCOREBOARD_TITLE);
		for (TempleRunPlayer player : this.players) {
			ConfigSection.resetPlayer(player);
			player.setLap(1);
			player.setCheckpoint(this.spawnLocation);
			player.getPlayer().teleport(this.spawnLocation);
			this.playingTeam.addEntry(player.getPlayer().getName());
			player.playSound(GameSound.LEVEL_UP, 1.0F, 2.0F);
		}
		// Each drop location gets a gold nugget unless the counter has run out. The first 15 drops
		// are nuggets, and the 16th becomes a random power-up and resets the counter to some r
		// between 10 and 20. After that, r minus 1 nuggets come before the next power-up (9 when r
		// is 10).
		int items = 15;
		for (Location drop : this.drops) {
			CustomItem itemStack = new CustomItem(Material.GOLD_NUGGET, 0);
			if (items <= 0) {
				items = RandomUtil.nextIntInRange(10, 20);
				itemStack.setType(((PowerUp) RandomUtil.pickElement(PowerUp.values())).getMaterial());
			}
			Item item = drop.getWorld().dropItem(drop, itemStack);
			// Zero velocity cancels the usual toss, so the item stays on its drop location.
			item.setVelocity(new Vector(0, 0, 0));
			this.droppedItems.add(item);
			items--;
		}
		// Built from the players present at start. removePlayer does not change it.
		this.winners = (TempleRunPlayer[]) this.players.toArray(new TempleRunPlayer[this.players.size()]);
		this.arcade.getServer().getPluginManager().registerEvents(this.listener, this.arcade);
		super.start();
	}

	/**
	 * Stops this game and hands out the rewards if they are enabled
	 */
	@Override
	public final void stop() {
		// Teardown runs only when the state is active. The listener is unregistered before the
		// reward commands run.
		if (this.state.isActive()) {
			for (Item item : this.droppedItems) {
				item.remove();
			}
			this.droppedItems.clear();
			this.playingTeam.clearEntries();
			this.finishedTeam.clearEntries();
			for (TempleRunPlayer player : this.players) {
				player.reset();
			}
			HandlerList.unregisterAll(this.listener);
			if (this.mode.isRewardEnabled()) {
				// Rank follows the last sort of winners. Indices 0, 1 and 2 get the first, second
				// and third reward lists, and every later index gets the participation list; with
				// two players only the first and second lists are used.
				for (int i = 0; i < this.winners.length; ++i) {
					String name = this.winners[i].getPlayer().getName();
					if (i == 0) {
						TempleRunMode.runCommands(this.mode.getFirstRewards(), name);
					} else if (i == 1) {
						TempleRunMode.runCommands(this.mode.getSecondRewards(), name);
					} else if (i == 2) {
						TempleRunMode.runCommands(this.mode.getThirdRewards(), name);
					} else {
						TempleRunMode.runCommands(this.mode.getParticipationRewards(), name);
					}
				}
			}
			this.winners = null;
		}
		super.stop();
	}

	/**
	 * Ends the game and shows each player whether they won
	 */
	@Override
	public final void end() {
		// A zero countdown makes %countdown% show no time left in the end messages and scoreboard.
		this.countdown = 0;
		Arrays.sort(this.winners);
		for (TempleRunPlayer player : this.players) {
			if (SpectatorMenu.contains(this.winners, player, 1)) {
				player.setResult(GameResult.WON);
				player.sendTitle(TempleRunMessages.TITLE_WON, "", 0, 80, 0);
			} else {
				player.setResult(GameResult.LOST);
				player.sendTitle(TempleRunMessages.TITLE_LOST, "", 0, 80, 0);
			}
			for (String s : TempleRunMessages.END_MESSAGE) {
				// Lines that are empty once placeholders are replaced are not sent.
				if ((s = this.replacePlaceholders(s)).length() > 0) {
					player.sendMessage(s);
				}
			}
			player.setScoreboardText(Utils.formatLines(TempleRunMessages.SCOREBOARD_LINES, (Function<String, String>) str -> this.replacePlaceholders(str)));
		}
		super.end();
	}

	/**
	 * Checks if the game can be ended
	 */
	public final void checkForEnd() {
		int finished = this.countFinished();
		if (finished == this.players.size()) {
			this.end();
			return;
		}
		// With more than three players, the third finisher cuts the remaining time: 31 becomes 30
		// after the next per-second decrement. For example, 5 players with 3 finished gives 31,
		// while with exactly 3 players the third finisher ends the game through the branch above.
		// The cut repeats on any call made while exactly three have finished.
		if (this.players.size() > 3 && finished == 3) {
			this.countdown = 31;
			this.players.sendText(TempleRunMessages.THREE_FINISHED);
		}
	}

	/**
	 * @return The number of players who finished the game
	 */
	public final int countFinished() {
		int finished = 0;
		for (TempleRunPlayer player : this.players) {
			if (player.isFinished()) {
				finished++;
			}
		}
		return finished;
	}

	@Override
	public final void save(ConfigSection section) {
		super.save(section);
		section.setLocation("Spawn", this.spawnLocation);
		section.setSelection("PlayZone", this.playZone);
		section.setSelection("FinishZone", this.finishZone);
		section.setLocations("Drops", this.drops);
	}

	@Override
	public final void load(ConfigSection section) {
		super.load(section);
		this.spawnLocation = section.getLocation("Spawn");
		this.playZone = section.getSelection("PlayZone");
		this.finishZone = section.getSelection("FinishZone");
		this.drops = section.getLocations("Drops");
	}

	/**
	 * Play time in seconds, because tick decrements the countdown once every 20 ticks.
	 * TempleRunMode sets its default to 600.
	 */
	public static final DataKey playTimeKey = new DataKey(Integer.class, "PlayTime");

	@Override
	public final String replacePlaceholders(String s) {
		// winners is null before start and after stop, so the rank and countdown replacements run
		// only while the state is active. Otherwise only the base class replacements apply.
		if (this.state.isActive()) {
			s = Utils.toggleSection(s, "FIRST", this.winners.length > 0);
			if (this.winners.length > 0) {
				s = s.replace("%first%", this.winners[0].getName());
				s = s.replace("%first_score%", Utils.formatNumber(this.winners[0].getScore()));
			}
			s = Utils.toggleSection(s, "SECOND", this.winners.length > 1);
			if (this.winners.length > 1) {
				s = s.replace("%second%", this.winners[1].getName());
				s = s.replace("%second_score%", Utils.formatNumber(this.winners[1].getScore()));
			}
			s = Utils.toggleSection(s, "THIRD", this.winners.length > 2);
			if (this.winners.length > 2) {
				s = s.replace("%third%", this.winners[2].getName());
				s = s.replace("%third_score%", Utils.formatNumber(this.winners[2].getScore()));
			}
			s = s.replace("%countdown%", Utils.formatTime(this.countdown));
		}
		return super.replacePlaceholders(s);
	}

	@Override
	public final void tick(long ticks) {
		// This block runs once every 20 ticks and only while active, whereas super.tick runs on
		// every tick.
		if (this.state.isActive() && ticks % 20 == 0) {
			if (this.state == GameState.IN_GAME) {
				if (this.countdown > 0) {
					this.countdown--;
					// Re-sorting here keeps the rank placeholders current before each scoreboard
					// is rebuilt.
					Arrays.sort(this.winners);
					for (TempleRunPlayer player : this.players) {
						if (!player.isFinished()) {
							if (player.getPowerUp() != null) {
								// Power-up ticks count seconds. A power-up picked up with 10
								// survives ten decrements and is cleared on the eleventh second,
								// when the counter is already 0.
								if (player.getPowerUpTicks() > 0) {
									player.setPowerUpTicks(player.getPowerUpTicks() - 1);
								} else {
									player.setPowerUp(null);
								}
							}
							// Score is the squared distance from spawn cast to int, so 30 blocks
							// away gives 900. Finished players keep the score they had, plus the
							// listener's finishing bonus.
							player.setScore((int) player.getPlayer().getLocation().distanceSquared(this.spawnLocation));
						}
						player.setScoreboardText(Utils.formatLines(TempleRunMessages.SCOREBOARD_LINES, (Function<String, String>) str -> this.replacePlaceholders(str)));
					}
				} else {
					// Reached on the second after the countdown hit zero.
					this.end();
				}
			}
		}
		super.tick(ticks);
	}

	@Override
	public final GameMode getManager() {
		return this.mode;
	}
}
