/*
 * Runs one TempleRun round on a course. start places coins and power-ups at the stored drop
 * locations, moves every player to the spawn and registers an ArenaListener, which reports falls
 * and finishes back here. While in game, tick counts the countdown down once per 20 time units,
 * drains power-up charges, recomputes each running player's progress score and re-sorts the
 * ranking. The round ends through startEnding when the countdown runs out or checkFinish sees that
 * everyone has finished. stop then clears the drops, teams, chunk tickets and listener and hands
 * out rewards by rank.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Chunk;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Item;
import org.bukkit.event.HandlerList;
import org.bukkit.scoreboard.Team.OptionStatus;
import org.bukkit.util.Vector;

public final class GameArena extends Arena3 {

	private TempleRunGameType gameType;
	
	private Location spawn;
	
	private CuboidRegion playZone;
	
	private TeamWrapper playingTeam, finishedTeam;
	
	private int countdown;
	
	/**
	 * There is one listener per arena, bound to it at construction. It is only registered between
	 * start and stop.
	 */
	private ArenaListener listener = new ArenaListener(this);

	private CuboidRegion finishZone;
	
	/**
	 * Holds the item entities spawned by start; ArenaListener uses membership in this set to tell
	 * arena items from any others.
	 */
	private Set<Item> droppedItems = new HashSet<>();
	
	private List<Location> dropLocations = new ArrayList<>();
	
	/**
	 * A snapshot of the players taken at start and sorted in place by rankingComparator; it is
	 * null before start and after stop.
	 */
	private TempleRunPlayer[] ranking;
	
	/**
	 * The round length, read through getSetting; TempleRunGameType sets its default to 600.
	 */
	public static final ConfigValue playTimeStat = new ConfigValue(Integer.class, "PlayTime");
	
	public GameArena(Arcade plugin, TempleRunGameType gameType, String id) {
		super(plugin, id);
		
		// Both teams turn collision off, and players move from Playing to Finished when they reach
		// the finish.
		this.playingTeam = this.scoreboardManager.createTeam("Playing");
		this.playingTeam.setCollisionRule(OptionStatus.NEVER);
		this.playingTeam.setColor(ChatColor.RED);
		
		this.finishedTeam = this.scoreboardManager.createTeam("Finished");
		this.finishedTeam.setCollisionRule(OptionStatus.NEVER);
		this.finishedTeam.setColor(ChatColor.GREEN);
		
		this.eventTypes.add(EventFlag.ITEM_PICKUP);
		this.eventTypes.add(EventFlag.BLOCK_BREAK);
		this.eventTypes.add(EventFlag.BLOCK_PLACE);
		this.eventTypes.add(EventFlag.ITEM_DROP);
		this.eventTypes.add(EventFlag.DAMAGE);
		this.eventTypes.add(EventFlag.ATTACK);
		this.eventTypes.add(EventFlag.HUNGER);
		this.eventTypes.add(EventFlag.CLICK);
		
		this.gameType = gameType;
	}
	
	public int getCountdown() {
		return this.countdown;
	}
	
	private Location getSpawnPoint() {
		return this.spawn;
	}
	
	public void setSpawn(Location spawn) {
		this.spawn = spawn;
	}
	
	@Override
	public CuboidRegion getRegion() {
		return this.playZone;
	}
	
	public void setPlayZone(CuboidRegion playZone) {
		this.playZone = playZone;
	}
	
	@Override
	public Location getSpawn() {
		return this.spawn;
	}
	
	public CuboidRegion getFinishZone() {
		return this.finishZone;
	}
	
	public void setFinishZone(CuboidRegion finishZone) {
		this.finishZone = finishZone;
	}
	
	public Set<Item> getDroppedItems() {
		return this.droppedItems;
	}
	
	public List<Location> getDropLocations() {
		return this.dropLocations;
	}
	
	private ArenaPlayerList players = new ArenaPlayerList();
	
	public TeamWrapper getPlayingTeam() {
		return this.playingTeam;
	}
	
	public TeamWrapper getFinishedTeam() {
		return this.finishedTeam;
	}
	
	public TempleRunPlayer[] getRanking() {
		return this.ranking;
	}
	
	private TempleRunGameType getGameTypeRef() {
		return this.gameType;
	}
	
	@Override
	public ArenaPlayerList getPlayers() {
		return this.players;
	}
	
	public void addPlayer(TempleRunPlayer player) {
		this.players.add(player);
		// The player is kept in both lists: the listener and the ranking use this arena's own
		// list.
		super.addPlayer(player);
	}
	
	public void removePlayer(TempleRunPlayer player) {
		this.players.remove(player);
		
		if (this.state.isActive()) {
			player.finish();
		}
		
		// A leaving player can be the last one who had not finished, so the finish check runs
		// again.
		if (this.state == GameState.IN_GAME) {
			checkFinish();
		}
		
		super.removePlayer(player);
	}
	
	@Override
	public void start() {
		// The extra step lets the first tick, which decrements first, leave the full play time; a
		// play time of 600 starts the countdown at 601.
		this.countdown = (Integer) getSetting(playTimeStat) + 1;
		this.scoreboardManager.getStatusBoard().setTitle(TempleRunMessages.sidebarTitle);
		// Chunk tickets keep the course loaded even when no player is near; stop removes them.
		this.playZone.forEachChunk((Consumer<Chunk>) (chunk) -> chunk.addPluginChunkTicket(this.arcade));
		 
		for (TempleRunPlayer player : (Iterable<TempleRunPlayer>) this.players) {
			ConfigSection.reset(player);
			player.setAttempts(1);
			player.setPlayed(1);
			player.setCheckpoint(this.spawn);
			player.getPlayer().teleport(this.spawn);
			this.playingTeam.addEntry(player.getPlayer().getName());
			player.playSound3(Sound.BLOCK_NOTE_BLOCK_PLING, 1.0F, 2.0F);
		}
		
		// i counts the nuggets left before the next power-up. The first 15 drops are nuggets and
		// the 16th is a random power-up; after that a new gap is drawn from
		// RandomUtil.nextIntBetween(10, 20).
		int i = 15;
	    
		// Coins everywhere, with a random power-up every 10 to 20 drops
	    for (Location loc : this.dropLocations) {
	        ItemBuilder item = new ItemBuilder(Material.GOLD_NUGGET);
	        
	        if (i <= 0) {
	          i = RandomUtil.nextIntBetween(10, 20);
	          item.setType(((Powerup) RandomUtil.pick(Powerup.values())).getMaterial());
	        } 
	        
	        Item en = loc.getWorld().dropItem(loc, item);
	        // Zero velocity keeps the item where it was dropped instead of letting it scatter.
	        en.setVelocity(new Vector(0, 0, 0));
	        this.droppedItems.add(en);
	        i--;
	    } 
	    
	    // The ranking holds everyone present at start, so players removed later stay in it.
	    this.ranking = (TempleRunPlayer[]) this.players.toArray(new TempleRunPlayer[this.players.size()]);
	    this.arcade.getServer().getPluginManager().registerEvents(this.listener, this.arcade);
	    super.start();
	}
	
	@Override
	public void stop() {
		// Cleanup runs only while the state is active; a stop outside a round only reaches
		// super.stop.
		if (this.state.isActive()) {
			for (Item item : this.droppedItems) {
				item.remove();
			}
			
			this.droppedItems.clear();
			this.playingTeam.clearEntries();
			this.finishedTeam.clearEntries();
			
			for (TempleRunPlayer player : (Iterable<TempleRunPlayer>) this.players) {
				player.finish();
			}
			
			this.playZone.forEachChunk((Consumer<Chunk>) (chunk) -> chunk.removePluginChunkTicket(this.arcade));
			
			HandlerList.unregisterAll(this.listener);
			
			if (gameType.isRewardEnabled()) {
				// Rewards follow the order of the ranking as last sorted: index 0 gets the first
				// rewards, 1 the second, 2 the third, and everyone else the participation rewards.
				for (int i = 0; i < ranking.length; i++) {
					String player = ranking[i].getPlayer().getName();
					if (i == 0)
						TempleRunGameType.dispatchCommands(this.gameType.getFirstRewards(), player);
					else if (i == 1)
						TempleRunGameType.dispatchCommands(this.gameType.getSecondRewards(), player);
					else if (i == 2)
						TempleRunGameType.dispatchCommands(this.gameType.getThirdRewards(), player);
					else
						TempleRunGameType.dispatchCommands(this.gameType.getParticipationRewards(), player);
				}
			}
			
			this.ranking = null;
		}
		
		super.stop();
	}
	
	@Override
	public void startEnding() {
		// A countdown of 0 makes the %countdown% placeholder show no time left.
		this.countdown = 0;
		// This is the final sort, and the player at index 0 is credited with a win.
		Arrays.sort(this.ranking, rankingComparator);
		this.ranking[0].setWins(1);
		
		for (TempleRunPlayer player : (Iterable<TempleRunPlayer>) this.players) {
			// Players for whom BlockDistanceIndex.containsUpTo(ranking, player, 1) holds get the
			// won song and title; the rest get the lost ones.
			if (BlockDistanceIndex.containsUpTo(this.ranking, player, 1)) {
				player.playResultSong(GameResult.WON);
				player.showTitle(TempleRunMessages.won, "", 0, 80, 0);
			} else {
				player.playResultSong(GameResult.LOST);
				player.showTitle(TempleRunMessages.lost, "", 0, 80, 0);
			}
			
			for (String line : TempleRunMessages.top) {
				// Lines that are empty after substitution, such as a stripped rank section, are
				// not sent.
				if ((line = replacePlaceholders(line)).length() > 0) {
					player.sendMessage3(line);
				}
			}
			
			player.updateScoreboard(TextUtil.mapArray(TempleRunMessages.sidebarLines, (line) -> replacePlaceholders(line)));
		}
		
		super.startEnding();
	}
	
	public void checkFinish() {
		int count = countFinished();
		
		if (count == this.players.size()) {
			startEnding();
		} else if ((this.players.size() > 3) && (count == 3) && (this.countdown > 31)) {
			this.countdown = 31;
			this.players.broadcastMessage(TempleRunMessages.ending);
		}
	}
	
	private int countFinished() {
		int count = 0;
		
		for (TempleRunPlayer player : (Iterable<TempleRunPlayer>) this.players) {
			if (player.isEnded()) {
				count++;
			}
		}
		
		return count;
	}
	
	@Override
	public void saveConfig(ConfigSection config) {
		super.saveConfig(config);
		
		config.setLocation("Spawn", this.spawn);
		config.setSelection("PlayZone", this.playZone);
		config.setSelection("FinishZone", this.finishZone);
		config.setLocations("Drops", this.dropLocations);
	}
	
	@Override
	public void loadConfig(ConfigSection config) {
		super.loadConfig(config);
		
		this.spawn = config.getLocation("Spawn");
		this.playZone = config.getSelection("PlayZone");
		this.finishZone = config.getSelection("FinishZone");
		this.dropLocations = config.getLocations("Drops");
	}
	
	@Override
	public String replacePlaceholders(String msg) {
		// The ranking exists only during a round, so rank and countdown placeholders are filled in
		// only while the state is active.
		if (this.state.isActive()) {
			// Sections tagged FIRST, SECOND and THIRD are kept only if that rank exists; with two
			// players the THIRD section is stripped.
			msg = TextUtil.stripTaggedSections(msg, "FIRST", this.ranking.length > 0);
			if (this.ranking.length > 0) {
				msg = msg.replace("%first%", this.ranking[0].getName());
				msg = msg.replace("%first_score%", TextUtil.withThousandsSeparators(this.ranking[0].getScore()) + '%');
			}
			
			msg = TextUtil.stripTaggedSections(msg, "SECOND", this.ranking.length > 1);
			if (this.ranking.length > 1) {
				msg = msg.replace("%second%", this.ranking[1].getName());
				msg = msg.replace("%second_score%", TextUtil.withThousandsSeparators(this.ranking[1].getScore()) + '%');
			}
			
			msg = TextUtil.stripTaggedSections(msg, "THIRD", this.ranking.length > 2);
			if (this.ranking.length > 2) {
				msg = msg.replace("%third%", this.ranking[2].getName());
				msg = msg.replace("%third_score%", TextUtil.withThousandsSeparators(this.ranking[2].getScore()) + '%');
			}
			
			msg = msg.replace("%countdown%", TextUtil.formatTime(this.countdown));
		}
		
		return super.replacePlaceholders(msg);
	}
	
	// Finished players first, then by progress, then by name
	private static final Comparator rankingComparator = (Comparator<TempleRunPlayer>) (o1, o2) -> {
		// Of two finished players, the one with the lower checkpoint count comes first, which is
		// the earlier finisher.
		if (o1.isEnded() && o2.isEnded()) {
			if (o1.getCheckpoints() > o2.getCheckpoints()) {
				return 1;
			}
			
			return -1;
		}
		
		if (o1.isEnded()) {
			return -1;
		}
		
		if (o2.isEnded()) {
			return 1;
		}

		// Running players with equal scores are ordered by name; otherwise the higher score comes
		// first.
		if (o1.getScore() == o2.getScore()) {
			return o1.getName().compareTo(o2.getName());
		} else {
			return (o1.getScore() < o2.getScore()) ? 1 : -1;
		}
	};
	
	@Override
	public void tick(long time) {
		// Work is done only when time is a multiple of 20, while super.tick still runs on every
		// call.
		if ((this.state.isActive()) && (time % 20L == 0L)) {
			if (this.state == GameState.IN_GAME) {
				if (this.countdown > 0) {
					this.countdown--;
					
					Arrays.sort(this.ranking, rankingComparator);
					
					for (TempleRunPlayer player : (Iterable<TempleRunPlayer>) this.players) {
						// Only running players are updated, so ended players keep their last
						// score, such as 100 after a finish. Squared distances of 50 from spawn
						// and 105 from spawn to finish give 50 / (105 - 5) * 100 = 50.
						if (!player.isEnded()) {
							// A power-up loses one charge per step and is removed on the step
							// after its charge reaches zero, so a charge of 10 lasts 11 steps.
							if (player.getPowerup() != null) {
								if (player.getPowerupCharge() > 0) {
									player.setPowerupCharge(player.getPowerupCharge() - 1);
								} else {
									player.setPowerup(null);
								}
							}
							
							// Progress in percent, from the squared distance to the spawn
							player.setScore((int) (player.getPlayer().getLocation().distanceSquared(this.spawn) / (this.spawn.distanceSquared(this.finishZone.getCenter()) - 5.0D) * 100.0D));
						}
						// Every player, finished or not, gets the refreshed sidebar.
						player.updateScoreboard(TextUtil.mapArray(TempleRunMessages.sidebarLines, (line) -> replacePlaceholders(line)));
					}
				} else {
					// When the countdown reaches zero, the round ends.
					startEnding();
				}
			}
		}
		super.tick(time);
	}
	
	@Override
	public GameType2 getType2() {
		return this.gameType;
	}

}
