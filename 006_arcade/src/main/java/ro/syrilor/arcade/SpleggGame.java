/*
 * Manages every Splegg arena along with the shared Splegg settings, reward command lists and
 * per-player database stats. Stats objects are created when a player joins the arcade and kept by
 * UUID. When the player enters an arena they are wrapped in an EggPlayer and added to it. The
 * constructor ensures the Splegg table exists, and tick() periodically schedules stat resets
 * through the StatsResetHandler.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class SpleggGame extends GameManager
{
    private boolean rewardEnabled;
    private List firstRewards;
    private List secondRewards;
    private List thirdRewards;
    private List participationRewards;
    private StatsResetHandler statsTable;
    /**
     * Maps a player's UUID to their SpleggStats; the same map is exposed as the placeholder source
     * through getPlaceholders.
     */
    private Map playerStats;
    private static final StatKey deathsStat;
    private static final StatKey eggsFiredStat;
    private static final StatKey blocksHitStat;
    
    public SpleggGame(final Arcade arcade, final ArcadeGame arcadeGame) {
        super(arcade, arcadeGame);
        this.statsTable = new StatsResetHandler(this.arcade, this, "Splegg");
        this.playerStats = new HashMap();
        // Column order matters: SpleggStats reads and binds these columns by position, from UUID
        // at 1 to BLOCKS_HIT at 9.
        arcade.getDatabase().execute("CREATE TABLE IF NOT EXISTS Splegg (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, DEATHS int, EGGS_FIRED int, BLOCKS_HIT int, MONTHLY DATETIME, WEEKLY DATETIME);");
    }
    
    @Override
    public void registerCounters() {
        super.registerCounters();
        this.counters.add(SpleggGame.deathsStat);
        this.counters.add(SpleggGame.eggsFiredStat);
        this.counters.add(SpleggGame.blocksHitStat);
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
    public Map getPlaceholders() {
        return this.playerStats;
    }
    
    @Override
    public void onJoin(final ArcadePlayer arcadePlayer) {
        // The stats entry must exist before showPlayerInGame runs, because that method looks it up
        // by UUID to build the EggPlayer.
        this.playerStats.put(arcadePlayer.getUniqueId(), new SpleggStats(this.arcade, arcadePlayer));
    }
    
    @Override
    public void onLeave(final ArcadePlayer arcadePlayer) {
        this.playerStats.remove(arcadePlayer.getUniqueId());
    }
    
    @Override
    public void showPlayerInGame(final Game game, final ArcadePlayer arcadePlayer) {
        // canJoin gates everything. A cancelled ArcadeJoinEvent returns before the base class or
        // the arena sees the player.
        if (game.canJoin(arcadePlayer, true)) {
            final ArcadeJoinEvent arcadeJoinEvent = new ArcadeJoinEvent(game, arcadePlayer.getPlayer());
            Bukkit.getPluginManager().callEvent(arcadeJoinEvent);
            if (arcadeJoinEvent.isCancelled()) {
                return;
            }
            super.showPlayerInGame(game, arcadePlayer);
            final SpleggArena spleggArena = (SpleggArena)game;
            // The EggPlayer shares the cached SpleggStats object, so results recorded during a
            // match update the same stats the placeholders show.
            final EggPlayer eggPlayer = new EggPlayer(spleggArena, (SpleggStats)this.playerStats.get(arcadePlayer.getUniqueId()));
            arcadePlayer.setArenaPlayer(eggPlayer);
            spleggArena.addPlayer(eggPlayer);
        }
    }
    
    @Override
    public void removePlayerFromGame(final Game game, final ArcadePlayer arcadePlayer) {
        final SpleggArena spleggArena = (SpleggArena)game;
        // The arena's EggPlayer is looked up by the Bukkit player before the base class removes
        // the player.
        spleggArena.removePlayer((EggPlayer)spleggArena.getPlayers().findPlayer(arcadePlayer.getPlayer()));
        super.removePlayerFromGame(game, arcadePlayer);
    }
    
    private SpleggArena newArena(final String s) {
        return new SpleggArena(this.arcade, this, s);
    }
    
    @Override
    public void initDefaults() {
        super.initDefaults();
        // Defaults for the arena setting keys: a 4 shoot delay, 2 eggs per burst and an egg speed
        // of 1.5.
        this.getDefaultSettings().put(SpleggArena.shootDelay, 4);
        this.getDefaultSettings().put(SpleggArena.eggsBurst, 2);
        this.getDefaultSettings().put(SpleggArena.eggSpeed, 1.5);
    }
    
    @Override
    public void initialize() {
        // Messages load first because the title animation below is built from
        // Messages4.titleFrames. The base initialize runs last, after rewards and commands are
        // set.
        Messages4.load(this.messages);
        this.thirdRewards = this.config.getStringList("Reward.Third");
        this.rewardEnabled = this.config.getBoolean("Reward.Enabled");
        this.firstRewards = this.config.getStringList("Reward.First");
        this.secondRewards = this.config.getStringList("Reward.Second");
        this.thirdRewards = this.config.getStringList("Reward.Third");
        this.participationRewards = this.config.getStringList("Reward.Participation");
        this.listeners.getCommands().add(new CreateCommand3(this.arcade, this));
        this.listeners.getCommands().add(new PlayerStatsCommand(this));
        this.listeners.getCommands().add(new StatsCommand(this));
        this.ticker = new FrameAnimation(Messages4.titleFrames, 4, 100);
        super.initialize();
    }
    
    @Override
    public void tick(final long n) {
        // Only every 432000th tick asks the handler to schedule the monthly and weekly resets.
        if (n % 432000L == 0L) {
            this.statsTable.scheduleResets();
        }
        super.tick(n);
    }
    
    @Override
    public Game createGame(final String s) {
        return this.newArena(s);
    }
    
    static {
        deathsStat = new StatKey(Integer.class, "DEATHS");
        eggsFiredStat = new StatKey(Integer.class, "EGGS_FIRED");
        blocksHitStat = new StatKey(Integer.class, "BLOCKS_HIT");
    }
}
