/*
 * Ties the TempleRun game into the arcade framework: it keeps per-player stats by UUID, creates
 * GameArena instances, and moves players in and out of arenas as TempleRunPlayer wrappers.
 * initialize loads the messages and the reward command lists that GameArena.stop dispatches by
 * rank. The stats table is created in the constructor, and tick periodically schedules the
 * leaderboard resets.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class TempleRunGameType extends GameType2 {
	
	private boolean rewardEnabled;
	
	private List firstRewards;
	
	private List secondRewards;
	
	private List thirdRewards;
	
	private List participationRewards;
	
	private WinsResetTask leaderboard = new WinsResetTask(this.arcade, this, "TempleRun");
	
	/**
	 * Stats keyed by UUID are added in onJoin and dropped in onLeave; joinArena builds each
	 * TempleRunPlayer from this entry.
	 */
	private Map playerData = new HashMap<>();
	
	private static final ConfigValue attemptsStat = new ConfigValue(Integer.class, "ATTEMPTS");
	
	public TempleRunGameType(Arcade arcade, GameType loader) {
		super(arcade, loader);
		
		// The table is created only if it is missing, so existing stats are kept across restarts.
		arcade.getQueryRunner().execute("CREATE TABLE IF NOT EXISTS TempleRun (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, ATTEMPTS int, MONTHLY DATETIME, WEEKLY DATETIME);");
	}
	
	@Override
	public void registerStatKeys() {
		super.registerStatKeys();
		statKeys.add(attemptsStat);
	}
	
	public boolean isRewardEnabled() {
		return this.rewardEnabled;
	}
	
	
	public List getFirstRewards() {
		return this.firstRewards;
	}
	
	public List getSecondRewards() {
		return this.secondRewards;
	}
	public List getThirdRewards() {
		return this.thirdRewards;
	}
	
	public List getParticipationRewards() {
		return this.participationRewards;
	}
	
	@Override
	public Map getPlayerStats() {
		return this.playerData;
	}
	
	@Override
	public void onJoin(GamePlayer2 player) {
		this.playerData.put(player.getUuid(), new TempleRunStats(this.arcade, player));
	}
	
	@Override
	public void onLeave(GamePlayer2 player) {
		this.playerData.remove(player.getUuid());
	}
	
	@Override
	public void joinArena(Arena3 arena, GamePlayer2 player) {
		// The join event fires only after canJoin passes, and a cancelled event stops the join
		// before the arena sees the player.
		if (arena.canJoin(player, true)) {
			ArcadeJoinEvent event = new ArcadeJoinEvent(arena, player.getPlayer());
			Bukkit.getPluginManager().callEvent(event);
			
			if (event.isCancelled()) {
				return;
			}
			
			super.joinArena(arena, player);
			
			GameArena gameArena = (GameArena) arena;
			
			TempleRunPlayer trPlayer = new TempleRunPlayer(gameArena, (TempleRunStats) this.playerData.get(player.getUuid()));
			
			player.setArenaPlayer(trPlayer);
			gameArena.addPlayer(trPlayer);
		}
	}
	
	@Override
	public void leaveArena(Arena3 arena, GamePlayer2 player) {
		GameArena gameArena = (GameArena) arena; 
		
		// The arena player is looked up by its Bukkit player and removed first, so removePlayer's
		// finish check runs before the framework's leave handling.
		gameArena.removePlayer((TempleRunPlayer) gameArena.getPlayers().getByObject(player.getPlayer()));
		super.leaveArena(arena, player);
	}
	
	private GameArena createArena6(String id) {
		return new GameArena(this.arcade, this, id);
	}
	
	@Override
	public void loadDefaults() {
		super.loadDefaults();
		// 600 is the default play time that GameArena.start turns into its countdown.
		getDefaults().put(GameArena.playTimeStat, 600);
	}
	
	@Override
	public void initialize() {
		TempleRunMessages.loadMessages(this.messages);
		
		this.rewardEnabled = this.config.getBoolean("Reward.Enabled");
		
		this.firstRewards = this.config.getStringList("Reward.First");
		
		this.secondRewards = this.config.getStringList("Reward.Second");
		
		this.thirdRewards = this.config.getStringList("Reward.Third");

		this.participationRewards = this.config.getStringList("Reward.Participation");
		
		this.listener.getSubCommands().add(new CreateSubCommand(this.arcade, this));
		
		this.ticker = new FrameAnimation(TempleRunMessages.waitingTitle, 4, 100);
		
		// super.initialize runs last, after the messages, rewards, subcommand and ticker are set.
		super.initialize();
	}
	
	@Override
	public Arena3 createArena(String id) {
		return createArena6(id);
	}
	
	@Override
	public void tick(long time) {
		// Resets are scheduled only when time is a multiple of 432000, while super.tick runs on
		// every call.
		if (time % 432000L == 0L) {
			this.leaderboard.scheduleResets();
		}
		super.tick(time);
	}
	
	
}
