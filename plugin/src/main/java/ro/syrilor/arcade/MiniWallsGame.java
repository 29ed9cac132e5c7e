/*
 * Defines the MiniWalls game type, which sets up its MySQL-style stats table, chooses an entity
 * factory by server version and builds WallsGame arenas. Per-player stats are kept in a UUID-keyed
 * map that onJoin fills and onLeave clears. joinArena reads that map when it builds each
 * ArenaPlayer3, so onJoin has to run first. initialize loads messages and reward settings before
 * the base class setup runs.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class MiniWallsGame extends GameType2 {
    /**
     * Chosen once in the constructor from the server version string. On any version other than the
     * four listed, it stays null, and so does getEntityFactory.
     */
    private GameEntityFactory versionAdapter;

    private boolean rewardEnabled;
    private List winnerRewards;
    private List participationRewards;
    private WinsResetTask winsReset = new WinsResetTask(arcade, this, "MiniWalls");

    /**
     * Holds the stats of players who joined this game type, keyed by UUID. getPlayerStats hands
     * out this same map.
     */
    private Map<UUID, PlayerStats3> playerData = new HashMap<>();

    /**
     * Extra stat keys that registerStatKeys adds on top of the base ones. Each holds an Integer
     * value.
     */
    private final static ConfigValue KILLS = new ConfigValue(Integer.class, "KILLS");
    private final static ConfigValue FINAL_KILLS = new ConfigValue(Integer.class, "KILLS_FINAL");
    private final static ConfigValue DEATHS = new ConfigValue(Integer.class, "DEATHS");
    private final static ConfigValue ARROWS_HIT = new ConfigValue(Integer.class, "ARROWS_HIT");
    private final static ConfigValue ARROWS_SHOT = new ConfigValue(Integer.class, "ARROWS_SHOT");
    private final static ConfigValue WITHER_KILLS = new ConfigValue(Integer.class, "WITHER_KILLS");
    private final static ConfigValue WITHER_DAMAGE = new ConfigValue(Integer.class, "WITHER_DAMAGE");

    public MiniWallsGame(final Arcade arcade, final GameType gameType) {
        super(arcade, gameType);
        final String serverVersion = TextUtil.getServerVersion();
        if (serverVersion.equals("v1_14_R1")) {
            this.versionAdapter = new WitherArenaFactoryV1_14();
        }
        else if (serverVersion.equals("v1_15_R1")) {
            this.versionAdapter = new WitherArenaFactoryV1_15();
        }
        else if (serverVersion.equals("v1_16_R2")) {
            this.versionAdapter = new ArenaProjectileFactory();
        }
        else if (serverVersion.equals("v1_16_R3")) {
            this.versionAdapter = new WitherBossFactory();
        }
        // The table is created only if missing, so building a second MiniWallsGame leaves existing
        // data in place.
        arcade.getQueryRunner().execute("CREATE TABLE IF NOT EXISTS MiniWalls (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, KILLS int, FINAL_KILLS int, DEATHS int, ARROWS_HIT int, ARROWS_SHOT int, WITHER_KILLS int, WITHER_DAMAGE int, KIT VARCHAR(16), MONTHLY DATETIME, WEEKLY DATETIME);");
    }

    @Override
    public final void registerStatKeys() {
        super.registerStatKeys();
        statKeys.add(MiniWallsGame.KILLS);
        statKeys.add(MiniWallsGame.FINAL_KILLS);
        statKeys.add(MiniWallsGame.DEATHS);
        statKeys.add(MiniWallsGame.ARROWS_HIT);
        statKeys.add(MiniWallsGame.ARROWS_SHOT);
        statKeys.add(MiniWallsGame.WITHER_KILLS);
        statKeys.add(MiniWallsGame.WITHER_DAMAGE);
    }

    public final GameEntityFactory getEntityFactory() {
        return this.versionAdapter;
    }

    public final boolean isRewardEnabled() {
        return this.rewardEnabled;
    }

    public final List getWinnerRewards() {
        return this.winnerRewards;
    }

    public final List getParticipationRewards() {
        return this.participationRewards;
    }

    @Override
    public final Map getPlayerStats() {
        return this.playerData;
    }

    @Override
    public final void onJoin(final GamePlayer2 gamePlayer) {
        this.playerData.put(gamePlayer.getPlayer().getUniqueId(), new PlayerStats3(super.arcade, gamePlayer));
    }

    @Override
    public final void onLeave(final GamePlayer2 gamePlayer) {
        this.playerData.remove(gamePlayer.getPlayer().getUniqueId());
    }

    @Override
    public final void joinArena(final Arena3 arena, final GamePlayer2 player) {
        // The ArcadeJoinEvent is fired only after canJoin passes, and if another plugin cancels
        // it, nothing changes.
        if (arena.canJoin(player, true)) {
            final ArcadeJoinEvent arcadeEvent = new ArcadeJoinEvent(arena, player.getPlayer());
            Bukkit.getPluginManager().callEvent(arcadeEvent);
            if (arcadeEvent.isCancelled()) {
                return;
            }
            final WallsGame wallsGame = (WallsGame)arena;
            // The ArenaPlayer3 wraps the stats stored by onJoin. Setting it on the GamePlayer2 and
            // adding it to the arena comes before the base joinArena.
            final ArenaPlayer3 arenaPlayer = new ArenaPlayer3(wallsGame, this.playerData.get(player.getPlayer().getUniqueId()));
            player.setArenaPlayer(arenaPlayer);
            wallsGame.addPlayer(arenaPlayer);
            super.joinArena(arena, player);
        }
    }

    @Override
    public final void leaveArena(final Arena3 arena, final GamePlayer2 player) {
        final WallsGame wallsGame = (WallsGame)arena;
        // The arena-side player is removed before the base leaveArena runs.
        wallsGame.removePlayer((ArenaPlayer3) wallsGame.getPlayers().getByEntity(player.getPlayer()));
        super.leaveArena(arena, player);
    }

    private WallsGame buildGame(final String arenaName) {
        return new WallsGame(this.arcade, this, arenaName);
    }

    @Override
    public final void initialize() {
        // Messages have to be loaded before the FrameAnimation below reads Messages2.waitingTitle.
        // super.initialize comes last, once rewards and the create subcommand are set.
        Messages2.loadMessages(this.messages);
        this.rewardEnabled = this.config.getBoolean("Reward.Enabled");
        this.winnerRewards = this.config.getStringList("Reward.Winner");
        this.participationRewards = this.config.getStringList("Reward.Participation");
        this.listener.getSubCommands().add(new CreateCommand(this.arcade, this));
        this.ticker = new FrameAnimation(Messages2.waitingTitle, 4, 100);
        super.initialize();
    }

    @Override
    public final void tick(final long tick) {
        // Wins resets are scheduled on tick 0 and then on every 432000th tick, before the base
        // tick logic runs.
        if (tick % 432000L == 0L) {
            this.winsReset.scheduleResets();
        }
        super.tick(tick);
    }

    @Override
    public final Arena3 createArena(final String arenaName) {
        return this.buildGame(arenaName);
    }
}
