/*
 * Runs a TNT Tag match on one arena. start keeps the play zone's chunks loaded, readies every
 * joined player at the spawn and opens the first round. tick then counts the fuse down once per 20
 * ticks, blows up whoever is IT along with nearby untagged players, and starts the next round
 * after a six-second pause. The arena shares its player list with ArenaDamageListener, which it
 * registers on start and unregisters on stop and which moves the tag between players. checkEnd
 * runs after each fuse second and when a player leaves during play; it ends the game with one
 * survivor, or as a draw with none, and stop pays rewards and releases the chunks.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.Consumer;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

// TNT Tag.

public final class Arena extends Arena3 {
	/**
	 * 1-based round number, set to 1 by start and raised after each post-explosion pause; it
	 * drives fuse scaling and %round%.
	 */
	private int round;
	/**
	 * Counts processed seconds; its parity toggles the TICKING sections in replacePlaceholders.
	 */
	private int ticks;
	/**
	 * Seconds left before IT players explode, also shown in the exp bar and in %explode% as a
	 * ratio of 50.
	 */
	private int fuseTime;
	private TeamWrapper itTeam;
	private Location spawn;
	/**
	 * While inRound is true the game is in the pause after an explosion, and roundTimer counts
	 * that pause's six seconds down.
	 */
	private int roundTimer;
	private boolean inRound;
	private Location spectator;
	private CuboidRegion playZone;
	/**
	 * Set by endGame and read by stop to pick who gets winner rewards, then cleared; it stays null
	 * after a draw.
	 */
	private TntTagPlayer winner;
	private TntTagGameType gameType;
	private List pending = new ArrayList();
	/**
	 * Players still in the match; shuffled each round so its first entries become IT, and its size
	 * decides when the game ends.
	 */
	private List alivePlayers = new ArrayList();
	/**
	 * Everyone in this arena, spectators included.
	 */
	private ArenaPlayerList players = new ArenaPlayerList();
	private ArenaDamageListener damageListener = new ArenaDamageListener(this);

	public Arena(final Arcade arcade, final TntTagGameType gameType, final String s) {
		super(arcade, s);
		this.eventTypes.add(EventFlag.CLICK);
		this.eventTypes.add(EventFlag.HUNGER);
		this.eventTypes.add(EventFlag.ITEM_DROP);
		this.eventTypes.add(EventFlag.ITEM_PICKUP);
		this.eventTypes.add(EventFlag.BLOCK_BREAK);
		this.eventTypes.add(EventFlag.BLOCK_PLACE);
		// Tagged players get this team's prefix and red colour; stop clears its entries.
		this.itTeam = this.scoreboardManager.createTeam("IT");
		this.itTeam.setPrefix(TntTagMessages.itTag);
		this.itTeam.setColor(ChatColor.RED);
		this.gameType = gameType;
	}

	public final TeamWrapper getItTeam() {
		return this.itTeam;
	}

	private Location getSpawn2() {
		return this.spawn;
	}

	public final void setSpawn(final Location spawn) {
		this.spawn = spawn;
	}

	/**
	 * Returns the spectator location, not the player spawn stored by setSpawn; the player spawn is
	 * read only through the spawn field.
	 */
	@Override
	public final Location getSpawn() {
		return this.spectator;
	}

	public final void setSpectator(final Location spectator) {
		this.spectator = spectator;
	}

	@Override
	public final CuboidRegion getRegion() {
		return this.playZone;
	}

	public final void setPlayZone(final CuboidRegion playZone) {
		this.playZone = playZone;
	}

	private TntTagGameType getGameType() {
		return this.gameType;
	}

	public final List getAlivePlayers() {
		return this.alivePlayers;
	}

	private List getPending() {
		return this.pending;
	}

	@Override
	public final ArenaPlayerList getPlayers() {
		return this.players;
	}

	public final void addPlayer(final TntTagPlayer tntTagPlayer) {
		this.players.add(tntTagPlayer);
		super.addPlayer(tntTagPlayer);
	}

	/**
	 * Leaving while the game is active finishes the player's stats. During IN_GAME the player also
	 * leaves the alive list and checkEnd runs, so a leave that leaves one player alive ends the
	 * game with that player as winner.
	 */
	public final void removePlayer(final TntTagPlayer tntTagPlayer) {
		this.players.remove(tntTagPlayer);
		if (this.state.isActive()) {
			tntTagPlayer.finish();
		}
		if (this.state == GameState.IN_GAME) {
			this.alivePlayers.remove(tntTagPlayer);
			this.checkEnd();
		}
		super.removePlayer(tntTagPlayer);
	}

	@Override
	public final void start() {
		this.round = 1;
		this.scoreboardManager.getStatusBoard().setTitle(TntTagMessages.sidebarTitle);
		// A plugin chunk ticket on every chunk of the play zone keeps it loaded for the match;
		// stop removes the same tickets.
		this.playZone.forEachChunk((Consumer<Chunk>) chunk -> chunk.addPluginChunkTicket(this.arcade));
		final Iterator<TntTagPlayer> iterator = (Iterator<TntTagPlayer>) this.players.iterator();
		while (iterator.hasNext()) {
			final TntTagPlayer p;
			ConfigSection.reset(p = iterator.next());
			this.alivePlayers.add(p);
			p.setPlayed(1);
			p.teleportTo(this.spawn);
			final Player bukkitPlayer = p.getPlayer();
			// Speed with amplifier 1 and a duration of 63636366 ticks.
			bukkitPlayer.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 63636366, 1));
		}
		this.startRound();
		// Damage handling by the listener is active only between start and stop.
		this.arcade.getServer().getPluginManager().registerEvents(this.damageListener, this.arcade);
		super.start();
	}

	@Override
	public final void stop() {
		if (this.state.isActive()) {
			this.ticks = 0;
			this.alivePlayers.clear();
			this.itTeam.clearEntries();
			// Assigns false to inRound and, because the condition is that false value, sets
			// roundTimer to 0.
			this.roundTimer = (this.inRound = false) ? 1 : 0;
			for (final TntTagPlayer tntTagPlayer : (Iterable<TntTagPlayer>) this.players) {
				// With rewards enabled, the winner gets only the winner commands and every other
				// player, spectators included, gets the participation commands; after a draw
				// winner is null, so all get participation.
				if (this.winner == tntTagPlayer) {
					if (this.gameType.isRewardEnabled()) {
						TntTagGameType.dispatchCommands(this.gameType.getWinnerRewards(), tntTagPlayer.getPlayer().getName());
					}
				}
				else if (this.gameType.isRewardEnabled()) {
					TntTagGameType.dispatchCommands(this.gameType.getParticipationRewards(), tntTagPlayer.getPlayer().getName());
				}
				tntTagPlayer.finish();
			}
			this.playZone.forEachChunk((Consumer<Chunk>) chunk -> chunk.removePluginChunkTicket(this.arcade));
			HandlerList.unregisterAll(this.damageListener);
			this.winner = null;
		}
		super.stop();
	}

	private void startRound() {
		// The fuse is ROUND plus one because tick decrements before testing for zero, so the first
		// second shows the configured value. With defaults 50, -5 and -30: round 1 gives 51 +
		// pickBound(0, -30) = 51, round 3 gives 51 - 10 = 41, and round 8 caps -35 at -30 for 21.
		this.fuseTime = ((int) this.getSetting(ROUND) + 1);
		this.fuseTime += pickBound((int)this.getSetting(ROUND_SCALING) * (this.round - 1), (int)this.getSetting(ROUND_MAX_SCALING));
		// Shuffling and then taking the first entries picks the IT players at random.
		Collections.shuffle(this.alivePlayers);
		int nextIntBetween = 1;
		// One IT player while six or fewer are alive; above that, RandomUtil.nextIntBetween(2, 4)
		// capped at the number alive above six, so eight alive gives at most 2.
		if (this.alivePlayers.size() > 6) {
			nextIntBetween = Math.min(RandomUtil.nextIntBetween(2, 4), this.alivePlayers.size() - 6);
		}
		final StringJoiner joiner = new StringJoiner(TntTagMessages.joiner);
		final StringJoiner joinerFinal = new StringJoiner(TntTagMessages.joinerFinal);
		// For A, B, C the earlier names go into joiner and the last is appended after them with
		// joinerFinal, giving A<joiner>B<joinerFinal>C; a single IT gives just its name.
		for (int i = 0; i < nextIntBetween; ++i) {
			final TntTagPlayer tntTagPlayer = (TntTagPlayer) alivePlayers.get(i);
			tntTagPlayer.setIt(true);
			if(i < nextIntBetween - 1)
				joiner.add(tntTagPlayer.getName2());
			else {
				if (i > 0)
					joinerFinal.add(joiner.toString());
				joinerFinal.add(tntTagPlayer.getName2());
			}
		}
		final String s2 = joinerFinal.toString();
		String[] array = TextUtil.mapArray(TntTagMessages.round, line -> replacePlaceholders(line.replace("%it%", s2)));
		for (final TntTagPlayer tntTagPlayer2 : (Iterable<TntTagPlayer>) this.players) {
			// Players go back to spawn only once six or fewer remain alive; with more, they stay
			// where the last round left them.
			if (!tntTagPlayer2.isSpectating() && alivePlayers.size() <= 6) {
				tntTagPlayer2.teleportTo(this.spawn);
			}
			for (final String message2 : array) {
				// Sections tagged IT are handled according to whether this recipient is IT.
				tntTagPlayer2.sendMessage2(TextUtil.stripTaggedSections(message2, "IT", tntTagPlayer2.isIt()));
			}
		}
	}

	/**
	 * A negative or zero n is raised to at least n2 (round 1 keeps the full fuse), and a positive n is lowered to at most n2. For
	 * example, pickBound(-35, -30) = -30 and pickBound(-10, -30) = -10.
	 */
	private static int pickBound(final int n, final int n2) {
		if (n <= 0) {
			return Math.max(n2, n);
		}
		return Math.min(n2, n);
	}

	private void checkEnd() {
		// One survivor wins, none means a draw, and two or more lets play continue.
		if (this.alivePlayers.size() == 1) {
			this.endGame((TntTagPlayer) this.alivePlayers.get(0));
			return;
		}
		if (this.alivePlayers.size() <= 0) {
			this.countdown = 0;
			for (final TntTagPlayer tntTagPlayer : (Iterable<TntTagPlayer>) this.players) {
				final String[] draw;
				int i = 0;
				for (int length = (draw = TntTagMessages.draw).length; i < length; ++i) {
					tntTagPlayer.sendMessage3(this.replacePlaceholders(draw[i]));
				}
			}
			super.startEnding();
		}
	}

	private void endGame(final TntTagPlayer winner) {
		this.countdown = 0;
		// The comparator returns 1 when p1 scores higher, so sorted holds players from lowest to
		// highest score before it fills the top-list placeholders.
		final TntTagPlayer[] sorted= (TntTagPlayer[]) players.toArray(new TntTagPlayer[this.players.size()]);
		Arrays.sort(sorted, (p1, p2) -> {
			if (p1.getScore() > p2.getScore()) {
				return 1;
			}
			return p1.getScore() == p2.getScore() ? 0 : -1;
		});
		winner.setWins(1);
		this.winner = winner;
		for (final TntTagPlayer tntTagPlayer : (Iterable<TntTagPlayer>) this.players) {
			final String[] top;
			int i = 0;
			for (int length = (top = TntTagMessages.top).length; i < length; ++i) {
				final String replacePlaceholders = replacePlaceholders(TextUtil.replacePlaceholders(top[i], sorted));
				// Lines that resolve to empty text are not sent.
				if (replacePlaceholders.length() > 0) {
					tntTagPlayer.sendMessage3(replacePlaceholders);
				}
			}
			tntTagPlayer.updateScoreboard(TextUtil.mapArray(TntTagMessages.sidebarLines, s2 -> replacePlaceholders(s2)));
		}
		super.startEnding();
	}

	@Override
	public final void saveConfig(final ConfigSection configSection) {
		super.saveConfig(configSection);
		// The keys Spawn, Spectator and PlayZone must match the ones loadConfig reads.
		configSection.setLocation("Spawn", this.spawn);
		configSection.setLocation("Spectator", this.spectator);
		configSection.setSelection("PlayZone", this.playZone);
	}

	@Override
	public final void loadConfig(final ConfigSection configSection) {
		super.loadConfig(configSection);
		this.spawn = configSection.getLocation("Spawn");
		this.spectator = configSection.getLocation("Spectator");
		this.playZone = configSection.getSelection("PlayZone");
	}

	@Override
	public final String replacePlaceholders(String s) {
		if (this.state.isActive()) {
			// While active, %alive% and %round% get separated numbers, %explode% is coloured by
			// fuseTime out of 50, and TICKING sections flip each second through the parity of
			// ticks.
			s = TextUtil.stripTaggedSections(s.replace("%alive%", TextUtil.withThousandsSeparators(this.alivePlayers.size())).replace("%round%", TextUtil.withThousandsSeparators(this.round)).replace("%explode%", TextUtil.colorByRatio(this.fuseTime, 50.0)), "TICKING", this.ticks % 2 == 0);
		}
		return super.replacePlaceholders(s);
	}

	@Override
	public final void tick(final long n) {
		// Runs only when n is a multiple of 20 and only during IN_GAME, so every timer here counts
		// seconds.
		if (this.state.isActive() && n % 20L == 0L && this.state == GameState.IN_GAME) {
			// During the pause, after six seconds the round number rises and startRound sets a new
			// fuse and new IT players.
			if (this.inRound) {
				--this.roundTimer;
				if (this.roundTimer <= 0) {
					this.inRound = false;
					++this.round;
					this.startRound();
				}
			}else {
				--this.fuseTime;
				if (this.fuseTime == 0) {
					this.roundTimer = 6;
					this.inRound = true;
					for (final TntTagPlayer tntTagPlayer : (Iterable<TntTagPlayer>) this.players) {
						if (!tntTagPlayer.isSpectating() && tntTagPlayer.isIt()) {
							// Each IT player leaves the alive list before its blast. Then every
							// untagged alive player within squared distance 10 (about 3.16 blocks)
							// of where it stood is removed and blown up too; the iterator's remove
							// keeps the loop valid while the list shrinks.
							this.alivePlayers.remove(tntTagPlayer);
							final Location blast = tntTagPlayer.getPlayer().getLocation();
							tntTagPlayer.blowUp();
							final Iterator<TntTagPlayer> iterator2 = this.alivePlayers.iterator();
							while (iterator2.hasNext()) {
								final TntTagPlayer tntTagPlayer2;
								if (!(tntTagPlayer2 = iterator2.next()).isIt() && blast.distanceSquared(tntTagPlayer2.getPlayer().getLocation()) <= 10.0) {
									iterator2.remove();
									tntTagPlayer2.blowUp();
								}
							}
						}
					}
				}
				// Runs every second outside the pause, not only on explosions.
				this.checkEnd();
			}
			final Iterator<TntTagPlayer> iterator3 = (Iterator<TntTagPlayer>) this.players.iterator();
			while (iterator3.hasNext()) {
				final TntTagPlayer tntTagPlayer3;
				if (!(tntTagPlayer3 = iterator3.next()).isSpectating()) {
					if (tntTagPlayer3.isIt()) {
						// Each IT player's compass points at the target that findNearestTarget
						// returns.
						tntTagPlayer3.getPlayer().setCompassTarget(tntTagPlayer3.findNearestTarget().getPlayer().getLocation());
					}
					// The exp bar shows fuse over 50, clamped to 0..1: 25 seconds gives 0.5, and
					// the 51 of round one clamps to 1.
					tntTagPlayer3.getPlayer().setExp(Math.max(0.0f, Math.min(1.0f, this.fuseTime / 50.0f)));
					tntTagPlayer3.sendActionBar2(this.replacePlaceholders(tntTagPlayer3.isIt() ? TntTagMessages.actionBarIt : TntTagMessages.actionBar));
				}
				// The scoreboard refresh reaches every player, spectators included.
				tntTagPlayer3.updateScoreboard(TextUtil.mapArray(TntTagMessages.sidebarLines, s -> replacePlaceholders(s)));
			}
			++this.ticks;
		}
		super.tick(n);
	}

	@Override
	public final GameType2 getType2() {
		return this.gameType;
	}

	static {
		// Config keys for the base fuse, per-round change and its cap; TntTagGameType.loadDefaults
		// supplies their defaults.
		ROUND = new ConfigValue(Integer.class, "Round");
		ROUND_SCALING = new ConfigValue(Integer.class, "RoundScaling");
		ROUND_MAX_SCALING = new ConfigValue(Integer.class, "RoundMaxScaling");
	}

	public static final ConfigValue ROUND_MAX_SCALING;
	public static final ConfigValue ROUND_SCALING;
	public static final ConfigValue ROUND;
}
