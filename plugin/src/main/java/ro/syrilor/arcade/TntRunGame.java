/*
 * Runs one TNT Run arena, where blocks that players step on over TNT are queued and then removed
 * together with the TNT beneath them. TntRunManager adds the players, and start prepares them and
 * registers TntRunListener. Tick counts down the queued blocks and hands out coins.
 * TntRunPlayer.die calls finishGame, which ends the game once one or no players are alive. Stop
 * may pay rewards, saves stats and undoes what start set up. The alive list and blockTimers are
 * shared with TntRunPlayer and the listener.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Chunk;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.HandlerList;

public final class TntRunGame extends Arena3
{
	/**
	 * Setting key for the number of feather double jumps each player starts with;
	 * TntRunManager.loadDefaults sets it to 5.
	 */
	public static final ConfigValue doubleJumps = new ConfigValue(Integer.class, "DoubleJumps");
	
	private Location spawn, spectator;
	private CuboidRegion playZone;
	private TntRunManager manager;
	private TntRunListener listener = new TntRunListener(this);
	private List<TntRunPlayer> alivePlayers = new ArrayList<TntRunPlayer>();
	private ArenaPlayerList players = new ArenaPlayerList();
	private TntRunPlayer winner;
	private int duration;
	/**
	 * Maps each block queued by TntRunPlayer.trackBlock to its remaining ticks, keeping insertion
	 * order; tick removes entries as they run out.
	 */
	private LinkedHashMap<Block, Integer> blockTimers = new LinkedHashMap<Block, Integer>();
	
	public TntRunGame (Arcade plugin, TntRunManager manager, String id)
	{
		super(plugin, id);
		
		this.manager = manager;
		
		for (EventFlag e : EventFlag.values())
			this.eventTypes.add(e);
	}
	
	private Location getSpawn2 ()
	{
		return this.spawn;
	}
	
	public final void setSpawn (Location spawn)
	{
		this.spawn = spawn;
	}

	/**
	 * Returns the spectator location, not the player spawn; die and the listener send eliminated
	 * players here.
	 */
	@Override
	public final Location getSpawn ()
	{
		return this.spectator;
	}

	public final void setSpectator (Location spectator)
	{
		this.spectator = spectator;
	}

	@Override
	public final CuboidRegion getRegion ()
	{
		return this.playZone;
	}

	public final void setPlayZone (CuboidRegion playZone)
	{
		this.playZone = playZone;
	}
	
	public final Map<Block, Integer> getBlockTimers ()
	{
		return this.blockTimers;
	}
	
	public final int getDuration ()
	{
		return this.duration;
	}
	
	private TntRunManager getManager ()
	{
		return this.manager;
	}
	
	public final List<TntRunPlayer> getAlivePlayers ()
	{
		return this.alivePlayers;
	}
	
	@Override
	public final ArenaPlayerList getPlayers ()
	{
		return this.players;
	}
	
	public final void addPlayer (TntRunPlayer player)
	{
		this.players.add(player);
		super.addPlayer(player);
	}
	
	public final void removePlayer (TntRunPlayer player)
	{
		this.players.remove(player);
		
		if (getState().isActive())
			player.saveStats();
		
		// Only a player still alive during IN_GAME dies, which keeps the alive list and finishGame
		// correct. Otherwise the player is just removed.
		if (getState() == GameState.IN_GAME && this.alivePlayers.contains(player))
			player.die();
		
		super.removePlayer(player);
	}
	
	@Override
	public final void start ()
	{
		this.duration = 0;
		getScoreboardManager().getStatusBoard().setTitle(TntRunMessages.sidebarTitle);
		
		// Chunk tickets keep every chunk of the play zone loaded during the game; stop removes the
		// same tickets.
		this.playZone.forEachChunk((Consumer<Chunk>) chunk -> chunk.addPluginChunkTicket(super.arcade));
		
		for (TntRunPlayer player : (Iterable<TntRunPlayer>) this.players)
		{
			ConfigSection.reset(player);
			// TntRunStats.merge adds this played count to the stored total.
			player.setPlayed(1);
			player.setJumpsLeft((Integer) getSetting(TntRunGame.doubleJumps));
			
			this.alivePlayers.add(player);
			player.teleportTo(this.spawn);
			player.getPlayer().setGameMode(GameMode.ADVENTURE);
			
			player.getPlayer().getInventory().setItem(0, new ItemBuilder(Material.FEATHER, TntRunMessages.itemDoubleJump));
		}
		
		// The listener is registered only after players are in place and is unregistered in stop,
		// so its handlers act only between the two calls.
		super.arcade.getServer().getPluginManager().registerEvents(this.listener, super.arcade);
		super.start();
	}
	
	@Override
	public final void stop ()
	{
		if (getState().isActive())
		{
			this.alivePlayers.clear();
			
			for (TntRunPlayer player : (Iterable<TntRunPlayer>) this.players)
			{
				// The winner set by finishGame gets the winner rewards, and every other remaining
				// player gets the participation rewards. The player's name is passed to the
				// commands.
				if (this.winner == player)
				{
					if (this.manager.isRewardEnabled())
						TntRunManager.dispatchCommands(this.manager.getWinnerRewards(), player.getPlayer().getName());
				} else if (this.manager.isRewardEnabled())
					TntRunManager.dispatchCommands(this.manager.getParticipationRewards(), player.getPlayer().getName());
				
				player.saveStats();
			}
			
			this.playZone.forEachChunk((Consumer<Chunk>) chunk -> chunk.removePluginChunkTicket(super.arcade));
			HandlerList.unregisterAll(this.listener);
			this.blockTimers.clear();
			this.winner = null;
		}
		
		super.stop();
	}
	
	public final void finishGame ()
	{
		// Ends the game when at most one player is alive. Scores come from die, which stores the
		// alive count before removal. With 4 alive, the first player to fall scores 4, the next 3
		// and the third 2.
		if (this.alivePlayers.size() <= 1)
		{
			this.countdown = 0;
			
			TntRunPlayer[] players = (TntRunPlayer[]) this.players.sorted(new TntRunPlayer[this.players.size()]);
			// Sorts by ascending score, so players[0] holds the lowest score and becomes the
			// winner, with one win added.
			Arrays.sort(players, (p1, p2) -> p1.getScore() > p2.getScore() ? 1 : -1);
			this.winner = players[0];
			players[0].setWins(1);
			
			for (TntRunPlayer player : (Iterable<TntRunPlayer>) this.players)
			{
				for (String message : TntRunMessages.top)
				{
					message = TextUtil.replacePlaceholders(message, players);
					message = replacePlaceholders(message);
					
					// Lines that end up empty after placeholder filling are not sent.
					if (message.length() > 0)
						player.sendMessage3(message);
				}
				
				player.updateScoreboard(TextUtil.mapArray(TntRunMessages.sidebarLines, line -> replacePlaceholders(line)));
			}
			
			super.startEnding();
		}
	}
	
	@Override
	public final void saveConfig (ConfigSection config)
	{
		super.saveConfig(config);
		config.setLocation("Spawn", this.spawn);
		config.setLocation("Spectator", this.spectator);
		config.setSelection("PlayZone", this.playZone);
	}
	
	@Override
	public final void loadConfig (ConfigSection config)
	{
		super.loadConfig(config);
		this.spawn = config.getLocation("Spawn");
		this.spectator = config.getLocation("Spectator");
		this.playZone = config.getSelection("PlayZone");
	}
	
	@Override
	public final String replacePlaceholders (String string)
	{
		if (getState().isActive())
		{
			string = string.replace("%alive%", TextUtil.withThousandsSeparators(this.alivePlayers.size()));
			string = string.replace("%duration%", TextUtil.withThousandsSeparators(this.duration));
		}
		
		return super.replacePlaceholders(string);
	}
	
	@Override
	public final void tick (long ticks)
	{
		if (getState() == GameState.IN_GAME)
		{
			if (this.blockTimers.size() > 0)
			{
				for (Iterator<Map.Entry<Block, Integer>> iterator = this.blockTimers.entrySet().iterator(); iterator.hasNext(); )
				{
					Map.Entry<Block, Integer> entry = iterator.next();
					
					// Each tick, every queued block loses one from its timer. An entry put at 10
					// reaches 0 after 10 ticks and is handled on the next tick: the block and the
					// block below it are cleared, both prior states go into blockRestores, and the
					// entry is removed.
					if (entry.getValue() > 0)
						entry.setValue(entry.getValue() - 1);
					else
					{
						Block one = entry.getKey(),
							  two = one.getRelative(0, -1, 0);
						
						this.blockRestores.add(one.getState());
						this.blockRestores.add(two.getState());
						one.setType(Material.AIR);
						two.setType(Material.AIR);
						iterator.remove();
					}
				}
			}
			
			// Once every 20 ticks, duration grows by one, the sidebar is rebuilt and each playing
			// player is checked.
			if (ticks % 20 == 0)
			{
				this.duration++;
				
				String[] sidebar = TextUtil.mapArray(TntRunMessages.sidebarLines, line -> replacePlaceholders(line));
				
				for (TntRunPlayer player : (Iterable<TntRunPlayer>) this.players)
				{
					// The first three duration steps are a grace period in which no blocks are
					// tracked; the listener uses the same threshold.
					if (player.isPlaying() && this.duration >= 3)
					{
						Location loc = player.getGround(),
								 current = player.getPlayer().getLocation();
						
						// If the player is still within 2 blocks of the stored ground spot
						// (squared distance under 4), the blocks under nine points around the feet
						// are tracked, at offsets -0.3, 0 and 0.3 on x and z. This way standing
						// still also drops the floor. Otherwise the current spot becomes the new
						// ground.
						if (loc != null && loc.distanceSquared(current) < 4.0)
						{
							for (double x = -0.3; x <= 0.3; x += 0.3)
							{
								for (double z = -0.3; z <= 0.3; z += 0.3)
									player.trackBlock(player.getPlayer().getLocation().add(x, 0.0, z).getBlock());
							}
						} else
							player.setGround(current);
						
						// Every 15 duration steps, each playing player gets 20 coins.
						if (this.duration % 15 == 0)
						{
							player.setCoins(player.getCoins() + 20);
							player.sendMessage3(TntRunMessages.coinsReceived);
						}
					}
					
					player.updateScoreboard(sidebar);
				}
			}
		}
		
		super.tick(ticks);
	}
	
	@Override
	public final GameType2 getType2 ()
	{
		return this.manager;
	}
}
