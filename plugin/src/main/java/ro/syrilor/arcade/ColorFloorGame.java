/*
 * Runs one arena of a colour-floor survival game. start() checks the terracotta floor and spawns
 * the players, then tick() moves every second through fixed phases: wait, count down to one
 * colour, drop every tile of any other colour, rebuild the next floor and score whoever is still
 * standing on it. declareWinners() ends play at maxRounds or when one player or none remains,
 * ranks everyone by points and sets up the podium, which tick() shows before calling
 * startEnding(). The phases share phaseTimer and the waitingForFloor, floorRemoving and ended
 * flags. The floor region, spawns and floors must be loaded before start() runs.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.event.HandlerList;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Team.OptionStatus;

public final class ColorFloorGame extends Arena3
{
	/**
	 * Layouts built one per round in list order, reached as floors.get(round - 1). start()
	 * shuffles the list in place, so there must be at least maxRounds entries.
	 */
	private List<FloorLayout> floors = new ArrayList<>();
	private List<Location> spawns = new ArrayList<>();
	/**
	 * Filled from players in start(); declareWinners() ends the game when this size drops to 1 or
	 * below.
	 */
	private List<ArenaPlayer2> alivePlayers = new ArrayList<>();
	private Song song;
	
	/**
	 * Every joined player, spectators included; this is the list that rewards, ranking and
	 * broadcasts walk over.
	 */
	private ArenaPlayerList players = new ArenaPlayerList();
	private BlockPartyListener listener;
	/**
	 * Podium NPCs from createPlayerNpc, one slot per rank. Slots stay null when fewer players are
	 * ranked, so every loop skips nulls.
	 */
	private SpawnHandler[] fireworks;
	private BossBar bossBar;
	/**
	 * All players sorted by points, highest first; set by declareWinners() and read by the ending
	 * phases to fill the podium.
	 */
	private ArenaPlayer2[] rankedPlayers;
	
	private int round;
	/**
	 * Time left in the current phase. Its unit depends on the phase, as the comment in tick()
	 * explains.
	 */
	private double phaseTimer;
	/**
	 * Length in seconds of each colour countdown. It starts at 6.0 and shrinks as the rounds go
	 * on, with a floor of 0.5.
	 */
	private double floorDelay = 6.0;
	private FloorColor floorColor;
	/**
	 * Exactly one phase is active at a time: waiting when waitingForFloor is set, removing when
	 * floorRemoving is set, ended when ended is set, and the colour countdown when none of them
	 * is.
	 */
	private boolean waitingForFloor = true;
	private boolean floorRemoving = true;
	private boolean ended = false;
	
	// Marker placed on a random floor tile, and the tracker that shows its hologram to players.
	private JukeboxHolder floorMarker;
	private EntityTracker blockTracker;
	
	// The set of colors used for blinking the powerup markers.
	private static final ChatColor[] roundColors =
	{
		ChatColor.RED,
		ChatColor.AQUA,
		ChatColor.GREEN,
		ChatColor.LIGHT_PURPLE
	};
	
	// The maximum number of rounds (completed floors) per game.
	private static final int maxRounds = 25;
	
	// The floor built when the game ends.
	private FloorLayout endFloor;
	
	// Team that lets its players see invisible teammates and disables collisions between them.
	private final TeamWrapper invisibleTeam;
	
	// Ending and top position locations.
	private Location spectator;
	private CuboidRegion playZone, floorRegion;
	private Location topLobby, topFirst, topSecond, topThird;
	
	private BlockPartyGame arena;
	
	public final boolean isWaitingForFloor()
	{
		return this.waitingForFloor;
	}

	public final boolean isFloorRemoving()
	{
		return this.floorRemoving;
	}
	
	public final FloorColor getFloorColor()
	{
		return this.floorColor;
	}
	
	public final JukeboxHolder getFloorMarker()
	{
		return this.floorMarker;
	}
	
	public final void clearFloorMarker(JukeboxHolder marker)
	{
		this.floorMarker = null;
	}
	
	public final List<Location> getSpawns()
	{
		return this.spawns;
	}

	@Override
	public final Location getSpawn()
	{
		return this.spectator;
	}
	
	public final void setSpectator(Location value)
	{
		this.spectator = value;
	}

	@Override
	public final CuboidRegion getRegion()
	{
		return this.playZone;
	}
	
	public final void setPlayZone(CuboidRegion value)
	{
		this.playZone = value;
	}
	
	public final CuboidRegion getFloorRegion()
	{
		return this.floorRegion;
	}
	
	public final void setFloorRegion(CuboidRegion value)
	{
		this.floorRegion = value;
	}

	private FloorLayout getEndFloor()
	{
		return this.endFloor;
	}
	
	public final void setEndFloor(FloorLayout value)
	{
		this.endFloor = value;
	}
	
	private Location getTopLobby()
	{
		return this.topLobby;
	}
	
	public final void setTopLobby(Location value)
	{
		this.topLobby = value;
	}
	
	private Location getTopFirst()
	{
		return this.topFirst;
	}
	
	public final void setTopFirst(Location value)
	{
		this.topFirst = value;
	}
	
	private Location getTopSecond()
	{
		return this.topSecond;
	}
	
	public final void setTopSecond(Location value)
	{
		this.topSecond = value;
	}
	
	private Location getTopThird()
	{
		return this.topThird;
	}
	
	public final void setTopThird(Location value)
	{
		this.topThird = value;
	}
	
	private BlockPartyGame getArena()
	{
		return this.arena;
	}
	
	public final List<FloorLayout> getFloors()
	{
		return this.floors;
	}
	
	public final List<ArenaPlayer2> getAlivePlayers()
	{
		return this.alivePlayers;
	}

	@Override
	public final ArenaPlayerList getPlayers()
	{
		return this.players;
	}
	
	public ColorFloorGame(Arcade arcade, final BlockPartyGame parent, final String gameName)
    {
        super(arcade, gameName);
        
        // The listener is only registered in start() and unregistered in stop(), so it is live
        // only while a game runs.
        this.listener = new BlockPartyListener(this);
        this.arena = parent;
        this.bossBar = Bukkit.createBossBar("", BarColor.PINK, BarStyle.SOLID, new BarFlag[0]);
        this.blockTracker = new EntityTracker();
        
        // Every EventFlag value is enabled for this arena.
        for (EventFlag eventType : EventFlag.values())
        {
        	this.eventTypes.add(eventType);
        }
        
        // The scoreboard team is made once per arena; start() fills it with player names and
        // stop() clears it.
        invisibleTeam = this.scoreboardManager.createTeam("Invisibility");
        invisibleTeam.setFriendlyInvisibles(true);
        invisibleTeam.setCollisionRule(OptionStatus.NEVER);
    }
	
	public final void addPlayer(ArenaPlayer2 player)
	{
		// The player goes into the local list before super.addPlayer, so code the base class runs
		// already sees them in getPlayers().
		this.players.add(player);
		super.addPlayer(player);
		
		player.updateMusicItem();
	}
	
	public final void removePlayer(ArenaPlayer2 player)
	{
		this.players.remove(player);
		
		// Stats and tracker entries exist only once a game has started, so a player leaving the
		// lobby skips this.
		if (this.state.isStarted())
		{
			player.saveStats();
			this.blockTracker.removePlayer(player.getUser());
		}
		
		// Removing a player who is still playing can leave one or none alive, so declareWinners()
		// runs at once; the player has already left players, so they are not ranked.
		if (player.isPlaying() && this.state == GameState.IN_GAME)
		{
			player.leaveGame();
			this.declareWinners();
		}

		bossBar.removePlayer(player.getPlayer());
		super.removePlayer(player);
	}
	
	@Override
	public final void start()
	{
		this.scoreboardManager.getStatusBoard().setTitle(MessageTags.SIDEBAR_TITLE);		
		List<FloorColor> colors = new ArrayList<>();
		// Scans every tile of the floor region at the region's minimum Y. Each tile must map to a
		// FloorColor, otherwise start() throws. The distinct colours found become the choices for
		// round one.
		Block corner = this.floorRegion.getMin().getBlock();
		
		for (int x = 0; x < this.floorRegion.getSizeX(); x++)
		{
			for (int z = 0; z < this.floorRegion.getSizeZ(); z++)
			{
				final Block tile = corner.getRelative(x, 0, z);
				final FloorColor color = FloorColor.fromMaterial(tile.getType());
				
				if (color == null)
				{
					throw new RuntimeException("The floor must be made out of terracota");
				}
				
				if (!colors.contains(color))
				{
					colors.add(color);
				}
				
				// Saves each tile's original state in blockRestores before any tile is changed.
				this.blockRestores.add(tile.getState());
			}
		}
		
		// Round one's target colour comes from the floor as it stands, since no layout has been
		// built yet.
		this.floorColor = (FloorColor)RandomUtil.pick(colors);
		// Each setCountdown and setCurrentTick call in tick() acts on this new Song instance.
		this.song = new Song((Song)RandomUtil.pick(this.arena.getSongs()));
		this.bossBar.setTitle(MessageTags.BOSSBAR_TITLE);
		int index = 0;
		
		for (ArenaPlayer2 player : (Iterable<ArenaPlayer2>) this.players)
		{
			this.alivePlayers.add(player);
			ConfigSection.reset(player);
			player.setPlayed(1);
			this.invisibleTeam.addEntry(player.getPlayer().getName());
			// Spawns are handed out in join order, so there must be at least as many spawn
			// locations as players.
			player.teleportTo(this.spawns.get(index++));
			this.bossBar.addPlayer(player.getPlayer());
			this.scoreboardManager.getStatusBoard().setLines(player.getPlayer(), TextUtil.EMPTY);
			player.showTitle(MessageTags.START_TITLE, MessageTags.START_SUBTITLE, 0, 100, 20);			
			// Speed at amplifier 1 (level II) for as long as the effect can last, with the
			// ambient, particle and icon flags all off.
			player.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SPEED,
					Integer.MAX_VALUE, 1, false, false, false));
		}
		
		// The first wait lasts seven one-second decrements before round 1 starts.
		this.phaseTimer = 7.0;
		this.round = 0;
		this.floorDelay = 6.0;
		this.waitingForFloor = true;
		this.floorRemoving = false;
		this.ended = false;

		// Shuffles the list in place, so a later saveConfig() writes the floors in this shuffled
		// order.
		Collections.shuffle(this.floors);
		this.arcade.getServer().getPluginManager().registerEvents(this.listener, this.arcade);
		super.start();
	}
	
	@Override
	public final void stop()
	{
		if (this.state.isStarted())
		{
			// Cleanup runs only if a game started; stopping an idle arena goes straight to
			// super.stop().
			this.alivePlayers.clear();
			this.bossBar.removeAll();
			this.invisibleTeam.clearEntries();
			this.blockTracker.removeAll();
			
			if (this.floorMarker != null)
			{
				this.floorMarker.stop();
				this.floorMarker = null;
			}
			
			for (ArenaPlayer2 loopPlayer : (Iterable<ArenaPlayer2>) this.players)
			{
				// Podium NPCs are hidden from each player before stats are saved.
				if (this.fireworks != null)
				{
					for (SpawnHandler firework : this.fireworks)
					{
						if (firework == null)
						{
							continue;
						}
						
						firework.setVisibleTo(loopPlayer.getUser(), false);
					}
				}
				
				if (loopPlayer.getWins() > 0)
				{
					// Rewards are handed out only when the arena's isRewardEnabled() is true.
					if (this.arena.isRewardEnabled())
					{
						GameType2.dispatchCommands(this.arena.getWinnerRewards(), loopPlayer.getPlayer().getName());
					}
				}
				else if (this.arena.isRewardEnabled())
				{
					GameType2.dispatchCommands(this.arena.getParticipationRewards(), loopPlayer.getPlayer().getName());
				}
				
				// Stats are saved here for every player still in the arena; players who left were
				// saved in removePlayer().
				loopPlayer.saveStats();
			}
			
			// Unregistering the listener stops events reaching this game before the base class
			// stop runs.
			HandlerList.unregisterAll(this.listener);
			this.fireworks = null;
			this.rankedPlayers = null;
		}
		
		super.stop();
	}
	
	public final void declareWinners()
	{
		// Any other call does nothing, so callers can invoke this after each change and let it
		// decide.
		if (this.round == ColorFloorGame.maxRounds || this.alivePlayers.size() <= 1)
		{
			if (this.floorMarker != null)
			{
				this.floorMarker.stop();
				this.floorMarker = null;
			}

			// Building the end floor also overwrites floorColor with a colour from its palette.
			this.buildFloor(this.endFloor);
			this.bossBar.removeAll();
			// Everyone in players is ranked, spectators who were knocked out included, each with
			// the points they scored.
			this.rankedPlayers = (ArenaPlayer2[])this.players.toArray(new ArenaPlayer2[this.players.size()]);
			
			// Sorts by points, highest first. For points 5, 3 and 5 the order becomes 5, 5, 3.
			Arrays.sort(this.rankedPlayers, (loopFirst, loopSecond) ->
			{
				if (loopFirst.getPoints() < loopSecond.getPoints())
				{
					return 1;
				}
				
				return loopFirst.getPoints() == loopSecond.getPoints() ? 0 : -1;
			});
			
			// maxScore counts the players sharing the top score, and each of them gets
			// setWins(1). stop() reads that mark to give winner rewards instead of participation
			// rewards. Up to three winners are named; more are shown as a count. With no players
			// left nobody wins.
			int maxScore = Math.min(1, this.rankedPlayers.length);
			
			if (maxScore > 0)
			{
				this.rankedPlayers[0].setWins(1);
			}
			
			for (int i = 1; i < this.rankedPlayers.length; i++)
			{
				if (this.rankedPlayers[i].getPoints() != this.rankedPlayers[0].getPoints())
				{
					continue;
				}
				
				this.rankedPlayers[i].setWins(1);
				maxScore++;
			}
			
			String subtitle;
			
			// With points 5, 5, 3, maxScore is 2 and the subtitle names both leaders, joined by a
			// grey ampersand. With four or more tied leaders only their count is shown.
			if (maxScore <= 3)
			{
				StringJoiner result = new StringJoiner(" \u00a78& ");
				
				for (int i = 0; i < maxScore; i++)
				{
					result.add(this.rankedPlayers[i].getName2());
				}
				
				subtitle = MessageTags.ENDING_SUBTITLE.replace("%players%", result.toString());
			}
			else
			{
				subtitle = MessageTags.ENDING_SUBTITLE_TIE.replace("%winners%", String.valueOf(maxScore));
			}
			
			// Players still on the floor become spectators at the spectator point; every player
			// gets the title for 130 ticks and the growl.
			for (final ArenaPlayer2 loopPlayer : (Iterable<ArenaPlayer2>) this.players)
			{
				if (loopPlayer.isPlaying())
				{
					loopPlayer.setSpectating(true, true);
					loopPlayer.getPlayer().teleport(this.spectator);
				}
				
				loopPlayer.updateScoreboard(new String[0]);
				loopPlayer.sendTitle(MessageTags.ENDING_TITLE, subtitle, 0, 130, 0);
				loopPlayer.playSound3(Sound.ENTITY_ENDER_DRAGON_GROWL, 1.0F, 1.0F);
			}
			
			// The ended phase waits five one-second steps before the podium is shown.
			this.phaseTimer = 5.0;
			this.ended = true;
		}
	}
	
	private void buildFloor(final FloorLayout layout)
	{
		// Colours are drawn by grid ordinal. Shuffling them for a flipped layout keeps its pattern
		// but maps each grid colour to a random placed colour.
		FloorColor[] displayColors = FloorColor.values();
		
		if (layout.isFlipped())
		{
			RandomUtil.shuffle(displayColors);
		}
		
		final Block corner = this.floorRegion.getMin().getBlock();
		
		for (int x = 0; x < this.floorRegion.getSizeX(); x++)
        {
            for (int z = 0; z < this.floorRegion.getSizeZ(); z++)
            {
            	// The grid stores FloorColor values; each value's ordinal picks the colour from
            	// displayColors, so an unflipped layout is built exactly as stored.
            	final int colorIndex = layout.getGrid()[x][z].ordinal();            	
            	final FloorColor color = displayColors[colorIndex];
            	
            	Arcade.getVersionAdapter().setBlockType(corner.getRelative(x, 0, z), color.getMaterial());
            }
        }
		
		// The target is picked from the layout's palette in grid terms. For a flipped layout it is
		// then mapped through the same shuffled array, so it names a colour that is actually on
		// the floor.
		this.floorColor = (FloorColor)RandomUtil.pick(layout.getPalette());
		
		if (layout.isFlipped())
		{
			this.floorColor = displayColors[this.floorColor.ordinal()];
		}
	}
	
	@Override
	public final void saveConfig(ConfigSection data)
	{
		super.saveConfig(data);
		data.setLocation("TopLobby", this.topLobby);
		data.setLocation("TopFirst", this.topFirst);
		data.setLocation("TopSecond", this.topSecond);
		data.setLocation("TopThird", this.topThird);
		data.setLocations("Spawns", this.spawns);
		data.setLocation("Spectator", this.spectator);
		data.setSelection("PlayZone", this.playZone);
		data.setSelection("Floor", this.floorRegion);
		 
		// Each layout is saved as its serialized string, in the list's current order, under the
		// Floors key that loadConfig() reads.
		List<String> save = new ArrayList<>();
        
        for (FloorLayout loopFloor : this.floors)
        {
        	save.add(loopFloor.serialize());
        }
        
        data.set("Floors", save);
        // endFloor must be set before saving, because serialize() is called on it directly.
        data.set("EndFloor", this.endFloor.serialize());
	}
	
	@Override
	public final void loadConfig(ConfigSection config)
	{
		super.loadConfig(config);
		this.topLobby = config.getLocation("TopLobby");
		this.topFirst = config.getLocation("TopFirst");
		this.topSecond = config.getLocation("TopSecond");
		this.topThird = config.getLocation("TopThird");
		this.spawns = config.getLocations("Spawns");
		this.spectator = config.getLocation("Spectator");
		this.playZone = config.getSelection("PlayZone");
		this.floorRegion = config.getSelection("Floor");

        // Replaces the whole list, so floors added earlier are dropped when a config loads.
        this.floors = new ArrayList<>();
        
        for (String floorValue : (List<String>) config.getStringList("Floors"))
        {
        	this.floors.add(new FloorLayout(floorValue));
        }
        
		this.endFloor = new FloorLayout(config.getString("EndFloor"));
	}
	
	@Override
	public final String replacePlaceholders(String value)
	{
		if (this.state.isStarted())
		{
			// These placeholders are only filled while a game runs; otherwise the tags pass to the
			// base class untouched.
			value = value.replace("%round%", String.valueOf(this.round))
					.replace("%rounds%", String.valueOf(ColorFloorGame.maxRounds))
					.replace("%speed%", TextUtil.formatDecimal(this.floorDelay))
					.replace("%left%", TextUtil.withThousandsSeparators(this.alivePlayers.size()));
		}
		
		return super.replacePlaceholders(value);
	}
	
	@Override
	public final void tick(long ticks)
	{
		if (this.state == GameState.ENDING)
		{
			// Once per second, and on even countdown values only, a yellow firework goes off at
			// each podium spot that has a ranked player.
			if (ticks % 20L == 0L)
			{			
				if (this.countdown % 2 == 0)
				{
					if (this.rankedPlayers.length > 0)
					{
						FireworkHelper.createFirework(this.topFirst, Color.YELLOW);			
					}
					
					if (this.rankedPlayers.length > 1)
					{
						FireworkHelper.createFirework(this.topSecond, Color.YELLOW);
					}
					
					if (this.rankedPlayers.length > 2)
					{
						FireworkHelper.createFirework(this.topThird, Color.YELLOW);
					}
				}
			}
		}
		else if (this.state == GameState.IN_GAME)
		{
			if (this.song != null && !this.floorRemoving && !this.ended)
			{
				// Music advances one step every tickPeriod ticks and pauses while the floor is
				// being removed and after the game ends. Once the song runs past its length, a new
				// one is picked and no note is played on that step.
				this.song.setCountdown(this.song.getCountdown() + 1);
				
				if (this.song.getCountdown() >= 0 &&
					this.song.getCountdown() % this.song.getTickPeriod() == 0)
				{
					this.song.setCurrentTick(this.song.getCurrentTick() + 1);
					
					if (this.song.getCurrentTick() > this.song.getLength())
					{
						this.song = new Song((Song)RandomUtil.pick(this.arena.getSongs()));
					}
					else
					{
					
					for (ArenaPlayer2 loopPlayer : (Iterable<ArenaPlayer2>) this.players)
					{
						if (!loopPlayer.getStats().isMusicEnabled())
						{
							continue;
						}

						for (NoteLayer layer : (Iterable<NoteLayer>) this.song.getNotes().values())
						{
							final Note note = layer.getNote(this.song.getCurrentTick());
							
							if (note == null)
							{
								continue;
							}

							Sound sound = Sound.BLOCK_NOTE_BLOCK_HARP;
							
							// Instrument codes 1 to 4 pick bass, bass drum, snare or hat; any
							// other code keeps the harp. Each note plays at volume 0.2.
							switch (note.getInstrument())
							{
								case 1:
								{
									sound = Sound.BLOCK_NOTE_BLOCK_BASS;
									
									break;
								}
								
								case 2:
								{
									sound = Sound.BLOCK_NOTE_BLOCK_BASEDRUM;
									
									break;
								}
								
								case 3:
								{
									sound = Sound.BLOCK_NOTE_BLOCK_SNARE;
									
									break;
								}
								
								case 4:
								{
									sound = Sound.BLOCK_NOTE_BLOCK_HAT;
									
									break;
								}
							}
							
							loopPlayer.playSound3(sound, 0.2F, NotePitch.getPitch(note.getKey() - 33));
						}
					}
					}
				}
			}
			
			// The phase logic below runs once per second, every 20 ticks; the colour countdown
			// further down runs every 10 ticks.
			if (ticks % 20L == 0L)
			{
				if (this.ended)
				{
					if (this.phaseTimer > 0.0)
					{
						--this.phaseTimer;
					}
					else
					{
						// When the ended timer runs out, an NPC of each of the top three ranked
						// players is placed on the podium and shown to everyone. Everyone is moved
						// to the top lobby and sent the filled top messages, then startEnding() is
						// called.
						this.fireworks = new SpawnHandler[3];
						
						if (this.rankedPlayers.length > 0)
						{
							this.fireworks[0] = Arcade.getVersionAdapter().createPlayerNpc(this.topFirst, this.rankedPlayers[0].getPlayer());
						}
						
						if (this.rankedPlayers.length > 1)
						{
							this.fireworks[1] = Arcade.getVersionAdapter().createPlayerNpc(this.topSecond, this.rankedPlayers[1].getPlayer());
						}
						
						if (this.rankedPlayers.length > 2)
						{
							this.fireworks[2] = Arcade.getVersionAdapter().createPlayerNpc(this.topThird, this.rankedPlayers[2].getPlayer());
						}
						
						for (ArenaPlayer2 loopPlayer : (Iterable<ArenaPlayer2>) this.players)
						{
							for (SpawnHandler firework : this.fireworks)
							{
								if (firework == null)
								{
									continue;
								}
								
								firework.setVisibleTo(loopPlayer.getUser(), true);
							}

							loopPlayer.getPlayer().teleport(this.topLobby);
							
							for (String loopMessage : MessageTags.TOP_TAGS)
							{
								final String finalMessage = this.replacePlaceholders(
										TextUtil.replacePlaceholders(loopMessage, this.rankedPlayers));
								
								// Messages that fill to an empty string are not sent.
								if (finalMessage.length() > 0)
								{
									loopPlayer.sendMessage3(finalMessage);
								}
							}
						}
						
						this.startEnding();
					}
				}
				else
				{
					// phaseTimer is shared by every phase but stepped in different units. In the
					// waiting, removing and ended phases it drops by 1 once per second here. The
					// colour countdown further down drops it by 0.5 every 10 ticks. Keep each
					// phase's starting value in the matching unit.
					if (this.waitingForFloor)
					{
						if (this.phaseTimer > 0.0)
						{
							--this.phaseTimer;
						}
						else if (this.round == ColorFloorGame.maxRounds)
						{
							this.declareWinners();
						}
						else
						{							
							++this.round;
							this.waitingForFloor = false;
							
							// The delay shrinks on even rounds only: 5.5 at round 2, 5.0 at round
							// 4, and so on, until it reaches 0.5 at round 22. After that it stays
							// at 0.5, because 0.5 is not greater than 0.5.
							if (this.floorDelay > 0.5 && round % 2 == 0)
							{
								this.floorDelay -= 0.5;
							}
							
							// On this same tick the check near the end of tick() no longer sees
							// the waiting phase, so the first colour step runs at once.
							this.phaseTimer = this.floorDelay;
								
							for (ArenaPlayer2 loopPlayer : (Iterable<ArenaPlayer2>) this.players)
							{
								if (!loopPlayer.isPlaying())
								{
									continue;
								}
								
								// Hotbar slot 4 shows the target colour to players still in the
								// game; the removal branch clears it again.
								loopPlayer.getPlayer().getInventory()
									.setItem(4, new ItemBuilder(this.floorColor.getMaterial(), this.floorColor.getItemName()));
							}
						}
					}
					else if (this.floorRemoving)
					{
						if (this.phaseTimer > 0.0)
						{
							--this.phaseTimer;
						}
						else
						{
							// The next wait lasts two one-second steps. The next floor is then
							// built from floors.get(round - 1), so the list must hold every round
							// up to maxRounds.
							this.phaseTimer = 2.0;
							this.waitingForFloor = true;
							this.floorRemoving = false;
							
							final FloorLayout floor = this.floors.get(this.round - 1);
							this.buildFloor(floor);
							
							// A marker only appears while the countdown is still two seconds or
							// longer, and then on about 30% of floors.
							if (this.floorDelay >= 2.0 &&
								RandomUtil.nextFloat() <= 0.3)
							{							
								// Pick a random tile for the marker.
								final int x = RandomUtil.nextInt(floor.getWidth());
								final int z = RandomUtil.nextInt(floor.getDepth());
								// The marker block sits one block above a random tile, and its
								// hologram floats one block higher, centred on the block. x and z
								// come from the layout's size, so they must fit inside
								// floorRegion.
								final Block marker = this.floorRegion.getMin().getBlock()
										.getRelative(x, 1, z);
								
								this.floorMarker = new JukeboxHolder(
										new MultiLineHologram(this.arcade, blockTracker, 
												marker.getLocation().add(0.5, 1.0, 0.5)),
										marker);
							}

							this.bossBar.setTitle(MessageTags.FLOOR_WAITING);
							
							for (ArenaPlayer2 loopPlayer : (Iterable<ArenaPlayer2>) this.players)
							{
								loopPlayer.sendActionBar2(MessageTags.FLOOR_WAITING);
								
								if (!loopPlayer.isPlaying())
								{
									continue;
								}
								
								loopPlayer.getPlayer().getInventory().setItem(4, null);
								final double ys = this.floorRegion.getMin().getY();
								double py = loopPlayer.getPlayer().getLocation().getY();
								
								// A player below the floor region's minimum Y is out of the game.
								// Everyone still at or above it gets one point.
								if (ys > py)
								{
									loopPlayer.leaveGame();
									
									continue;
								}
								
								loopPlayer.sendMessage3(MessageTags.POINTS_RECEIVED);
								loopPlayer.setPoints(loopPlayer.getPoints() + 1);
							}
							
							// Runs after scoring, so the final floor's points count in the
							// ranking.
							this.declareWinners();
						}
					}
					
					// Each second the sidebar is refreshed, and the marker hologram gets a new
					// random colour from roundColors, which makes it blink.
					if (this.round > 0 && !this.ended)
					{
						final String[] sidebarLines = TextUtil.mapArray(MessageTags.SIDEBAR_LINES_TAGS,
								(String s) -> this.replacePlaceholders(s));
						
						if (this.floorMarker != null)
						{
							this.floorMarker.getHologram().setLines(TextUtil.mapArray(MessageTags.POWERUP_BLOCK_TAGS,
									(String s) -> 
									{
										return s.replace("%color%", RandomUtil.pick(ColorFloorGame.roundColors).toString());
									}));
						}
						
						for (ArenaPlayer2 loopPlayer : (Iterable<ArenaPlayer2>) this.players)
						{
							loopPlayer.updateScoreboard(sidebarLines);
							
							if (this.floorMarker != null)
							{
								this.blockTracker.updateVisibility(loopPlayer.getUser());
							}
						}
					}
				}
			}
			
			// This return skips the colour countdown on off-ticks and in every other phase, but
			// still calls super.tick, so the base tick runs exactly once on either path.
			if ((this.ended) || ticks % 10L != 0L || this.waitingForFloor || this.floorRemoving)
			{
				super.tick(ticks);
				
				return;
			}
			
			// phaseTimer starts at floorDelay and loses 0.5 every 10 ticks, so this phase lasts
			// floorDelay seconds; 6.0 takes 12 half-second steps. The bar shows the value rounded
			// up, so 5.5 and 6.0 both draw six blocks.
			if (this.phaseTimer > 0.0)
			{
				String result = this.floorColor.getChatColor().toString();
				
				for (int i = 0; i < this.phaseTimer; i++)
				{
					result += "\u2588";
				}
				
				result = result + "   \u00a7r\u00a7l" + this.floorColor.getName().toUpperCase() + "   " + result;
				this.bossBar.setTitle(result);
				
				for (ArenaPlayer2 loopPlayer : (Iterable<ArenaPlayer2>) this.players)
				{
					loopPlayer.sendActionBar2(result);
					
					// The last three whole seconds each play a harp and bass note, at pitch 1.0,
					// then 0.8, then 0.6.
					if (this.phaseTimer == 3.0)
					{
						loopPlayer.playSound3(Sound.BLOCK_NOTE_BLOCK_HARP, 1.0F, 1.0F);
						loopPlayer.playSound3(Sound.BLOCK_NOTE_BLOCK_BASS, 1.0F, 1.0F);
					}
					else if (this.phaseTimer == 2.0)
					{								
						loopPlayer.playSound3(Sound.BLOCK_NOTE_BLOCK_HARP, 1.0F, 0.8F);
						loopPlayer.playSound3(Sound.BLOCK_NOTE_BLOCK_BASS, 1.0F, 0.8F);
					}
					else if (this.phaseTimer == 1.0)
					{
						loopPlayer.playSound3(Sound.BLOCK_NOTE_BLOCK_HARP, 1.0F, 0.6F);
						loopPlayer.playSound3(Sound.BLOCK_NOTE_BLOCK_BASS, 1.0F, 0.6F);
					}
				}
				
				this.phaseTimer -= 0.5;
			}
			else
			{
				// The countdown is over: any marker is removed and each tile whose type is not the
				// target material becomes air.
				this.bossBar.setTitle(MessageTags.FLOOR_STOP);
				
				for (ArenaPlayer2 loopPlayer : (Iterable<ArenaPlayer2>) this.players)
				{
					loopPlayer.sendActionBar2(MessageTags.FLOOR_STOP);
					loopPlayer.playSound3(Sound.ENTITY_ENDER_DRAGON_FLAP, 1.0F, 1.0F);
				}
				
				if (this.floorMarker != null)
				{
					this.floorMarker.stop();
					this.floorMarker = null;
				}
				
				final Block corner = this.floorRegion.getMin().getBlock();
				
				for (int x = 0; x < this.floorRegion.getSizeX(); x++)
		        {
		            for (int z = 0; z < this.floorRegion.getSizeZ(); z++)
		            {
		            	final Block tile = corner.getRelative(x, 0, z);
		            	
		            	if (tile.getType() == this.floorColor.getMaterial())
		            	{
		            		continue;
		            	}
		            	
		            	Arcade.getVersionAdapter().setBlockType(tile, Material.AIR);
		            }
		        }
				
				// Removal lasts two one-second decrements in the per-second branch before the
				// floor is rebuilt and players are scored.
				this.phaseTimer = 2.0;
				this.floorRemoving = true;
			}
		}
		
		super.tick(ticks);
	}
	
	@Override
	public final GameType2 getType2()
	{
		return this.arena;
	}
}
