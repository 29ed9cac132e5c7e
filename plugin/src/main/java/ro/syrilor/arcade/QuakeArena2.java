/*
 * Manages the Quake game type. It creates the Quake table, keeps a PlayerStats5 for each player
 * keyed by UUID, moves players into and out of QuakeArena instances, and loads reward lists and
 * defaults. onJoin and onLeave add and drop the stats entry. joinArena wraps that entry in a
 * GamePlayer5 for the arena, so onJoin must have run for the player first. initialize loads
 * messages and config, registers the create subcommand and the waiting-title animation, then calls
 * the superclass. tick schedules wins resets at a fixed interval.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

/*
    The arena manager class
*/
@SuppressWarnings("rawtypes")
public final class QuakeArena2 extends GameType2 {
    
    /**
     * These keys match the KILLS and DEATHS columns and are added in registerStatKeys after the
     * superclass keys.
     */
    private static final ConfigValue killsStat;
    
    private static final ConfigValue deathsStat;
    
    private boolean rewardEnabled;
    
    /**
     * Set from the Reward config lists in initialize and null before that.
     */
    private List firstRewards;
    
    private List secondRewards;
    
    private List thirdRewards;
    
    private List participationRewards;
    
    private WinsResetTask winsReset;
    
    /**
     * Keyed by player UUID and holding PlayerStats5 values.
     */
    private Map playerStats;
    
    static {
        killsStat = new ConfigValue(Integer.class, "KILLS");
        deathsStat = new ConfigValue(Integer.class, "DEATHS");
    }
    
    public QuakeArena2(final Arcade arcade, final GameType type) {
        super(arcade, type);
        this.winsReset = new WinsResetTask(this.arcade, this, "Quake");
        this.playerStats = new HashMap<>();
        // The UNIQUE constraint on UUID keeps one row per player, and MONTHLY and WEEKLY hold
        // datetimes next to the counters.
        arcade.getQueryRunner().execute("CREATE TABLE IF NOT EXISTS Quake (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, KILLS int, DEATHS int, MONTHLY DATETIME, WEEKLY DATETIME);");
    }
    
    @Override
    public final void registerStatKeys() {
        super.registerStatKeys();
        statKeys.add(QuakeArena2.killsStat);
        statKeys.add(QuakeArena2.deathsStat);
    }
    
    public final boolean isRewardEnabled() {
        return this.rewardEnabled;
    }
    
    public final List getFirstRewards() {
        return this.firstRewards;
    }
    
    public final List getSecondRewards() {
        return this.secondRewards;
    }
    
    public final List getThirdRewards() {
        return this.thirdRewards;
    }
    
    public final List getParticipationRewards() {
        return this.participationRewards;
    }
    
    @Override
    public final Map getPlayerStats() {
        return this.playerStats;
    }
    
    @Override
    public final void onJoin(final GamePlayer2 gamePlayer) {
        // A second join with the same UUID replaces the earlier PlayerStats5.
        this.playerStats.put(gamePlayer.getUuid(), new PlayerStats5(this.arcade, gamePlayer));
    }
    
    @Override
    public final void onLeave(final GamePlayer2 gamePlayer) {
        this.playerStats.remove(gamePlayer.getUuid());
    }
    
    @Override
    public final void joinArena(final Arena3 game, final GamePlayer2 gamePlayer) {
        // canJoin runs before the event fires, so listeners only see joins that would be allowed.
        if (game.canJoin(gamePlayer, true)) {
            final ArcadeJoinEvent event = new ArcadeJoinEvent(game, gamePlayer.getPlayer());
            Bukkit.getPluginManager().callEvent(event);
            // A cancelled event returns before super.joinArena, so the player never enters the
            // arena.
            if (event.isCancelled()) {
                return;
            }
            super.joinArena(game, gamePlayer);
            // This only works for QuakeArena games; any other Arena3 makes the cast throw
            // ClassCastException.
            final QuakeArena quake = (QuakeArena)game;
            // If no stats entry exists for the UUID, the GamePlayer5 is built with null stats.
            final GamePlayer5 quakePlayer = new GamePlayer5(quake, (PlayerStats5)this.playerStats.get(gamePlayer.getUuid()));
            gamePlayer.setArenaPlayer(quakePlayer);
            quake.addPlayer(quakePlayer);
        }
    }
    
    @Override
    public final void leaveArena(final Arena3 game, final GamePlayer2 gamePlayer) {
        final QuakeArena quake;
        (quake = (QuakeArena)game).removePlayer((GamePlayer5)quake.getPlayers().getByObject(gamePlayer.getPlayer()));
        super.leaveArena(game, gamePlayer);
    }
    
    private QuakeArena newArena(final String name) {
        return new QuakeArena(this.arcade, this, name);
    }
    
    @Override
    public final void loadDefaults() {
        super.loadDefaults();
        // These defaults are keyed by QuakeArena's settings, and their units follow how QuakeArena
        // reads them.
        this.getDefaults().put(QuakeArena.playTime, 600);
        this.getDefaults().put(QuakeArena.invincibility, 100);
        this.getDefaults().put(QuakeArena.dashDelay, 60);
        this.getDefaults().put(QuakeArena.shotDelay, 30);
        this.getDefaults().put(QuakeArena.scoreToWin, 25);
    }
    
    @Override
    public final void initialize() {
        // Messages are loaded first because the FrameAnimation below is given
        // Placeholders.waitingTitle.
        Placeholders.loadMessages(super.messages);
        this.rewardEnabled = super.config.getBoolean("Reward.Enabled");
        this.firstRewards = super.config.getStringList("Reward.First");
        this.secondRewards = super.config.getStringList("Reward.Second");
        this.thirdRewards = super.config.getStringList("Reward.Third");
        this.participationRewards = super.config.getStringList("Reward.Participation");
        super.listener.getSubCommands().add(new CreateCommand3(this.arcade, this));
        super.ticker = new FrameAnimation(Placeholders.waitingTitle, 4, 100);
        // super.initialize runs last, after the subcommand and the ticker are in place.
        super.initialize();
    }
    
    @Override
    public final void tick(final long ticks) {
        // This is true at tick 0 and every 432000 ticks after, so resets are scheduled once at the
        // start and then repeatedly.
        if (ticks % 432000L == 0L) {
            this.winsReset.scheduleResets();
        }
        super.tick(ticks);
    }
    
    @Override
    public final Arena3 createArena(final String name) {
        return new QuakeArena(this.arcade, this, name);
    }
}
