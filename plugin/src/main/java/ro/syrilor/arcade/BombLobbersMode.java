/*
 * Runs the Bomb Lobbers game type. It keeps one PlayerStats2 per joined player, keyed by UUID, and
 * hands it to a new GamePlayer3 when that player enters a TntWarsGame arena. The constructor picks
 * a TNT spawner for the server version and creates the BombLobbers stats table. initialize reads
 * the reward settings that TntWarsGame.stop uses at the end of a match. onJoin has to run before
 * joinArena, because joinArena looks the session up by UUID.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class BombLobbersMode extends GameType2 {
   /**
    * Kill stat added in registerStatKeys; its name matches the KILLS column of the table created
    * in the constructor.
    */
   private static final ConfigValue KILLS_KEY = new ConfigValue(Integer.class, "KILLS");
   private WinsResetTask winsReset = new WinsResetTask(this.arcade, this, "BombLobbers");
   /**
    * Sessions keyed by player UUID; an entry lives from onJoin to onLeave and is shared with every
    * GamePlayer3 built in joinArena.
    */
   private Map playerSessions = new HashMap();
   private TntSpawner2 tntSpawner;
   private boolean rewardsEnabled;
   private List winnerRewards;
   private List participationRewards;

   public BombLobbersMode(Arcade arcade, GameType type) {
      super(arcade, type);
      String version;
      // The TNT spawner depends on the server version. On any other version it stays null, and
      // getTntSpawner returns null.
      if ((version = TextUtil.getServerVersion()).equals("v1_14_R1")) {
         this.tntSpawner = new RedstoneTntSpawner1_14();
      } else if (version.equals("v1_15_R1")) {
         this.tntSpawner = new PlayerTntSpawner_v1_15_R1();
      } else if (version.equals("v1_16_R2")) {
         this.tntSpawner = new PlayerTntSpawner_v1_16_R2();
      } else if (version.equals("v1_16_R3")) {
         this.tntSpawner = new TntSpawner();
      }

      // The table name is the same one given to WinsResetTask above, and IF NOT EXISTS lets this
      // statement run on every construction.
      arcade.getQueryRunner().execute("CREATE TABLE IF NOT EXISTS BombLobbers (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, KILLS int, MONTHLY DATETIME, WEEKLY DATETIME);");
   }

   public final TntSpawner2 getTntSpawner() {
      return this.tntSpawner;
   }

   public final boolean isRewardEnabled() {
      return this.rewardsEnabled;
   }

   public final List getWinnerRewards() {
      return this.winnerRewards;
   }

   public final List getParticipationRewards() {
      return this.participationRewards;
   }

   @Override
   public final Map getPlayerStats() {
      return this.playerSessions;
   }

   @Override
   public final void onJoin(GamePlayer2 gamePlayer) {
      this.playerSessions.put(gamePlayer.getUuid(), new PlayerStats2(this.arcade, gamePlayer));
   }

   @Override
   public final void onLeave(GamePlayer2 gamePlayer) {
      this.playerSessions.remove(gamePlayer.getUuid());
   }

   @Override
   public final void joinArena(Arena3 arena, GamePlayer2 gamePlayer) {
      // canJoin is checked first, then ArcadeJoinEvent lets other listeners cancel; the player is
      // added only if neither blocks the join. The cast relies on arenas of this mode being
      // TntWarsGame, which createArena builds.
      if (arena.canJoin(gamePlayer, true)) {
         ArcadeJoinEvent event = new ArcadeJoinEvent(arena, gamePlayer.getPlayer());
         Bukkit.getPluginManager().callEvent(event);
         if (!event.isCancelled()) {
            super.joinArena(arena, gamePlayer);
            TntWarsGame game = (TntWarsGame) arena;
            GamePlayer3 arenaPlayer = new GamePlayer3(game, (PlayerStats2) this.playerSessions.get(gamePlayer.getUuid()));
            gamePlayer.setArenaPlayer(arenaPlayer);
            game.addPlayer(arenaPlayer);
         }

      }
   }

   @Override
   public final void leaveArena(Arena3 arena, GamePlayer2 gamePlayer) {
      TntWarsGame game;
      // The arena player is found through the player entity and removed from the game before
      // super.leaveArena, so TntWarsGame.removePlayer still sees the player's team during a match.
      GamePlayer3 arenaPlayer = (GamePlayer3) ((game = (TntWarsGame) arena).getPlayers().getByEntity(gamePlayer.getPlayer()));
      game.removePlayer(arenaPlayer);
      super.leaveArena(arena, gamePlayer);
   }

   private TntWarsGame createArena3(String name) {
      return new TntWarsGame(this.arcade, this, name);
   }

   @Override
   public final void loadDefaults() {
      super.loadDefaults();
      // Default match length, counted down by TntWarsGame.tick in steps of 20 ticks.
      this.getDefaults().put(TntWarsGame.PLAY_TIME_KEY, 600);
   }

   @Override
   public final void registerStatKeys() {
      super.registerStatKeys();
      statKeys.add(KILLS_KEY);
   }

   @Override
   public final void initialize() {
      Messages3.loadMessages(this.messages);
      // These settings are only read by TntWarsGame.stop, which dispatches the winner or
      // participation list for each player when Reward.Enabled is true.
      this.rewardsEnabled = this.config.getBoolean("Reward.Enabled");
      this.winnerRewards = this.config.getStringList("Reward.Winner");
      this.participationRewards = this.config.getStringList("Reward.Participation");
      this.listener.getSubCommands().add(new CreateCommand2(this.arcade, this));
      this.ticker = new FrameAnimation(Messages3.WAITING_TITLE, 4, 100);
      super.initialize();
   }

   @Override
   public final void tick(long ticks) {
      // Schedules the wins resets whenever the tick count is a multiple of 432000, then lets the
      // base class handle the tick.
      if (ticks % 432000L == 0L) {
         this.winsReset.scheduleResets();
      }

      super.tick(ticks);
   }

   @Override
   public final Arena3 createArena(String name) {
      return new TntWarsGame(this.arcade, this, name);
   }
}
