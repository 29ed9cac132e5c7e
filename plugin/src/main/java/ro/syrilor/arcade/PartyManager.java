package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

/**
 * Used for creating PartyGames game type.
 */
public final class PartyManager extends GameType2 {
	/**
	 * Chosen by exact server version string. Any other version leaves it null, which
	 * getFallingBlockFactory then returns.
	 */
	private FallingBlockFactory fallingBlockFactory;
	private boolean rewardEnabled;
	private List firstRewards;
	private List secondRewards;
	private List thirdRewards;
	private List participationRewards;
	private Map playerStats = new HashMap<>();
	private WinsResetTask resetTask;
	/**
	 * Constructor of the class.
	 * 
	 * @param arcade The plugin object.
	 */
	public PartyManager(Arcade arcade, GameType entry) {
		super(arcade, entry);
		resetTask = new WinsResetTask(arcade, this, "PartyGames");
		String version;
		if ((version = TextUtil.getServerVersion()).equals("v1_14_R1")) {
			fallingBlockFactory = new FallingBlockSpawner_v1_14_R1();
		} else if (version.equals("v1_15_R1")) {
			fallingBlockFactory = new FallingBlockSpawner_v1_15_R1();
		} else if (version.equals("v1_16_R2")) {
			fallingBlockFactory = new FallingBlockSpawner_v1_16_R2();
		} else if (version.equals("v1_16_R3")) {
			fallingBlockFactory = new FallingBlockSpawner_v1_16_R3();
		}
		// Runs at construction and is kept if the table already exists. The unique UUID column
		// allows one row per player; 36 characters fits a UUID in text form.
		arcade.getQueryRunner().execute("CREATE TABLE IF NOT EXISTS PartyGames (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, MONTHLY DATETIME, WEEKLY DATETIME);");
	}
	/**
	 * Get the implementation chosen for the running server version.
	 * 
	 * @return The version specific instance, or null if the version is not supported.
	 */
	public final FallingBlockFactory getFallingBlockFactory() {
		return fallingBlockFactory;
	}
	/**
	 * Are the players counted for the reward?
	 * 
	 * @return True for calculating the prize.
	 */
	public final boolean isRewardEnabled() {
		return rewardEnabled;
	}
	/**
	 * Get the first place rewards.
	 * 
	 * @return Commands or message to execute.
	 */
	public final List getFirstRewards() {
		return firstRewards;
	}
	/**
	 * Get the second place rewards.
	 * 
	 * @return Commands or message to execute.
	 */
	public final List getSecondRewards() {
		return secondRewards;
	}
	/**
	 * Get the third place rewards.
	 * 
	 * @return Commands or message to execute.
	 */
	public final List getThirdRewards() {
		return thirdRewards;
	}
	/**
	 * Get the participation rewards.
	 * 
	 * @return Commands or message to execute.
	 */
	public final List getParticipationRewards() {
		return participationRewards;
	}
	@Override
	public final Map getPlayerStats() {
		return playerStats;
	}
	@Override
	public final void onJoin(GamePlayer2 player) {
		// joinArena reads this entry by UUID, so onJoin must run for a player before they join an
		// arena.
		playerStats.put(player.getUuid(), new PlayerGameStats(arcade, player));
	}
	@Override
	public final void onLeave(GamePlayer2 player) {
		playerStats.remove(player.getUuid());
	}
	private PartyArena newArena(String name) {
		return new PartyArena(arcade, this, name);
	}
	@Override
	public final void loadDefaults() {
		super.loadDefaults();
		// Defaults for the ConfigValue keys declared on PartyArena.
		getDefaults().put(PartyArena.ANIMAL_SLAUGHTER_PLAY_TIME, 60);
		getDefaults().put(PartyArena.FROZEN_FLOOR_PLAY_TIME, 60);
		getDefaults().put(PartyArena.HOE_HOE_HOE_PLAY_TIME, 60);
		getDefaults().put(PartyArena.MINECART_RACING_SPEED, 0.15d);
		getDefaults().put(PartyArena.PIG_FISHING_PLAY_TIME, 60);
		getDefaults().put(PartyArena.PARKOUR_PLAY_TIME, 90);
		getDefaults().put(PartyArena.PUNCH_THE_BATS_PLAY_TIME, 60);
		getDefaults().put(PartyArena.TRAMPOLINO_SCORE_TO_WIN, 40);
		getDefaults().put(PartyArena.VOLCANO_BLOCKS_PER_SECOND, 20);
	}
	/**
	 * Add a player to a party arena.
	 * 
	 * @param arena The arena to join.
	 * @param player The player who joins.
	 */
	@Override
	public final void joinArena(Arena3 arena, GamePlayer2 player) {
		if (arena.canJoin(player, true)) {
			ArcadeJoinEvent e = new ArcadeJoinEvent(arena, player.getPlayer());
			// The event fires before super.joinArena, so a cancelled join changes nothing.
			Bukkit.getPluginManager().callEvent(e);
			if (e.isCancelled()) {
				return;
			}
			super.joinArena(arena, player);
			PartyArena pf = (PartyArena)arena;
			// The stats object comes from the entry onJoin stored.
			ArcadeGamePlayer j = new ArcadeGamePlayer(pf, (PlayerGameStats) playerStats.get(player.getUuid()));
			player.setArenaPlayer(j);
			pf.addPlayer(j);
		}
	}
	/**
	 * Remove a player from a party arena.
	 * 
	 * @param arena The arena to leave.
	 * @param player The player who leaves.
	 */
	@Override
	public final void leaveArena(Arena3 arena, GamePlayer2 player) {
		PartyArena pf = (PartyArena)arena;
		// The party arena removes the player before the base class's leave logic runs.
		pf.removePlayer((ArcadeGamePlayer) pf.getPlayers().getByObject(player.getPlayer()));
		super.leaveArena(arena, player);
	}
	@Override
	public final void initialize() {
		// Messages load first, because the ticker built below uses
		// PlaceholderText.waitingTitleLines.
		PlaceholderText.loadMessages(messages);
		rewardEnabled = config.getBoolean("Reward.Enabled");
		firstRewards = config.getStringList("Reward.First");
		secondRewards = config.getStringList("Reward.Second");
		thirdRewards = config.getStringList("Reward.Third");
		participationRewards = config.getStringList("Reward.Participation");
		listener.getSubCommands().add(new CreateGameCommand(arcade, this));
		listener.getSubCommands().add(new AddGameCommand(arcade, this));
		listener.getSubCommands().add(new SkipGameCommand(this));
		listener.getSubCommands().add(new RemoveGameCommand(arcade, this));
		ticker = new FrameAnimation(PlaceholderText.waitingTitleLines, 4, 100);
		// The base initialize runs last, after rewards, commands and the ticker are set.
		super.initialize();
	}
	@Override
	public final void tick(long time) {
		// 432000 ticks is 6 hours at 20 ticks per second: 432000 / 20 = 21600 seconds.
		if (time % 432000L == 0L) {
			resetTask.scheduleResets();
		}
		super.tick(time);
	}
	@Override
	public final Arena3 createArena(String name) {
		return new PartyArena(arcade, this, name);
	}
}
