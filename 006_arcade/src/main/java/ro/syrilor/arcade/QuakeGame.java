/*
 * Manager for the Quake game. The constructor makes sure a Quake table exists in the database.
 * initialize() loads messages, reward lists, a lobby listener and the title animation before the
 * base setup runs. Each joining user gets a QuakeStats entry keyed by UUID, which stays until they
 * leave. showPlayerInGame checks canJoin, fires a cancellable ArcadeJoinEvent, and only then wraps
 * the user in a QuakePlayer that shares that stats object and adds it to the arena.
 * removePlayerFromGame reverses this before calling the base class.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class QuakeGame extends GameManager {
  private boolean rewardEnabled;
  private List firstRewards;
  private List secondRewards;
  private List thirdRewards;
  private List participationRewards;
  /**
   * Declared after the field initializers run for arcade, and handed this manager and the table
   * name "Quake" to schedule periodic resets from tick().
   */
  private StatsResetHandler statsTable = new StatsResetHandler(arcade, this, "Quake");
  /**
   * Maps a user's UUID to a QuakeStats; showPlayerInGame casts these entries, so only QuakeStats
   * values are stored.
   */
  private Map playerData = new HashMap<>();

  private static final StatKey killsKey = new StatKey(Integer.class, "KILLS");
  private static final StatKey deathsKey = new StatKey(Integer.class, "DEATHS");

  public QuakeGame(Arcade arcade, ArcadeGame game) {
    super(arcade, game);
    // Declares a row for each UUID with wins, monthly and weekly wins, played count, kills and
    // deaths, plus monthly and weekly timestamps.
    arcade.getDatabase()
        .update("CREATE TABLE IF NOT EXISTS Quake (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, " +
            "WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, KILLS int, DEATHS int, MONTHLY DATETIME, " +
            "WEEKLY DATETIME);");
  }

  @Override
  public final void registerCounters() {
    // Adds the kill and death keys on top of the base counters.
    super.registerCounters();

    this.counters.add(killsKey);
    this.counters.add(deathsKey);
  }

  public final boolean countPlayers() {
    // Returns the Reward.Enabled flag read in initialize().
    return rewardEnabled;
  }

  public final List getFirstRewards() {
    return firstRewards;
  }

  public final List getSecondRewards() {
    return secondRewards;
  }

  public final List getThirdRewards() {
    return thirdRewards;
  }

  public final List getParticipationRewards() {
    return participationRewards;
  }

  @Override
  public final Map getPlaceholders() {
    return playerData;
  }

  @Override
  public final void onJoin(ArcadeUser player) {
    playerData.put(player.getUniqueId(), new QuakeStats(arcade, player));
  }

  @Override
  public final void onLeave(ArcadeUser player) {
    playerData.remove(player.getUniqueId());
  }

  @Override
  public final void showPlayerInGame(Game game, ArcadeUser player) {
    // canJoin is asked with true before any event fires, so a refused join never reaches
    // listeners.
    if (!game.canJoin(player, true))
      return;

    ArcadeJoinEvent event = new ArcadeJoinEvent(game, player.getPlayer());
    Bukkit.getPluginManager().callEvent(event);

    // A listener that cancels the event stops the join before the base class runs and before any
    // QuakePlayer is made.
    if (event.isCancelled())
      return;

    super.showPlayerInGame(game, player);
    QuakeArena arena = (QuakeArena) game;
    // Looks up the stats stored by onJoin; a user who never passed through onJoin would get a null
    // stats object here.
    QuakePlayer qp = new QuakePlayer(arena, (QuakeStats) playerData.get(player.getUniqueId()));
    player.setArenaPlayer(qp);
    arena.addPlayer(qp);
  }

  @Override
  public final void removePlayerFromGame(Game game, ArcadeUser player) {
    QuakeArena arena = (QuakeArena) game;
    // Finds the QuakePlayer by its Bukkit player and takes it out of the arena before the base
    // class removes the user.
    QuakePlayer qp = (QuakePlayer) arena.getPlayers().findArenaPlayer(player.getPlayer());
    arena.removePlayer(qp);
    super.removePlayerFromGame(game, player);
  }

  private QuakeArena createArena(String s) {
    return new QuakeArena(arcade, this, s);
  }

  @Override
  public final void initDefaults() {
    super.initDefaults();
    // Default arena settings that each QuakeArena reads through getSetting: ROUND_TIME 600,
    // INVISIBILITY_TIME 100, DASH_COOLDOWN 60, SHOOT_COOLDOWN 30 and KILLS_TO_WIN 25.
    getDefaultSettings().put(QuakeArena.ROUND_TIME, 600);
    getDefaultSettings().put(QuakeArena.INVISIBILITY_TIME, 100);
    getDefaultSettings().put(QuakeArena.DASH_COOLDOWN, 60);
    getDefaultSettings().put(QuakeArena.SHOOT_COOLDOWN, 30);
    getDefaultSettings().put(QuakeArena.KILLS_TO_WIN, 25);
  }

  @Override
  public final void initialize() {
    // Messages are loaded first because the ticker below reads Lang.titleFrames.
    Lang.load(messages);
    rewardEnabled = config.getBoolean("Reward.Enabled");
    firstRewards = config.getStringList("Reward.First");
    secondRewards = config.getStringList("Reward.Second");
    thirdRewards = config.getStringList("Reward.Third");
    participationRewards = config.getStringList("Reward.Participation");
    listeners.getListeners().add(new QuakeLobbyListener(arcade, this));
    ticker = new FrameAnimation(Lang.titleFrames, 4, 100);
    // The base initialization runs last, after the listener and ticker are in place.
    super.initialize();
  }

  @Override
  public final void tick(long tick) {
    // Runs on every tick value divisible by 432000, tick 0 included, and then the normal tick goes
    // on.
    if (tick % 432000L == 0L)
      statsTable.scheduleResets();

    super.tick(tick);
  }

  @Override
  public final Game createGame(String id) {
    return new QuakeArena(arcade, this, id);
  }
}
