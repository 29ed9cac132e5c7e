/*
 * Manages TempleRun arenas: it creates the stats table, builds ArenaGame instances and keeps a
 * PlayerData per player, keyed by UUID, that is added in onJoin and removed in onLeave. joinGame
 * fires a cancellable ArcadeJoinEvent and then uses that PlayerData to wrap the joining player in
 * an ArenaPlayer. leaveGame removes the ArenaPlayer before the base class handles the rest. load
 * reads the reward lists that ArenaGame.end passes to awardPrizes, and tick schedules leaderboard
 * resets.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class TempleRunGameType extends GameManager {

    private boolean rewardEnabled;

    /**
     * Reward lists read from Reward.First, Second, Third and Participation; ArenaGame.end gets
     * firstPrizes through countPlayers.
     */
    private List firstPrizes, secondPrizes, thirdPrizes, participationPrizes;

    private StatsResetTask leaderboard = new StatsResetTask(arcade, this, "TempleRun");

    /*
     * Player Specific
     */

    private Map playerData = new HashMap<>();

    private static final ConfigOption attemptsKey = new ConfigOption(Integer.class, "ATTEMPTS");

    public TempleRunGameType(Arcade arcade, GameType type) {
        super(arcade, type);

        // IF NOT EXISTS lets every construction run this without error once the table exists. UUID
        // is UNIQUE, so each player has at most one row.
        arcade.getDatabase().executeUpdate("CREATE TABLE IF NOT EXISTS TempleRun (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, " +
                "WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, ATTEMPTS int, MONTHLY DATETIME, WEEKLY DATETIME);");
    }

    @Override
    public void addStatColumns() {
        super.addStatColumns();

        statColumns.add(attemptsKey);
    }

    @Override
    public Game getGame(String id) {
        return new ArenaGame(arcade, this, id);
    }

    public boolean getStatColumns() {
        return rewardEnabled;
    }

    public List countPlayers() {
        return firstPrizes;
    }

    public List getSecondPrizes() {
        return secondPrizes;
    }

    public List getThirdPrizes() {
        return thirdPrizes;
    }

    public List getParticipationPrizes() {
        return participationPrizes;
    }

    @Override
    public Map getGames() {
        return playerData;
    }

    @Override
    public void onJoin(ArcadePlayer arcadePlayer) {
        playerData.put(arcadePlayer.getUniqueId(), new PlayerData(arcade, arcadePlayer));
    }

    @Override
    public void onLeave(ArcadePlayer arcadePlayer) {
        playerData.remove(arcadePlayer.getUniqueId());
    }

    @Override
    public void joinGame(Game game, ArcadePlayer arcadePlayer) {
        // The event fires only when canJoin allows the player. A cancelled event returns before
        // the base join, so no ArenaPlayer is created.
        if (game.canJoin(arcadePlayer, true)) {
            ArcadeJoinEvent joinEvent = new ArcadeJoinEvent(game, arcadePlayer.getPlayer());

            Bukkit.getPluginManager().callEvent(joinEvent);

            if (joinEvent.isCancelled()) {
                return;
            }

            super.joinGame(game, arcadePlayer);

            ArenaGame arena = (ArenaGame) game;
            // Uses the PlayerData that onJoin stored under this UUID.
            ArenaPlayer arenaPlayer = new ArenaPlayer(arena, (PlayerData) playerData.get(arcadePlayer.getUniqueId()));

            arcadePlayer.setArenaPlayer(arenaPlayer);
            arena.addPlayer(arenaPlayer);
        }
    }

    @Override
    public void leaveGame(Game game, ArcadePlayer arcadePlayer) {
        ArenaGame arena = (ArenaGame) game;

        // The ArenaPlayer is removed first, so ArenaGame can reset it and check whether the match
        // should end; then the base class completes the leave.
        arena.removePlayer((ArenaPlayer) arena.getPlayers().find(arcadePlayer.getPlayer()));

        super.leaveGame(game, arcadePlayer);
    }

    private ArenaGame createArena(String id) {
        return new ArenaGame(arcade, this, id);
    }

    @Override
    public void loadDefaults() {
        super.loadDefaults();

        // Defaults are 600 seconds of play and a checkpoint after more than 15 collected items.
        getDefaultSettings().put(ArenaGame.playTimeKey, 600);
        getDefaultSettings().put(ArenaGame.checkpointKey, 15);
    }

    @Override
    public void load() {
        // super.load runs last, after the messages, rewards, listener and updater timer are set.
        Messages.loadMessages(messages);

        rewardEnabled = config.getBoolean("Reward.Enabled");
        firstPrizes = config.getList("Reward.First");
        secondPrizes = config.getList("Reward.Second");
        thirdPrizes = config.getList("Reward.Third");
        participationPrizes = config.getList("Reward.Participation");

        listeners.getListeners().add(new TempleRunListener(arcade, this));

        updater = new Timer(Messages.UPDATE_INTERVAL, 4, 100);

        super.load();
    }

    @Override
    public void tick(long tick) {
        // Runs on tick 0 and then every 432000 ticks.
        if (tick % 432000 == 0) {
            leaderboard.scheduleResets();
        }

        super.tick(tick);
    }

}
