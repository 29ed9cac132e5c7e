/*
 * Manages TNTRun as a game type. It creates the TNTRun stats table and keeps one TNTRunPlayerStats
 * per joined player, keyed by UUID. It turns joins and leaves into TNTRunPlayer objects inside a
 * TNTRunGame. load reads messages and reward settings and registers the create subcommand before
 * the base load, and tick schedules leaderboard resets.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class TNTRunGameType extends GameManager
{
	private boolean rewardEnabled;
	private List winnerRewards;
	private List participationRewards;
	private Leaderboard leaderboard = new Leaderboard(this.arcade, this, "TNTRun");
	/**
	 * Maps UUID to TNTRunPlayerStats; onJoin fills it, onLeave empties it, and getGames returns
	 * it.
	 */
	private Map playerStats = new HashMap<>();
	private static final ConfigOption deaths = new ConfigOption(Integer.class, "DEATHS");

	public TNTRunGameType(Arcade arcade, GameType type) {
		super(arcade, type);
		// Runs on each construction. IF NOT EXISTS leaves an existing table and its rows in place.
		arcade.getDatabase().execute("CREATE TABLE IF NOT EXISTS TNTRun (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, DEATHS int, MONTHLY DATETIME, WEEKLY DATETIME);");
	}

	@Override
	public final void addStatColumns() {
		super.addStatColumns();
		this.statColumns.add(TNTRunGameType.deaths);
	}

	public final boolean getStatColumns() {
		return this.rewardEnabled;
	}

	public final List countPlayers() {
		return this.winnerRewards;
	}

	public final List getParticipationRewards() {
		return this.participationRewards;
	}

	@Override
	public final Map getGames() {
		return this.playerStats;
	}

	@Override
	public final void onJoin(
			final ArcadePlayer2 arcadePlayer2) {
		this.playerStats.put(arcadePlayer2.getUniqueId(),
				new TNTRunPlayerStats(this.arcade, arcadePlayer2));
	}

	@Override
	public final void onLeave(
			final ArcadePlayer2 arcadePlayer2) {
		this.playerStats.remove(arcadePlayer2.getUniqueId());
	}

	@Override
	public final void joinGame(final Game2 game,
			final ArcadePlayer2 arcadePlayer2) {
		// canJoin must pass and no listener may cancel the ArcadeJoinEvent before any join state
		// is changed.
		if (game.canJoin(arcadePlayer2, true)) {
			final ArcadeJoinEvent event = new ArcadeJoinEvent(game,
					arcadePlayer2.getPlayer());
			Bukkit.getPluginManager().callEvent(event);
			if (event.isCancelled()) {
				return;
			}
			super.joinGame(game, arcadePlayer2);
			final TNTRunGame tntRunGame = (TNTRunGame) game;
			// The stats come from the entry made in onJoin. The TNTRunPlayer is attached as a
			// component of the ArcadePlayer2 and then added to the game, which also runs the base
			// join.
			final TNTRunPlayer tntRunPlayer = new TNTRunPlayer(tntRunGame,
					(TNTRunPlayerStats) this.playerStats.get(arcadePlayer2.getUniqueId()));
			arcadePlayer2.addComponent(tntRunPlayer);
			tntRunGame.addPlayer(tntRunPlayer);
		}
	}

	@Override
	public final void leaveGame(final Game2 game,
			final ArcadePlayer2 arcadePlayer2) {
		// The game's removePlayer runs before the base leave, so results and death handling come
		// first.
		final TNTRunGame tntRunGame;
		(tntRunGame = (TNTRunGame) game).removePlayer(
				(TNTRunPlayer) tntRunGame.getPlayers().find(arcadePlayer2.getPlayer()));
		super.leaveGame(game, arcadePlayer2);
	}

	@Override
	public final void loadDefaults() {
		super.loadDefaults();
		// The defaults are 5 double jumps and coins every 15 seconds of play.
		this.getDefaultSettings().put(TNTRunGame.doubleJumps, 5);
		this.getDefaultSettings().put(TNTRunGame.coinsEvery, 15);
	}

	private TNTRunGame createArena(final String s) {
		return new TNTRunGame(this.arcade, this, s);
	}

	@Override
	public final void load() {
		TNTRunMessages.load(this.messages);
		// The reward settings are read here, before the base load runs.
		this.rewardEnabled = this.config
				.getBoolean("Reward.Enabled");
		this.winnerRewards = this.config
				.getStringList("Reward.Winner");
		this.participationRewards = this.config
				.getStringList("Reward.Participation");
		this.listeners.getCommands().add(new CreateSubCommand(this.arcade, this));
		this.updater = new Timer(TNTRunMessages.waitingTitle,
				4, 100);
		super.load();
	}

	@Override
	public final void tick(final long currentTick) {
		// 432000 ticks is six hours at 20 ticks a second.
		if (currentTick % 432000L == 0L) {
			this.leaderboard.scheduleResets();
		}
		super.tick(currentTick);
	}

	@Override
	public final Game2 getGame(final String s) {
		// Each call builds a new, empty TNTRunGame for the given ID.
		return this.createArena(s);
	}

}
