/*
 * Defines the Splegg game type. It creates the Splegg stats table, registers the extra stat keys,
 * loads reward command lists and default settings, and builds SpleggGame arenas. Each player's
 * PlayerStats7 is kept in playerStats by UUID from onJoin until onLeave. joinArena wraps that
 * record in a new EggLauncher, so onJoin must run for a player before they join an arena.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class SpleggMode extends GameType2 {

    private boolean rewardsEnabled;

    private List firstReward;

    private List secondReward;

    private List thirdReward;

    private List participationReward;

    private WinsResetTask winsReset;

    private Map playerStats;

    private static final ConfigValue DEATHS_KEY = new ConfigValue(Integer.class, "DEATHS");
    private static final ConfigValue EGGS_FIRED_KEY = new ConfigValue(Integer.class, "EGGS_FIRED");
    private static final ConfigValue BLOCKS_HIT_KEY = new ConfigValue(Integer.class, "BLOCKS_HIT");

    public SpleggMode(Arcade arcade, GameType type) {
        super(arcade, type);
        winsReset = new WinsResetTask(this.arcade, this, "Splegg");
        playerStats = new HashMap();
        // The DEATHS, EGGS_FIRED and BLOCKS_HIT columns back the three keys added in
        // registerStatKeys.
        arcade.getQueryRunner().execute("CREATE TABLE IF NOT EXISTS " + "Splegg" + " (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, DEATHS int, EGGS_FIRED int, BLOCKS_HIT int, MONTHLY DATETIME, WEEKLY DATETIME);");
    }

    @Override
    public final void registerStatKeys() {
        super.registerStatKeys();
        statKeys.add(DEATHS_KEY);
        statKeys.add(EGGS_FIRED_KEY);
        statKeys.add(BLOCKS_HIT_KEY);
    }

    public final boolean isRewardsEnabled() {
        return rewardsEnabled;
    }

    public final List getFirstReward() {
        return firstReward;
    }

    public final List getSecondReward() {
        return secondReward;
    }

    public final List getThirdReward() {
        return thirdReward;
    }

    public final List getParticipationReward() {
        return participationReward;
    }

    @Override
    public final Map getPlayerStats() {
        return playerStats;
    }

    @Override
    public final void onJoin(GamePlayer2 player) {
        playerStats.put(player.getUuid(), new PlayerStats7(arcade, player));
    }

    @Override
    public final void onLeave(GamePlayer2 player) {
        playerStats.remove(player.getUuid());
    }

    @Override
    public final void joinArena(Arena3 arena, GamePlayer2 player) {
        // Other plugins can veto the join by cancelling ArcadeJoinEvent. Only an uncancelled join
        // runs the base class's join handling and then adds the player to the game.
        if (arena.canJoin(player, true)) {
            ArcadeJoinEvent event = new ArcadeJoinEvent(arena, player.getPlayer());
            Bukkit.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                super.joinArena(arena, player);
                SpleggGame spleggGame = (SpleggGame) arena;
                // The stats record comes from playerStats, which onJoin fills; if no entry exists
                // for the UUID, the launcher receives null.
                EggLauncher eggLauncher = new EggLauncher(spleggGame, (PlayerStats7) playerStats.get(player.getUuid()));
                player.setArenaPlayer(eggLauncher);
                spleggGame.addPlayer(eggLauncher);
            }
        }
    }

    @Override
    public final void leaveArena(Arena3 arena, GamePlayer2 player) {
        SpleggGame spleggGame = (SpleggGame) arena;
        // remove from game players list
        spleggGame.removePlayer((EggLauncher) spleggGame.getPlayers().getByEntity(player.getPlayer()));
        super.leaveArena(arena, player);
    }

    private SpleggGame createGame(String name) {
        return new SpleggGame(arcade, this, name);
    }

    @Override
    public final void loadDefaults() {
        super.loadDefaults();
        // Sets a shoot delay of 4, a burst of 2 eggs per click and an egg speed of 1.5.
        getDefaults().put(SpleggGame.SHOOT_DELAY, 4);
        getDefaults().put(SpleggGame.EGGS_BURST, 2);
        getDefaults().put(SpleggGame.EGG_SPEED, 1.5D);
    }

    @Override
    public final void initialize() {
        Messages4.loadMessages(messages);
        // These reward lists are the command lists that SpleggGame.stop dispatches with each
        // ranked player's name.
        thirdReward = config.getStringList("Reward.Third");
        rewardsEnabled = config.getBoolean("Reward.Enabled");
        firstReward = config.getStringList("Reward.First");
        secondReward = config.getStringList("Reward.Second");
        thirdReward = config.getStringList("Reward.Third");
        participationReward = config.getStringList("Reward.Participation");
        listener.getSubCommands().add(new CreateArenaCommand2(arcade, this));
        listener.getSubCommands().add(new PlayerStatsCommand(this));
        listener.getSubCommands().add(new StatsCommand(this));
        ticker = new FrameAnimation(Messages4.waitingTitle, 4, 100);
        super.initialize();
    }

    @Override
    public final void tick(long tick) {
        // On every 432000th tick, the wins reset task schedules its resets.
        if (tick % 432000L == 0L) {
            winsReset.scheduleResets();
        }
        super.tick(tick);
    }

    @Override
    public final Arena3 createArena(String name) {
        return new SpleggGame(arcade, this, name);
    }
}
