/*
 * Registers TNT Tag as a game type: it creates the stats table, keeps a TntTagStats per player
 * UUID between onJoin and onLeave, and builds Arena instances. joinArena wraps each joining player
 * in a TntTagPlayer bound to that stats object and adds it to the arena, and leaveArena removes it
 * again before the base class runs. initialize loads messages and the reward commands that
 * Arena.stop dispatches, and adds the create subcommand before the base setup.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class TntTagGameType extends GameType2 {
	private List participationRewards;
	private boolean rewardEnabled;
	private List winnerRewards;
	private WinsResetTask statsTable;
	private Map playerStats;
	private static final ConfigValue KILLS = new ConfigValue(Integer.class, "KILLS");
	private static final ConfigValue DEATHS = new ConfigValue(Integer.class, "DEATHS");

	public TntTagGameType(final Arcade arcade, final GameType gameType) {
		super(arcade, gameType);
		// The stats task is tied to the TNTTag table; tick calls its scheduleResets.
		this.statsTable = new WinsResetTask(this.arcade, this, "TNTTag");
		this.playerStats = new HashMap();
		// CREATE TABLE IF NOT EXISTS leaves an existing table as it is.
		arcade.getQueryRunner().execute("CREATE TABLE IF NOT EXISTS TNTTag (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, KILLS int, DEATHS int, MONTHLY DATETIME, WEEKLY DATETIME);");
	}

	@Override
	public final void registerStatKeys() {
		super.registerStatKeys();
		// KILLS and DEATHS match columns of the TNTTag table.
		statKeys.add(KILLS);
		statKeys.add(DEATHS);
	}

	public final boolean isRewardEnabled() {
		return this.rewardEnabled;
	}

	public final List getWinnerRewards() {
		return this.winnerRewards;
	}

	public final List getParticipationRewards() {
		return this.participationRewards;
	}

	@Override
	public final Map getPlayerStats() {
		return this.playerStats;
	}

	@Override
	public final void onJoin(final GamePlayer2 gamePlayer2) {
		// The stats object made here is the one joinArena later binds to the arena player.
		this.playerStats.put(gamePlayer2.getUuid(), new TntTagStats(this.arcade, gamePlayer2));
	}

	@Override
	public final void onLeave(final GamePlayer2 gamePlayer2) {
		this.playerStats.remove(gamePlayer2.getUuid());
	}

	@Override
	public final void joinArena(final Arena3 arena3, final GamePlayer2 gamePlayer2) {
		// canJoin must pass and no listener may cancel the ArcadeJoinEvent before anything
		// changes; the base join runs before the TntTagPlayer is created and added.
		if (arena3.canJoin(gamePlayer2, true)) {
			final ArcadeJoinEvent arcadeJoinEvent = new ArcadeJoinEvent(arena3, gamePlayer2.getPlayer());
			Bukkit.getPluginManager().callEvent(arcadeJoinEvent);
			if (arcadeJoinEvent.isCancelled()) {
				return;
			}
			super.joinArena(arena3, gamePlayer2);
			final Arena tntTagArena;
			final TntTagPlayer tntTagPlayer = new TntTagPlayer(tntTagArena = (Arena)arena3, (TntTagStats) this.playerStats.get(gamePlayer2.getUuid()));
			gamePlayer2.setArenaPlayer(tntTagPlayer);
			tntTagArena.addPlayer(tntTagPlayer);
		}
	}

	@Override
	public final void leaveArena(final Arena3 arena3, final GamePlayer2 gamePlayer2) {
		final Arena tntTagArena;
		(tntTagArena = (Arena)arena3).removePlayer((TntTagPlayer)tntTagArena.getPlayers().getByObject(gamePlayer2.getPlayer()));
		super.leaveArena(arena3, gamePlayer2);
	}

	@Override
	public final void loadDefaults() {
		super.loadDefaults();
		// With these defaults the fuse starts at 50 seconds and loses 5 per round until round 7
		// reaches -30, after which it stays at 20.
		this.getDefaults().put(Arena.ROUND, 50);
		this.getDefaults().put(Arena.ROUND_SCALING, -5);
		this.getDefaults().put(Arena.ROUND_MAX_SCALING, -30);
	}

	private Arena createArena7(final String s) {
		return new Arena(this.arcade, this, s);
	}

	@Override
	public final void initialize() {
		// Messages load first because the FrameAnimation below uses TntTagMessages.waitingTitle.
		TntTagMessages.loadMessages(this.messages);
		this.rewardEnabled = this.config.getBoolean("Reward.Enabled");
		this.winnerRewards = this.config.getStringList("Reward.Winner");
		this.participationRewards = this.config.getStringList("Reward.Participation");
		this.listener.getSubCommands().add(new CreateCommand5(this.arcade, this));
		this.ticker = new FrameAnimation(TntTagMessages.waitingTitle, 4, 100);
		super.initialize();
	}

	@Override
	public final void tick(final long n) {
		// 432000 ticks is six hours at 20 ticks per second; on each such tick the stats task's
		// scheduleResets runs.
		if (n % 432000L == 0L) {
			this.statsTable.scheduleResets();
		}
		super.tick(n);
	}

	@Override
	public final Arena3 createArena(final String s) {
		return new Arena(this.arcade, this, s);
	}
}
