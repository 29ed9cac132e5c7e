/*
 * Sets up and runs the PropHunt game type on top of GameType2. The constructor picks the disguise
 * factory for the server version and creates the stats table. initialize loads messages, reward
 * settings, the create command and the waiting title before calling super.initialize. Between
 * onJoin and onLeave each player has a PlayerStats4 entry in sessions; joinArena wraps the player
 * in a GamePlayer4 built from that entry, and leaveArena removes the wrapper again.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class PropHuntGame2 extends GameType2 {

    private DisguiseFactory versionAdapter;
    private List winnerRewards;
    private List participationRewards;
    private WinsResetTask resetTask;
    /**
     * Stats keyed by player UUID with PlayerStats4 values; getPlayerStats returns this same map.
     */
    private Map sessions = new HashMap<>();
    private boolean rewardEnabled;
    /**
     * Integer stat keys named like the HIDER_WINS and SEEKER_WINS columns of the PropHunt table;
     * registerStatKeys appends them after the inherited keys.
     */
    private static final ConfigValue hiderWinsKey = new ConfigValue(Integer.TYPE, "HIDER_WINS");
    private static final ConfigValue seekerWinsKey = new ConfigValue(Integer.TYPE, "SEEKER_WINS");

    public PropHuntGame2(Arcade arcade, GameType gameType) {
        super(arcade, gameType);
        resetTask = new WinsResetTask(this.arcade, this, "PropHunt");

        // Only the listed server versions get a handler. On any other version versionAdapter stays
        // null, and getDisguiseFactory returns null.
        String version = TextUtil.getServerVersion();
        if (version.equals("v1_14_R1")) {
            versionAdapter = new ArmorStandDisguiseFactory();
        } else if (version.equals("v1_15_R1")) {
            versionAdapter = new ArmorStandFactory115();
        } else if (version.equals("v1_16_R2")) {
            versionAdapter = new ArmorStandFactory116();
        } else if (version.equals("v1_16_R3")) {
            versionAdapter = new DisguiseStandFactory();
        } else if (version.equals("v1_17_R1")) {
            versionAdapter = new NmsHandler1_17();
        }
        // IF NOT EXISTS keeps an existing table and its rows on restart. UUID is UNIQUE, so there
        // is one row per player. The widths 36 and 16 fit a hyphenated UUID and a Minecraft player
        // name.
        arcade.getQueryRunner().execute("CREATE TABLE IF NOT EXISTS PropHunt (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, HIDER_WINS int, SEEKER_WINS int, MONTHLY DATETIME, WEEKLY DATETIME);");
    }

    @Override
    public void registerStatKeys() {
        super.registerStatKeys();
        statKeys.add(hiderWinsKey);
        statKeys.add(seekerWinsKey);
    }

    public DisguiseFactory getDisguiseFactory() {
        return versionAdapter;
    }

    public boolean isRewardEnabled() {
        return rewardEnabled;
    }

    public List getWinnerRewards() {
        return winnerRewards;
    }

    public List getParticipationRewards() {
        return participationRewards;
    }

    @Override
    public Map getPlayerStats() {
        return sessions;
    }

    @Override
    public void onJoin(GamePlayer2 gamePlayer) {
        // A stats entry exists only between onJoin and onLeave. joinArena reads it to build the
        // GamePlayer4.
        sessions.put(gamePlayer.getUuid(), new PlayerStats4(arcade, gamePlayer));
    }

    @Override
    public void onLeave(GamePlayer2 gamePlayer) {
        sessions.remove(gamePlayer.getUuid());
    }

    @Override
    public void joinArena(Arena3 game, GamePlayer2 gamePlayer) {
        // A player who cannot join is ignored silently: no event is fired and nothing changes.
        if (game.canJoin(gamePlayer, true)) {
            // The join event fires before super.joinArena, so a listener that cancels it stops the
            // join before any state changes.
            ArcadeJoinEvent event = new ArcadeJoinEvent(game, gamePlayer.getPlayer());
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return;
            }
            super.joinArena(game, gamePlayer);

            PropHuntGame arena = (PropHuntGame) game;
            // The wrapper is built from the PlayerStats4 stored by onJoin, so onJoin must already
            // have run for this player.
            GamePlayer4 gamer = new GamePlayer4(arena, (PlayerStats4) sessions.get(gamePlayer.getUuid()));
            gamePlayer.setArenaPlayer(gamer);
            arena.addPlayer(gamer);
        }
    }

    @Override
    public void leaveArena(Arena3 game, GamePlayer2 gamePlayer) {
        PropHuntGame arena = (PropHuntGame) game;
        // The arena player is found through its Bukkit player and removed before super.leaveArena
        // runs the shared leave steps.
        arena.removePlayer((GamePlayer4) arena.getPlayers().getByObject(gamePlayer.getPlayer()));
        super.leaveArena(game, gamePlayer);
    }

    private PropHuntGame newArena(String name) {
        return new PropHuntGame(arcade, this, name);
    }

    @Override
    public void initialize() {
        // Messages are loaded first because the waiting title is read from MessageKeys when the
        // FrameAnimation is built below.
        MessageKeys.loadMessages(messages);
        rewardEnabled = config.getBoolean("Reward.Enabled");
        winnerRewards = config.getStringList("Reward.Winner");
        participationRewards = config.getStringList("Reward.Participation");
        listener.getSubCommands().add(new CreateCommand4(arcade, this));
        ticker = new FrameAnimation(MessageKeys.waitingTitle, 4, 100);
        // super.initialize runs last, after the rewards, the sub-command and the ticker are set.
        super.initialize();
    }

    @Override
    public final void tick(long ticks) {
        // every 432000 ticks, i.e. every 6 hours at 20 ticks per second
        if (ticks % 432000L == 0) {
            // A ticks value of 0 also passes the check, since 0 % 432000 is 0, so resets are
            // scheduled then as well.
            resetTask.scheduleResets();
        }
        super.tick(ticks);
    }

    @Override
    public Arena3 createArena(String name) {
        return new PropHuntGame(arcade, this, name);
    }
}
