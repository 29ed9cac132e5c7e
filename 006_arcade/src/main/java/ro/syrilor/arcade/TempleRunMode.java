/*
 * Mode-level controller for TempleRunGame matches. It creates the stats table on construction,
 * loads messages and reward command lists in initialize, and builds new matches. Each arcade
 * player gets a TempleRunProfile in onJoin, kept in profiles under the player's id until onLeave.
 * showPlayerInGame wraps that profile in a TempleRunPlayer and adds it to the match, so onJoin
 * must have run for that player first. The same map is returned as the placeholders.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class TempleRunMode extends GameMode {
	private boolean rewardEnabled;
	private List<String> firstRewards, secondRewards, thirdRewards, participationRewards;
	private StatsTable statsTable = new StatsTable(this.arcade, this, "TempleRun");
	private Map profiles = new HashMap<>();

	public TempleRunMode(Arcade plugin, ArcadeGame game) {
		super(plugin, game);
		plugin.getDatabase().execute("CREATE TABLE IF NOT EXISTS TempleRun (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, ATTEMPTS int, MONTHLY DATETIME, WEEKLY DATETIME);");
	}

	private static final DataKey attemptsKey = new DataKey(Integer.class, "ATTEMPTS");

	@Override
	public final void registerCounters() {
		super.registerCounters();
		this.counters.add(attemptsKey);
	}

	public final boolean isRewardEnabled() {
		return this.rewardEnabled;
	}

	public final List<String> getFirstRewards() {
		return this.firstRewards;
	}

	public final List<String> getSecondRewards() {
		return this.secondRewards;
	}

	public final List<String> getThirdRewards() {
		return this.thirdRewards;
	}

	public final List<String> getParticipationRewards() {
		return this.participationRewards;
	}

	@Override
	public final Map getPlaceholders() {
		return this.profiles;
	}

	@Override
	public final void onJoin(ArcadePlayer player) {
		this.profiles.put(player.getId(), new TempleRunProfile(this.arcade, player));
	}

	@Override
	public final void onLeave(ArcadePlayer player) {
		this.profiles.remove(player.getId());
	}

	/**
	 * Adds a player to a game
	 *
	 * @param game   The game to join
	 * @param player The player to add
	 */
	@Override
	public final void showPlayerInGame(Game game, ArcadePlayer player) {
		// The join goes ahead only if the game accepts the player and no listener cancels the
		// ArcadeJoinEvent. The base class handling runs before the match-specific player is
		// created and added.
		if (game.canJoin(player, true)) {
			ArcadeJoinEvent event = new ArcadeJoinEvent(game, player.getPlayer());
			Bukkit.getPluginManager().callEvent(event);
			if (event.isCancelled()) {
				return;
			}
			super.showPlayerInGame(game, player);
			TempleRunGame game2 = (TempleRunGame) game;
			TempleRunPlayer player2 = new TempleRunPlayer(game2, (TempleRunProfile) this.profiles.get(player.getId()));
			player.setGamePlayer(player2);
			game2.addPlayer(player2);
		}
	}

	/**
	 * Removes a player from game
	 *
	 * @param game   The game to leave
	 * @param player The player to remove
	 */
	@Override
	public final void removePlayerFromGame(Game game, ArcadePlayer player) {
		TempleRunGame game2 = (TempleRunGame) game;
		// The match's own player is looked up by Bukkit player and removed from the match before
		// the base class removal runs.
		game2.removePlayer(((TempleRunPlayer) game2.getPlayers().find(player.getPlayer())));
		super.removePlayerFromGame(game, player);
	}

	private TempleRunGame createMatch(String name) {
		return new TempleRunGame(this.arcade, this, name);
	}

	@Override
	public final void initDefaults() {
		super.initDefaults();
		// 600 seconds, ten minutes of play.
		this.getDefaultSettings().put(TempleRunGame.playTimeKey, 10 * 60);
	}

	@Override
	public final void initialize() {
		// Messages are loaded before the Ticker is built, because the ticker takes TICKER_TEXT.
		TempleRunMessages.load(messages);
		this.rewardEnabled = this.config.getBoolean("Reward.Enabled");
		this.firstRewards = this.config.getStringList("Reward.First");
		this.secondRewards = this.config.getStringList("Reward.Second");
		this.thirdRewards = this.config.getStringList("Reward.Third");
		this.participationRewards = this.config.getStringList("Reward.Participation");
		this.listenerGroup.getListeners().add(new TempleRunHandler(arcade, this));
		this.ticker = new Ticker(TempleRunMessages.TICKER_TEXT, 4, 100);
		super.initialize();
	}

	@Override
	public final void tick(long ticks) {
		// 432000 ticks is six hours at 20 ticks a second, so the stats resets are scheduled four
		// times per day of uptime.
		if (ticks % 432000 == 0) {
			this.statsTable.scheduleResets();
		}
		super.tick(ticks);
	}

	@Override
	public final Game createGame(String name) {
		return new TempleRunGame(this.arcade, this, name);
	}

}
