/*
 * Manages all Splegg arenas and per-player statistics. It creates the Splegg table and keeps one
 * SpleggPlayerStats per player, keyed by UUID, from onJoin until onLeave. A joining player is
 * turned into an EggLauncher wrapped around those stats. load reads the reward lists and registers
 * commands before the base load, and tick schedules stats resets every 432000 ticks, which is six
 * hours at 20 ticks per second.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class SpleggGame extends GameManager {
    private boolean enabled;
    private List firstRewards;
    private List secondRewards;
    private List thirdRewards;
    private List participationRewards;
    private StatsResetTask leaderboard;
    /**
     * Maps UUID to SpleggPlayerStats. joinGame reads from it, so onJoin must have run for the
     * player first, or the launcher is built with null stats.
     */
    private Map playerData;
    private static final ConfigOption DEATHS = new ConfigOption(Integer.class, "DEATHS");
    private static final ConfigOption EGGS_FIRED = new ConfigOption(Integer.class, "EGGS_FIRED");
    private static final ConfigOption BLOCKS_HIT = new ConfigOption(Integer.class, "BLOCKS_HIT");

    public SpleggGame(Arcade plugin, GameType type) {
        super(plugin, type);
        this.leaderboard = new StatsResetTask(super.arcade, this, "Splegg");
        this.playerData = new HashMap();
        // The table has 11 columns. SpleggPlayerStats reads columns 3 to 9 by index, and its
        // inserts supply nine values plus the two reset dates, so the column order here must stay
        // in step with that code.
        plugin.getDatabase().execute("CREATE TABLE IF NOT EXISTS Splegg (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, DEATHS int, EGGS_FIRED int, BLOCKS_HIT int, MONTHLY DATETIME, WEEKLY DATETIME);");
    }

    @Override
    public final void addStatColumns() {
        super.addStatColumns();
        super.statColumns.add(DEATHS);
        super.statColumns.add(EGGS_FIRED);
        super.statColumns.add(BLOCKS_HIT);
    }

    /**
     * Returns the Reward.Enabled flag read in load; SpleggArena.end assigns reward tasks only when
     * it is true.
     */
    public final boolean getStatColumns() {
        return this.enabled;
    }

    /**
     * Returns the Reward.First list, which end gives to the top-ranked launcher.
     */
    public final List countPlayers() {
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
    public final Map getGames() {
        return this.playerData;
    }

    @Override
    public final void onJoin(ArcadePlayer2 player) {
        this.playerData.put(player.getUniqueId(), new SpleggPlayerStats(super.arcade, player));
    }

    @Override
    public final void onLeave(ArcadePlayer2 player) {
        this.playerData.remove(player.getUniqueId());
    }

    @Override
    public final void joinGame(Game2 game, ArcadePlayer2 player) {
        // The join proceeds only if canJoin passes and no listener cancels the ArcadeJoinEvent;
        // then the base join runs before the launcher is built and added to the arena.
        if (game.canJoin(player, true)) {
            ArcadeJoinEvent event = new ArcadeJoinEvent(game, player.getPlayer());
            Bukkit.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                super.joinGame(game, player);
                SpleggArena arena = (SpleggArena) game;
                EggLauncher target = new EggLauncher(arena, (SpleggPlayerStats) this.playerData.get(player.getUniqueId()));
                player.addComponent(target);
                arena.addPlayer(target);
            }
        }
    }

    @Override
    public final void leaveGame(Game2 game, ArcadePlayer2 player) {
        SpleggArena arena = (SpleggArena) game;
        // Looks the launcher up by Bukkit player and lets the arena remove it before the base
        // leave runs.
        EggLauncher target = (EggLauncher) arena.getPlayers().get(player.getPlayer());
        arena.removePlayer(target);
        super.leaveGame(game, player);
    }

    private SpleggArena createArena(String name) {
        return new SpleggArena(super.arcade, this, name);
    }

    @Override
    public final void loadDefaults() {
        super.loadDefaults();
        // Defaults are 4 for the shoot delay, 2 eggs per burst (the count the listener loads on a
        // right-click) and 1.5 for egg speed.
        super.getDefaultSettings().put(SpleggArena.SHOOT_DELAY, 4);
        super.getDefaultSettings().put(SpleggArena.EGGS_BURST, 2);
        super.getDefaultSettings().put(SpleggArena.EGG_SPEED, 1.5D);
    }

    @Override
    public final void load() {
        // Messages are loaded first because the Timer built below takes Messages5.waitingTitle.
        Messages5.load(this.messages);
        this.thirdRewards = this.config.getStringList("Reward.Third");
        this.enabled = this.config.getBoolean("Reward.Enabled");
        this.firstRewards = this.config.getStringList("Reward.First");
        this.secondRewards = this.config.getStringList("Reward.Second");
        this.thirdRewards = this.config.getStringList("Reward.Third");
        this.participationRewards = this.config.getStringList("Reward.Participation");
        super.listeners.getCommands().add(new CreateArenaCommand(super.arcade, this));
        super.listeners.getCommands().add(new PlayerStatsCommand(this));
        super.listeners.getCommands().add(new StatsCommand(this));
        this.updater = new Timer(Messages5.waitingTitle, 4, 100);
        super.load();
    }

    @Override
    public final void tick(long ticks) {
        if (ticks % 432000L == 0L) {
            this.leaderboard.scheduleResets();
        }

        super.tick(ticks);
    }

    /**
     * Each call builds a fresh arena with this game as its manager; nothing is cached.
     */
    @Override
    public final Game2 getGame(String s) {
        return this.createArena(s);
    }
}
