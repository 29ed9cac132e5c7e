/*
 * Registers the TNT Run game type. It creates the TNTRun table, keeps one TntRunStats per joined
 * player keyed by UUID, and turns arena joins and leaves into TntRunPlayer objects on a
 * TntRunGame. It also reads the reward settings and messages the games use. The stats stored by
 * onJoin are what joinArena later hands to each new TntRunPlayer.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class TntRunManager extends GameType2
{
	private static final ConfigValue deathsKey = new ConfigValue(Integer.class, "DEATHS");
	
	private boolean rewardEnabled;
	private List<String> winnerRewards, participationRewards;
	private WinsResetTask table;
	private Map<UUID, TntRunStats> playerStats;
	
	public TntRunManager (Arcade plugin, GameType type)
	{
		super(plugin, type);
		
		this.table = new WinsResetTask(super.arcade, this, "TNTRun");
		this.playerStats = new HashMap<UUID, TntRunStats>();
		// TntRunStats reads and writes by index in this column order, with wins at 3 through
		// deaths at 7.
		plugin.getQueryRunner().execute("CREATE TABLE IF NOT EXISTS TNTRun (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, DEATHS int, MONTHLY DATETIME, WEEKLY DATETIME);");
	}
	
	@Override
	public final void registerStatKeys ()
	{
		super.registerStatKeys();
		super.statKeys.add(TntRunManager.deathsKey);
	}
	
	public final boolean isRewardEnabled ()
	{
		return this.rewardEnabled;
	}
	
	public final List<String> getWinnerRewards ()
	{
		return this.winnerRewards;
	}
	
	public final List<String> getParticipationRewards ()
	{
		return this.participationRewards;
	}
	
	@Override
	public final Map<UUID, ? extends PlayerStats> getPlayerStats ()
	{
		return this.playerStats;
	}
	
	@Override
	public final void onJoin (GamePlayer2 player)
	{
		this.playerStats.put(player.getUuid(), new TntRunStats(super.arcade, player));
	}
	
	@Override
	public final void onLeave (GamePlayer2 player)
	{
		this.playerStats.remove(player.getUuid());
	}
	
	@Override
	public final void joinArena (Arena3 game, GamePlayer2 player)
	{
		// The join goes ahead only if canJoin allows it and no listener cancels the
		// ArcadeJoinEvent. The base join runs before the arena player is built and attached.
		if (game.canJoin(player, true))
		{
			ArcadeJoinEvent event = new ArcadeJoinEvent(game, player.getPlayer());
			Bukkit.getPluginManager().callEvent(event);
			
			if (event.isCancelled())
				return;
			
			super.joinArena(game, player);
			TntRunGame tntGame = (TntRunGame) game;
			TntRunPlayer inGame = new TntRunPlayer(tntGame, this.playerStats.get(player.getUuid()));
			
			player.setArenaPlayer(inGame);
			tntGame.addPlayer(inGame);
		}
	}
	
	@Override
	public final void leaveArena (Arena3 game, GamePlayer2 player)
	{
		TntRunGame tntGame = (TntRunGame) game;
		// The arena player is found by its Bukkit player and removed from the game before the base
		// leave runs.
		tntGame.removePlayer((TntRunPlayer) tntGame.getPlayers().getByObject(player.getPlayer()));
		super.leaveArena(game, player);
	}
	
	@Override
	public final void loadDefaults ()
	{
		super.loadDefaults();
		super.defaults.put(TntRunGame.doubleJumps, 5);
	}
	
	private TntRunGame createGame (String id)
	{
		return new TntRunGame(super.arcade, this, id);
	}
	
	@Override
	public final Arena3 createArena (String id)
	{
		return new TntRunGame(super.arcade, this, id);
	}
	
	@Override
	public final void initialize ()
	{
		TntRunMessages.load(super.messages);
		// Reward settings are read once here; TntRunGame.stop uses them when a game ends.
		this.rewardEnabled = config.getBoolean("Reward.Enabled");
		this.winnerRewards = config.getStringList("Reward.Winner");
		this.participationRewards = config.getStringList("Reward.Participation");
		super.listener.getSubCommands().add(new TntRunCreateCommand(super.arcade, this));
		super.ticker = new FrameAnimation(TntRunMessages.waitingTitle, 4, 100);
		// Base initialization runs last, after the messages, the create subcommand and the waiting
		// ticker are in place.
		super.initialize();
	}
	
	@Override
	public final void tick (long ticks)
	{
		// Reset scheduling runs whenever ticks is a multiple of 432000, including 0.
		if (ticks % 432000 == 0)
			this.table.scheduleResets();
		
		super.tick(ticks);
	}
}
