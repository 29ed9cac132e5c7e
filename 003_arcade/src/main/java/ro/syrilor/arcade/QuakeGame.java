/*
 * Manages the Quake game type. It creates the Quake stats table, keeps a per-player
 * QuakePlayerData map that onJoin fills and onLeave empties, and in load reads the reward lists
 * and registers its listener. joinGame depends on that map, so onJoin must have run for a player
 * before they join a match. joinGame fires an ArcadeJoinEvent that can veto the join, then wraps
 * the stored data in a QuakePlayer; tick also schedules stats resets on a fixed period.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class QuakeGame extends GameManager {

    private StatsResetTask scheduler = new StatsResetTask(arcade, this, "Quake");
    private Map<UUID, QuakePlayerData> players = new HashMap<>();
    private boolean rewardEnabled;
    private List firstRewards;
    private List secondRewards;
    private List thirdRewards;
    private List participationRewards;

    private static final ConfigOption killsStat = new ConfigOption(Integer.class, "KILLS");
    private static final ConfigOption deathsStat = new ConfigOption(Integer.class, "DEATHS");

    public QuakeGame(Arcade arcade, GameType type) {
        super(arcade, type);
        // IF NOT EXISTS makes this a no-op when the table already exists, and the UNIQUE UUID
        // keeps one row per player; KILLS and DEATHS match the two stat columns that
        // addStatColumns appends.
        arcade.getDatabase().execute("CREATE TABLE IF NOT EXISTS Quake (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, KILLS int, DEATHS int, MONTHLY DATETIME, WEEKLY DATETIME);");
    }

    @Override
    public final void addStatColumns() {
        super.addStatColumns();
        statColumns.add(killsStat);
        statColumns.add(deathsStat);
    }

    /**
     * Returns the Reward.Enabled flag read in load; it is false until load has run.
     */
    public final boolean getStatColumns() {
        return rewardEnabled;
    }

    /**
     * Returns the Reward.First list; like the other reward lists, it is null until load has run.
     */
    public final List countPlayers() {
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
    public final Map getGames() {
        return players;
    }

    @Override
    public final void onJoin(ArcadePlayer2 player) {
        players.put(player.getUniqueId(), new QuakePlayerData(arcade, player));
    }

    @Override
    public final void onLeave(ArcadePlayer2 player) {
        players.remove(player.getUniqueId());
    }

    @Override
    public final void joinGame(Game2 game, ArcadePlayer2 player) {
        if (game.canJoin(player, true)) {
            ArcadeJoinEvent event = new ArcadeJoinEvent(game, player.getPlayer());
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return;
            }
            // The parent join runs before the QuakePlayer is built and added; if players has no
            // entry for this UUID, QuakePlayer receives null.
            super.joinGame(game, player);
            QuakeMatch match = (QuakeMatch) game;
            QuakePlayer matchPlayer = new QuakePlayer(match, players.get(player.getUniqueId()));
            player.setGamePlayer(matchPlayer);
            match.addPlayer(matchPlayer);
        }
    }

    @Override
    public final void leaveGame(Game2 game, ArcadePlayer2 player) {
        QuakeMatch match = (QuakeMatch) game;
        // The match player, looked up by the Bukkit player, is removed before the parent handles
        // the leave.
        match.removePlayer(match.getPlayers().get(player.getPlayer()));
        super.leaveGame(game, player);
    }

    private QuakeMatch createPlayer(String name) {
        return new QuakeMatch(arcade, this, name);
    }

    @Override
    public final void loadDefaults() {
        super.loadDefaults();
        getDefaultSettings().put(QuakeMatch.ROUND_TIME, 600);
        getDefaultSettings().put(QuakeMatch.KILL_LIMIT, 100);
        getDefaultSettings().put(QuakeMatch.RESPAWN_DELAY, 60);
        getDefaultSettings().put(QuakeMatch.START_DELAY, 30);
        getDefaultSettings().put(QuakeMatch.COUNTDOWN, 25);
    }

    @Override
    public final void load() {
        // Messages load first, so the Timer built below takes QuakeMessages.timerTitle as it
        // stands after loading; super.load runs last, once the listener and timer are in place.
        QuakeMessages.load(messages);
        rewardEnabled = config.getBoolean("Reward.Enabled");
        firstRewards = config.getList("Reward.First");
        secondRewards = config.getList("Reward.Second");
        thirdRewards = config.getList("Reward.Third");
        participationRewards = config.getList("Reward.Participation");
        listeners.getListeners().add(new QuakeListener(arcade, this));
        updater = new Timer(QuakeMessages.timerTitle, 4, 100);
        super.load();
    }

    @Override
    public final void tick(long tick) {
        // Fires on every tick that is a multiple of 432000, for example ticks 0, 432000 and
        // 864000, but not 432001.
        if (tick % 432000L == 0L) {
            scheduler.scheduleResets();
        }
        super.tick(tick);
    }

    @Override
    public final Game2 getGame(String id) {
        // Builds a new QuakeMatch on each call instead of looking one up, so two calls with the
        // same id give two separate objects.
        String name = id;
        QuakeGame manager = this;
        return new QuakeMatch(manager.arcade, manager, name);
    }
}
