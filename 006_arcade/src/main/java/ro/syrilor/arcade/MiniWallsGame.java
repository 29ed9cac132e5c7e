/*
 * Sets up the MiniWalls mode on top of GameManager: the constructor picks a version-specific
 * Arena2 and creates the MiniWalls stats table, registerCounters adds seven integer stats, and
 * initialize loads reward settings from config before the superclass runs. Per-player stats live
 * in playerData, keyed by UUID. onJoin fills it, onLeave clears it, and showPlayerInGame reads it
 * to build the ArenaPlayer that is attached to the player and added to the WallsArena. tick
 * schedules periodic stat resets through statsTable.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class MiniWallsGame
  extends GameManager
{
  /**
   * Chosen by server version in the constructor. On any version other than the two checked it
   * stays null.
   */
  private Arena2 statsStorage;
  private boolean rewardEnabled;
  private List winnerRewards;
  private List participationRewards;
  private StatsResetHandler statsTable = new StatsResetHandler(this.arcade, this, "MiniWalls");
  /**
   * Maps UUID to PlayerStats for each player who joined and has not left. The same map is returned
   * as getPlaceholders().
   */
  private Map playerData = new HashMap();
  private static final StatKey killsStat = new StatKey(Integer.class, "KILLS");
  private static final StatKey finalKillsStat = new StatKey(Integer.class, "KILLS_FINAL");
  private static final StatKey deathsStat = new StatKey(Integer.class, "DEATHS");
  private static final StatKey arrowsHitStat = new StatKey(Integer.class, "ARROWS_HIT");
  private static final StatKey arrowsShotStat = new StatKey(Integer.class, "ARROWS_SHOT");
  private static final StatKey witherKillsStat = new StatKey(Integer.class, "WITHER_KILLS");
  private static final StatKey witherDamageStat = new StatKey(Integer.class, "WITHER_DAMAGE");
  
  public MiniWallsGame(Arcade arcade, ArcadeGame game)
  {
    super(arcade, game);
    String version;
    if ((version = TextUtil.getServerVersion()).equals("v1_8_R3")) {
      this.statsStorage = new WitherEntityFactory();
    } else if (version.equals("v1_12_R1")) {
      this.statsStorage = new ArcadeEntityFactoryV112();
    }
    // This runs on every construction, but IF NOT EXISTS means the table is only created once.
    // UUID is UNIQUE, so a player has at most one row.
    arcade.getDatabase().executeUpdate("CREATE TABLE IF NOT EXISTS MiniWalls (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, KILLS int, FINAL_KILLS int, DEATHS int, ARROWS_HIT int, ARROWS_SHOT int, WITHER_KILLS int, WITHER_DAMAGE int, KIT VARCHAR(16), MONTHLY DATETIME, WEEKLY DATETIME);");
  }
  
  @Override
  public final void registerCounters()
  {
    // Superclass counters come first, then the seven MiniWalls keys in this order.
    super.registerCounters();
    this.counters.add(killsStat);
    this.counters.add(finalKillsStat);
    this.counters.add(deathsStat);
    this.counters.add(arrowsHitStat);
    this.counters.add(arrowsShotStat);
    this.counters.add(witherKillsStat);
    this.counters.add(witherDamageStat);
  }
  
  public final Arena2 countPlayers()
  {
    return this.statsStorage;
  }
  
  public final boolean isRewardEnabled()
  {
    return this.rewardEnabled;
  }
  
  public final List getWinnerRewards()
  {
    return this.winnerRewards;
  }
  
  public final List getParticipationRewards()
  {
    return this.participationRewards;
  }
  
  @Override
  public final Map getPlaceholders()
  {
    return this.playerData;
  }
  
  @Override
  public final void onJoin(ArcadePlayer2 player)
  {
    // A second join with the same UUID replaces the earlier PlayerStats.
    this.playerData.put(player.getPlayer().getUniqueId(), new PlayerStats(this.arcade, player));
  }
  
  @Override
  public final void onLeave(ArcadePlayer2 player)
  {
    this.playerData.remove(player.getPlayer().getUniqueId());
  }
  
  @Override
  public final void showPlayerInGame(Game game, ArcadePlayer2 arcadePlayer)
  {
    // The method stops before any event fires if the arena refuses the player. A cancelled
    // ArcadeJoinEvent also stops it before anything is attached to the player.
    if (!game.canJoin(arcadePlayer, true)) {
      return;
    }
    ArcadeJoinEvent event;
    Bukkit.getPluginManager().callEvent(event = new ArcadeJoinEvent(game, arcadePlayer.getPlayer()));
    if (event.isCancelled()) {
      return;
    }
    // The cast relies on games of this mode being WallsArena, which createGame returns. The
    // PlayerStats stored by onJoin is looked up by UUID and wrapped in the new ArenaPlayer.
    WallsArena wallsGame = (WallsArena)game;
    
    ArenaPlayer arenaPlayer = new ArenaPlayer(wallsGame, (PlayerStats)this.playerData.get(arcadePlayer.getPlayer().getUniqueId()));
    arcadePlayer.setGamePlayer(arenaPlayer);
    
    wallsGame.addPlayer(arenaPlayer);
    
    super.showPlayerInGame(game, arcadePlayer);
  }
  
  @Override
  public final void removePlayerFromGame(Game game, ArcadePlayer2 arcadePlayer)
  {
    WallsArena wallsGame;
    (wallsGame = (WallsArena)game).removePlayer((ArenaPlayer)wallsGame.getPlayers().findArenaPlayer(arcadePlayer.getPlayer()));
    
    super.removePlayerFromGame(game, arcadePlayer);
  }
  
  private WallsArena makeGame(String name)
  {
    return new WallsArena(this.arcade, this, name);
  }
  
  @Override
  public final void initialize()
  {
    // Reward fields are set only here. Until initialize runs, isRewardEnabled is false and both
    // reward lists are null.
    Messages3.registerPlaceholders(this.messages);
    this.rewardEnabled = this.config.getBoolean("Reward.Enabled");
    this.winnerRewards = this.config.getList("Reward.Winner");
    this.participationRewards = this.config.getList("Reward.Participation");
    
    this.listeners.getEntries().add(new CreateCommand2(this.arcade, this));
    this.ticker = new FrameAnimation(Messages3.waitingTitle, 4, 100);
    
    super.initialize();
  }
  
  @Override
  public final void tick(long tickCount)
  {
    // Fires on tick 0 and on every 432000th tick after it.
    if (tickCount % 432000L == 0L) {
      this.statsTable.scheduleResets();
    }
    super.tick(tickCount);
  }
  
  @Override
  public final Game createGame(String arenaName)
  {
    return makeGame(arenaName);
  }
}
