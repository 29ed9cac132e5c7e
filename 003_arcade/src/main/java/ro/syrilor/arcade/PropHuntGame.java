package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

/**
 * Game manager for PropHunt. It keeps per-player stats keyed by UUID, picks a server-version
 * handler, and creates the stats table.
 */
public final class PropHuntGame extends GameManager {

    private GameArena nmsHandler;
    private List winnerRewards;
    private List participationRewards;
    private StatsResetTask statsResetTask;
    private Map players = new HashMap<>();
    private boolean rewardEnabled;
    private static final ConfigOption hiderWinsStat = new ConfigOption(Integer.TYPE, "HIDER_WINS");
    private static final ConfigOption seekerWinsStat = new ConfigOption(Integer.TYPE, "SEEKER_WINS");

    public PropHuntGame(Arcade arcade, GameType gameType) {
        super(arcade, gameType);
        statsResetTask = new StatsResetTask(this.arcade, this, "PropHunt");

        // Only the listed server versions get a handler. On any other version nmsHandler stays
        // null, and getStatColumns returns null.
        String version = TextUtils.getVersion();
        if (version.equals("v1_14_R1")) {
            nmsHandler = new NmsHandler1_14();
        } else if (version.equals("v1_15_R1")) {
            nmsHandler = new NmsHandler1_15();
        } else if (version.equals("v1_16_R2")) {
            nmsHandler = new NmsHandler1_16R2();
        } else if (version.equals("v1_16_R3")) {
            nmsHandler = new NmsHandler1_16R3();
        } else if (version.equals("v1_17_R1")) {
            nmsHandler = new NmsHandler1_17();
        }
        // UUID is UNIQUE, so each player has at most one stats row.
        arcade.getDatabase().execute("CREATE TABLE IF NOT EXISTS PropHunt (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, HIDER_WINS int, SEEKER_WINS int, MONTHLY DATETIME, WEEKLY DATETIME);");
    }

    @Override
    public void addStatColumns() {
        super.addStatColumns();
        statColumns.add(hiderWinsStat);
        statColumns.add(seekerWinsStat);
    }

    public GameArena getStatColumns() {
        return nmsHandler;
    }

    public boolean countPlayers() {
        return rewardEnabled;
    }

    public List getWinnerRewards() {
        return winnerRewards;
    }

    public List getParticipationRewards() {
        return participationRewards;
    }

    @Override
    public Map getGames() {
        return players;
    }

    @Override
    public void onJoin(ArcadePlayer2 arcadePlayer) {
        // A stats entry exists only between onJoin and onLeave. joinGame reads it to build the
        // HideSeekPlayer.
        players.put(arcadePlayer.getUniqueId(), new PlayerStats(arcade, arcadePlayer));
    }

    @Override
    public void onLeave(ArcadePlayer2 arcadePlayer) {
        players.remove(arcadePlayer.getUniqueId());
    }

    @Override
    public void joinGame(Game2 game, ArcadePlayer2 arcadePlayer) {
        if (game.canJoin(arcadePlayer, true)) {
            // The join event fires before super.joinGame, so a listener that cancels it stops the
            // join before any state changes.
            ArcadeJoinEvent event = new ArcadeJoinEvent(game, arcadePlayer.getPlayer());
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return;
            }
            super.joinGame(game, arcadePlayer);

            PropHuntArena arena = (PropHuntArena) game;
            HideSeekPlayer hsPlayer = new HideSeekPlayer(arena, (PlayerStats) players.get(arcadePlayer.getUniqueId()));
            arcadePlayer.setGamePlayer(hsPlayer);
            arena.addPlayer(hsPlayer);
        }
    }

    @Override
    public void leaveGame(Game2 game, ArcadePlayer2 arcadePlayer) {
        PropHuntArena arena = (PropHuntArena) game;
        // The player is removed from the arena before the base leave logic runs.
        arena.removePlayer(arena.getPlayers().get(arcadePlayer.getPlayer()));
        super.leaveGame(game, arcadePlayer);
    }

    private PropHuntArena createArena(String name) {
        return new PropHuntArena(arcade, this, name);
    }

    @Override
    public void load() {
        Messages.load(messages);
        rewardEnabled = config.getBoolean("Reward.Enabled");
        winnerRewards = config.getList("Reward.Winner");
        participationRewards = config.getList("Reward.Participation");
        listeners.getListeners().add(new PropHuntStatsListener(arcade, this));
        updater = new Timer(Messages.COUNTDOWN_TITLE, 4, 100);
        super.load();
    }

    @Override
    public final void tick(long ticks) {
        // every 432000 ticks, i.e. every 6 hours at 20 ticks per second
        if (ticks % 432000L == 0) {
            statsResetTask.scheduleResets();
        }
        // Runs every tick, after any reset scheduling for this tick.
        super.tick(ticks);
    }

    @Override
    public Game2 getGame(String name) {
        return new PropHuntArena(arcade, this, name);
    }
}
