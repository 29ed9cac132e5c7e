/*
 * Manages TNT Tag arenas and the data they share. It creates the TNTTag stats table, keeps one
 * PlayerData per connected player and builds a TntTagPlayer for each player who joins a game. It
 * also loads the reward lists, the messages and the create subcommand. joinGame fires an
 * ArcadeJoinEvent that listeners can cancel before anyone is added, and tick schedules the stats
 * resets.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class TntTagManager extends GameManager {
    
    /**
     * Commands run for the winner at the end of a game; TntTagGame reads them through
     * countPlayers.
     */
    private List winnerRewards;
    private List participationRewards;
    
    /**
     * Read from Reward.Enabled. getStatColumns returns it, and rewards are only dispatched while
     * it is true.
     */
    private boolean rewardEnabled;
    
    //Stats
    private StatsResetTask stats = new StatsResetTask(arcade, this, "TNTTag");
    /**
     * Keyed by player UUID, filled in onJoin and cleared in onLeave. joinGame reads it to build
     * the TntTagPlayer, so a player needs an entry here before joining a game.
     */
    private Map playerData = new HashMap();
    private static final ConfigOption KILLS_STAT = new ConfigOption(Integer.class, "KILLS");
    private static final ConfigOption DEATHS_STAT = new ConfigOption(Integer.class, "DEATHS");
    
    public TntTagManager(Arcade arcade, GameType type) {
        super(arcade, type);
        
        // A length of 36 fits a UUID in its text form with dashes, and the UNIQUE constraint keeps
        // one row per player.
        arcade.getDatabase().execute(
                "CREATE TABLE IF NOT EXISTS TNTTag (" +
                        "UUID VARCHAR(36) UNIQUE, " +
                        "NAME VARCHAR(16), " +
                        "WINS int, " +
                        "WINS_MONTHLY int, " +
                        "WINS_WEEKLY int, " +
                        "PLAYED int, " +
                        "KILLS int, " +
                        "DEATHS int, " +
                        "MONTHLY DATETIME, " +
                        "WEEKLY DATETIME" +
                        ");");
    }
    
    @Override
    public void addStatColumns() {
        super.addStatColumns();
        
        // The kills and deaths stats are added after the base columns.
        statColumns.add(KILLS_STAT);
        statColumns.add(DEATHS_STAT);
    }
    
    public boolean getStatColumns() {
        return rewardEnabled;
    }
    
    public List countPlayers() {
        return winnerRewards;
    }
    
    public List getParticipationRewards() {
        return participationRewards;
    }
    
    @Override
    public Map getGames() {
        return playerData;
    }
    
    @Override
    public void onJoin(ArcadePlayer2 player) {
        playerData.put(player.getUniqueId(), new PlayerData(arcade, player));
    }
    
    @Override
    public void onLeave(ArcadePlayer2 player) {
        playerData.remove(player.getUniqueId());
    }
    
    @Override
    public void joinGame(Game2 game, ArcadePlayer2 player) {
        // The join checks and the join event come first, and a cancelled event stops the join
        // before the base class or the game sees the player.
        if(game.canJoin(player, true)) {
            ArcadeJoinEvent event = new ArcadeJoinEvent(game, player.getPlayer());
            Bukkit.getPluginManager().callEvent(event);

            if(event.isCancelled()) {
                return;
            }
            
            super.joinGame(game, player);

            TntTagGame tntGame = (TntTagGame) game;
            // The game-side player is built from the PlayerData stored when the player connected,
            // then attached to the player and added to the game's members.
            TntTagPlayer tntPlayer = new TntTagPlayer(tntGame, (PlayerData) playerData.get(player.getUniqueId()));

            player.addComponent(tntPlayer);
            tntGame.addPlayer(tntPlayer);
        }
    }
    
    @Override
    public void leaveGame(Game2 game, ArcadePlayer2 player) {
        TntTagGame tntGame = (TntTagGame) game;
        // The player is removed from the game's own lists before the base leave runs.
        tntGame.removePlayer((TntTagPlayer) tntGame.getPlayers().get(player.getPlayer()));
        
        super.leaveGame(game, player);
    }
    
    @Override
    public void loadDefaults() {
        super.loadDefaults();
        
        // With these defaults, round 3 lasts 41 seconds, and once the scaling reaches its cap the
        // round time stays at 21 seconds.
        getDefaultSettings().put(TntTagGame.ROUND_SETTING, 50);
        getDefaultSettings().put(TntTagGame.ROUND_SCALING_SETTING, -5);
        getDefaultSettings().put(TntTagGame.ROUND_MAX_SCALING_SETTING, -30);
    }
    
    private TntTagGame createGame(String id) {
        return new TntTagGame(arcade, this, id);
    }
    
    @Override
    public void load() {
        // Messages are loaded first, so the waiting title passed to the Timer below is the loaded
        // one.
        TntTagMessages.loadMessages(messages);

        rewardEnabled = config.getBoolean("Reward.Enabled");
        
        winnerRewards = config.getList("Reward.Winner");
        participationRewards = config.getList("Reward.Participation");
        
        listeners.getSubCommands().add(new CreateSubCommand2(arcade, this));
        
        updater = new Timer(TntTagMessages.waitingTitle, 4, 100);
        
        super.load();
    }
    
    @Override
    public void tick(long time) {
        // 432000 ticks is six hours at 20 ticks per second, so the resets are scheduled on that
        // period.
        if(time % 432000L == 0L) {
            stats.scheduleResets();
        }
        
        super.tick(time);
    }
    
    @Override
    public Game2 getGame(String id) {
        // A new TntTagGame is built on each call; nothing is cached here.
        return new TntTagGame(arcade, this, id);
    }
    
}
