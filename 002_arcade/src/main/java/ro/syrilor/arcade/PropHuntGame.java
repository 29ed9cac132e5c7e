/*
 * Manages the prop-hunt mode: it keeps a map of player stats keyed by UUID, fills it through
 * addPlayer and empties it through removePlayer, and creates HideAndSeekGame arenas through
 * createGame. When a player joins, it fires a cancellable ArcadeJoinEvent and then wraps the
 * player's stats in a GamePlayer that is attached to both the session and the arena. loadConfig
 * reads the reward settings and registers the listener bundle before the superclass runs. onTick
 * starts a stats reset at a fixed tick interval. The constructor makes sure a PropHunt table
 * exists, with columns for the two extra stats that registerStats adds.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class PropHuntGame extends GameManager {

    /**
     * Assigned only when the server version string is exactly "v1_19_R1"; on any other version
     * this stays null, so getVersionAdapter returns null.
     */
    private PropSpawner versionAdapter;
    private boolean rewardEnabled;
    private List<String> winnerRewards;
    private List<String> participationRewards;
    private StatsResetter statsResetter;

    private Map<UUID, PlayerStats> gamers;

    private static final StatType HIDER_WINS_STAT = new StatType(int.class, "HIDER_WINS");
    private static final StatType SEEKER_WINS_STAT = new StatType(int.class, "SEEKER_WINS");

    public PropHuntGame(final Arcade arcade, final GameInfo info) {
        super(arcade, info);
        this.statsResetter = new StatsResetter(arcade, this, "PropHunt");
        this.gamers = new HashMap<>();

        String version = SignUtil.getVersion();
        if (version.equals("v1_19_R1")) {
            this.versionAdapter = new BukkitPropFactory();
        }

        // IF NOT EXISTS lets this run on every construction, and the UNIQUE UUID column allows one
        // row per player.
        arcade.getDatabase().execute("CREATE TABLE IF NOT EXISTS PropHunt (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, HIDER_WINS int, SEEKER_WINS int, MONTHLY DATETIME, WEEKLY DATETIME);");
    }

    @Override
    public final void registerStats() {
        // The base stat types are added first, so the two mode-specific types come after them in
        // statTypes.
        super.registerStats();
        this.statTypes.add(HIDER_WINS_STAT);
        this.statTypes.add(SEEKER_WINS_STAT);
    }

    public final PropSpawner getVersionAdapter() {
        return this.versionAdapter;
    }

    public final boolean isRewardEnabled() {
        return this.rewardEnabled;
    }

    public final List<String> getWinnerRewards() {
        return this.winnerRewards;
    }

    public final List<String> getParticipationRewards() {
        return this.participationRewards;
    }

    @Override
    public final Map<UUID, PlayerStats> getGamers() {
        return this.gamers;
    }

    @Override
    public final void addPlayer(PlayerSession session) {
        // put replaces any stats entry already held for the same UUID.
        this.gamers.put(session.getUuid(), new PlayerStats(this.arcade, session));
    }

    @Override
    public final void removePlayer(PlayerSession session) {
        this.gamers.remove(session.getUuid());
    }

    @Override
    public final void joinGame(Arena arena, PlayerSession session) {
        // The join event is fired only for players the arena accepts, and a listener that cancels
        // it stops the join before any state changes.
        if (arena.canJoin(session, true)) {
            ArcadeJoinEvent joinEvent = new ArcadeJoinEvent(arena, session.getPlayer());
            Bukkit.getPluginManager().callEvent(joinEvent);
            if (joinEvent.isCancelled()) {
                return;
            }
            super.joinGame(arena, session);
            // The cast holds because createGame always builds a HideAndSeekGame; the GamePlayer is
            // created only after the base join has run.
            final HideAndSeekGame game = (HideAndSeekGame) arena;
            GamePlayer gamer = new GamePlayer(game, (PlayerStats) this.gamers.get(session.getUuid()));
            session.setGamePlayer(gamer);
            game.addPlayer(gamer);
        }
    }

    @Override
    public final void leaveGame(Arena arena, PlayerSession session) {
        final HideAndSeekGame game = (HideAndSeekGame) arena;
        // The GamePlayer is looked up through the arena's manager and removed from the arena
        // before the base class handles the leave.
        game.removePlayer((GamePlayer) game.getManager().getGamePlayer(session.getPlayer()));
        super.leaveGame(arena, session);
    }
    
    private HideAndSeekGame newGame(final String id) {
        return new HideAndSeekGame(this.arcade, this, id);
    }

    @Override
    public final void loadConfig() {
        Messages.loadMessages(this.config);
        this.rewardEnabled = this.gameConfig.getBoolean("Reward.Enabled");
        this.winnerRewards = this.gameConfig.getStringList("Reward.Winner");
        this.participationRewards = this.gameConfig.getStringList("Reward.Participation");
        this.listeners.getListeners().add(new PropHuntRegistration(this.arcade, this));
        this.lobby = new Lobby(Messages.waitingTitle, 4, 100);
        // Reward settings, messages, the listener and the lobby are all set before the superclass
        // load runs.
        super.loadConfig();
    }

    @Override
    public final void onTick(long tick) {
        // 20 * 60 * 60 * 6 = 432000 ticks, which is six hours at 20 ticks per second; tick 0 also
        // matches, because 0 % 432000 == 0.
        if (tick % (20 * 60 * 60 * 6) == 0) {
            this.statsResetter.reset();
        }
        super.onTick(tick);
    }

    @Override
    public final Arena createGame(final String id) {
        return newGame(id);
    }
}
