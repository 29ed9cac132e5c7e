/*
 * Runs one Quake round on an arena. start shuffles the spawns, teleports and equips each player,
 * keeps the play zone's chunks loaded and registers the listener. tick then counts down once every
 * 20 ticks, re-sorts topPlayers, points compasses and refreshes sidebars until time runs out.
 * removePlayer ends the round early when only one player is left. startEnding fixes the winner and
 * sends the top list, and stop saves stats, hands out rewards by rank and undoes what start set
 * up.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Team;

public final class QuakeArena extends Arena3 {

    /**
     * Countdown that drops by one every 20 ticks and is shown through %timer%.
     */
    private int timeLeft;
	private TeamWrapper visibilityTeam;
	/**
	 * Snapshot of the players taken at start and re-sorted in place. It is null before start and
	 * after stop, and players who leave mid-round stay in it.
	 */
	private GamePlayer5[] topPlayers;
	private CuboidRegion playZone;
	private QuakeArena2 manager;
	private List spawns = new ArrayList<>();
	private ArenaPlayerList players = new ArenaPlayerList();
	private GameListener2 listener = new GameListener2(this);

	public QuakeArena(Arcade plugin, QuakeArena2 manager, String name) {
		super(plugin, name);

		this.manager = manager;
		this.visibilityTeam = this.scoreboardManager.createTeam("Visibility");
		// Players join this team in start and are cleared from it in stop, so collisions are off
		// for them during a round.
		this.visibilityTeam.setCollisionRule(Team.OptionStatus.NEVER);
		this.visibilityTeam.setFriendlyInvisibles(true);

		// Every EventFlag value is enabled for this arena.
		for (EventFlag eventFlag : EventFlag.values()) {
			this.eventTypes.add(eventFlag);
		}
	}

	public final List getSpawns() {
		return spawns;
	}

	@Override
	public final CuboidRegion getRegion() {
		return playZone;
	}

	public final void setPlayZone(CuboidRegion playZone) {
		this.playZone = playZone;
	}

	@Override
	public final Location getSpawn() {
		// start uses the spawns in order after a shuffle; this method returns one picked by
		// RandomUtil.pick.
		return (Location) RandomUtil.pick(spawns);
	}

	public final GamePlayer5[] getTopPlayers() {
		return this.topPlayers;
	}

	private QuakeArena2 getManager() { return this.manager; }

	@Override
	public final ArenaPlayerList getPlayers() {
		return this.players;
	}

	public final void addPlayer(GamePlayer5 player) {
		this.players.add(player);
		super.addPlayer(player);
	}

	public final void removePlayer(GamePlayer5 player) {
		this.players.remove(player);
		// Stats are saved here for a leaving player because stop only saves those still in the
		// list.
		if (this.state.isActive()) {
			player.saveStats();
		}
		// Dropping to one player during play ends the round at once rather than waiting for the
		// timer.
		if (this.state == GameState.IN_GAME && this.players.size() == 1) {
			this.startEnding();
		}
		Player player2;
		if ((player2 = player.getPlayer()).getAllowFlight()) {
			player2.setFlying(false);
			player2.setAllowFlight(false);
		}
		super.removePlayer(player);
	}

	@Override
	public final void start() {
		Collections.shuffle(this.spawns);
		// With PlayTime 60 the value is 61, so the countdown body runs for 61 down to 1 and calls
		// startEnding when it reaches 0.
		this.timeLeft = ((Integer) getSetting(playTime) + 1);
		this.scoreboardManager.getStatusBoard().setTitle(Placeholders.sidebarTitle);
		this.topPlayers = (GamePlayer5[]) players.toArray(new GamePlayer5[this.players.size()]);
		// Chunk tickets keep the play zone loaded for the round; stop removes them, and it also
		// unregisters the listener registered below.
		this.playZone.forEachChunk((Consumer<Chunk>) chunk -> chunk.addPluginChunkTicket(this.arcade));
		int n = 0;
		for (GamePlayer5 arenaPlayer : (Iterable<GamePlayer5>) players) {
			GamePlayer5 quakePlayer;
			ConfigSection.reset(quakePlayer = arenaPlayer);
			quakePlayer.setPlayed(1);
			this.visibilityTeam.addEntry(quakePlayer.getPlayer().getName());
			// Spawn n goes to the nth player, so the arena needs at least as many spawns as
			// players, or get(n) throws.
			quakePlayer.teleportTo((Location) this.spawns.get(n));
			quakePlayer.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 1, false, false, false));
			quakePlayer.getPlayer().getInventory().setItem(0, new ItemBuilder(Material.DIAMOND_HOE, Placeholders.railGun, Placeholders.railGunLore));
			quakePlayer.getPlayer().getInventory().setItem(1, new ItemBuilder(Material.COMPASS, Placeholders.trackingDevice));
			++n;
		}
		this.arcade.getServer().getPluginManager().registerEvents(listener, this.arcade);
		super.start();
	}

	@Override
	public final void stop() {
		// Skipped when not active, which also keeps it away from topPlayers while that is null.
		if (state.isActive()) {
			for (GamePlayer5 gamePlayer : (Iterable<GamePlayer5>) players) {
				GamePlayer5 player = gamePlayer;
				player.saveStats();
			}
			this.visibilityTeam.clearEntries();
			this.playZone.forEachChunk((Consumer<Chunk>) chunk -> chunk.removePluginChunkTicket(arcade));
			// Index 0 gets the getFirstRewards() rewards, indexes 1 and 2 the second and third
			// rewards, and everyone after that the participation rewards.
			if (getManager().isRewardEnabled()) {
				for (int i = 0; i < this.topPlayers.length; ++i) {
					String string = this.topPlayers[i].getPlayer().getName();
					if (i == 0) {
						QuakeArena2.dispatchCommands(manager.getFirstRewards(), string);
					} else if (i == 1) {
						QuakeArena2.dispatchCommands(manager.getSecondRewards(), string);
					} else if (i == 2) {
						QuakeArena2.dispatchCommands(manager.getThirdRewards(), string);
					} else {
						QuakeArena2.dispatchCommands(manager.getParticipationRewards(), string);
					}
				}
			}
			this.topPlayers = null;
			HandlerList.unregisterAll(this.listener);
		}
		super.stop();
	}

	@Override
	public final void startEnding() {
		this.timeLeft = 0;
		// This final sort decides who sits at index 0; an empty topPlayers would throw on the next
		// line.
		Arrays.sort(this.topPlayers);
		this.topPlayers[0].setWins(1);
		for (GamePlayer5 player : (Iterable<GamePlayer5>) this.players) {
			for (String s : Placeholders.topLines) {
				s = this.replacePlaceholders(s);
				// Lines that end up empty after replacement are not sent.
				if (s.length() > 0) {
					player.sendMessage3(s);
				}
			}
			player.updateScoreboard(TextUtil.mapArray(Placeholders.sidebarLines, this::replacePlaceholders));
		}
		super.startEnding();
	}

	@Override
	public final void saveConfig(ConfigSection config) {
		super.saveConfig(config);
		// These keys match loadConfig, so a saved arena reloads the same play zone and spawns.
		config.setSelection("PlayZone", this.playZone);
		config.setLocations("Spawns", this.spawns);
	}

	@Override
	public final void loadConfig(ConfigSection config) {
		super.loadConfig(config);
		this.playZone = config.getSelection("PlayZone");
		this.spawns = config.getLocations("Spawns");
	}

	@Override
	public final String replacePlaceholders(String s) {
		// Guarded because topPlayers only holds round data while active. Each rank's tagged
		// section gets a flag for whether that rank exists. With two players, FIRST and SECOND get
		// true, THIRD gets false and %third% is left as it is.
		if (this.state.isActive()) {
			s = s.replace("%timer%", TextUtil.formatTime(this.timeLeft));
			s = TextUtil.stripTaggedSections(s, "FIRST", this.topPlayers.length > 0);
			if (this.topPlayers.length > 0) {
				s = s.replace("%first%", this.topPlayers[0].getName2());
				s = s.replace("%first_score%", TextUtil.withThousandsSeparators(this.topPlayers[0].getScore()));
			}
			s = TextUtil.stripTaggedSections(s, "SECOND", this.topPlayers.length > 1);
			if (this.topPlayers.length > 1) {
				s = s.replace("%second%", this.topPlayers[1].getName2());
				s = s.replace("%second_score%", TextUtil.withThousandsSeparators(this.topPlayers[1].getScore()));
			}
			s = TextUtil.stripTaggedSections(s, "THIRD", this.topPlayers.length > 2);
			if (this.topPlayers.length > 2) {
				s = s.replace("%third%", this.topPlayers[2].getName2());
				s = s.replace("%third_score%", TextUtil.withThousandsSeparators(this.topPlayers[2].getScore()));
			}
		}
		return super.replacePlaceholders(s);
	}

	@Override
	public final void tick(long n) {
		// Work runs only on tick values divisible by 20 while active; super.tick runs every time.
		if (this.state.isActive() && n % 20L == 0L) {
			if (this.state == GameState.IN_GAME) {
				if (this.timeLeft > 0) {
					Arrays.sort(this.topPlayers);
					for (GamePlayer5 player : (Iterable<GamePlayer5>) this.players) {
						// Finds the nearest other player by squared distance, which sorts the same
						// as real distance without a square root. With a single player nothing is
						// found, and the compass keeps its old target.
						double n2 = 0.0;
						Location location = null;
						for (GamePlayer5 object : (Iterable<GamePlayer5>) this.players) {
							GamePlayer5 player2;
							if ((player2 = object) != player) {
								Location location2;
								double distanceSquared = (location2 = player2.getPlayer().getLocation()).distanceSquared(player.getPlayer().getLocation());
								if (location == null || n2 > distanceSquared) {
									n2 = distanceSquared;
									location = location2;
								}
							}
						}
						if (location != null) {
							player.getPlayer().setCompassTarget(location);
						}
						player.updateScoreboard(TextUtil.mapArray(Placeholders.sidebarLines, this::replacePlaceholders));
					}
					// Decremented after the sidebar update, so players see the value before it
					// drops.
					--this.timeLeft;
				}
				else {
					this.startEnding();
				}
			}
			else if (this.state == GameState.ENDING) {
				for (int i = 0; i < 5; ++i) {
					int nextIntBetween = RandomUtil.nextIntBetween(-30, 30);
					int nextIntBetween2 = RandomUtil.nextIntBetween(10, 20);
					int nextIntBetween3 = RandomUtil.nextIntBetween(-30, 30);
					// Location.add changes the Location it is called on, so the offsets go onto
					// the value from SpectatorMenu2.copyLocation rather than onto getCenter()
					// directly. Each pass in ENDING spawns five fireworks, offset by values from
					// -30 to 30 sideways and 10 to 20 upward.
					FireworkHelper.spawnRandomFirework(SpectatorMenu2.copyLocation(this.playZone.getCenter()).add(nextIntBetween, nextIntBetween2, nextIntBetween3));
				}
			}
		}
		super.tick(n);
	}

	/**
	 * Integer settings read with getSetting; start uses PlayTime for the length of the countdown.
	 */
	public static final ConfigValue playTime = new ConfigValue(Integer.class, "PlayTime");
	public static final ConfigValue invincibility = new ConfigValue(Integer.class, "Invincibility");
	public static final ConfigValue dashDelay = new ConfigValue(Integer.class, "DashDelay");
	public static final ConfigValue shotDelay = new ConfigValue(Integer.class, "ShotDelay");
	public static final ConfigValue scoreToWin = new ConfigValue(Integer.class, "ScoreToWin");

	@Override
	public final GameType2 getType2() {
		return this.manager;
	}

}
