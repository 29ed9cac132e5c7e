/*
 * Manages the PropHunt game type as a whole: it picks a disguise factory for the running server
 * version, creates the PropHunt stats table, loads reward settings from config, and keeps one
 * PlayerStats4 session per joined player, keyed by UUID. onJoin stores the session, and joinArena
 * then wraps it in a PropHuntPlayer attached to the arena. leaveArena and onLeave undo those two
 * steps. tick schedules the periodic wins reset alongside the base ticking.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

/**
 * PropHunt game type. It holds the version-specific disguise factory, the reward settings, and
 * per-player stat sessions keyed by player UUID.
 */
public final class PropHuntGame2 extends GameType2 {
	
    /**
     * Chosen once in the constructor from the server version string; a version matching none of
     * the four branches leaves it null.
     */
    private FakeEntity versionAdapter;
    
    private boolean rewardEnabled;
    private List winnerRewards;
    private List participationRewards;
    private WinsResetTask resetTask;
    
    private Map sessions;
    /**
     * Extra integer stat keys whose names match the HIDER_WINS and SEEKER_WINS columns of the
     * PropHunt table.
     */
    private static final ConfigValue hiderWinsKey = new ConfigValue(int.class, "HIDER_WINS");
    private static final ConfigValue seekerWinsKey = new ConfigValue(int.class, "SEEKER_WINS");

    public PropHuntGame2(Arcade arcade, GameType type) {
    	super(arcade, type);
        this.resetTask = new WinsResetTask(arcade, this, "PropHunt");
        this.sessions = new HashMap();
        
        String ver;
        if ((ver = TextUtil.getServerVersion()).equals("v1_14_R1")) {
        	versionAdapter = new ArmorStandDisguiseFactory();
        } 
        else if (ver.equals("v1_15_R1")) {
        	versionAdapter = new ArmorStandFactory115();
        }
        else if (ver.equals("v1_16_R2")) {
        	versionAdapter = new ArmorStandFactory116();
        } 
        else if (ver.equals("v1_16_R3")) {
        	versionAdapter = new DisguiseStandFactory();
        }
        
        SQLConfig settings = arcade.getSettings();
		// UUID is UNIQUE, so the table holds at most one row per player, and IF NOT EXISTS lets
		// this statement run on every construction.
		settings.execute("CREATE TABLE IF NOT EXISTS PropHunt " + 
			"(UUID VARCHAR(36) UNIQUE, "
			+ "NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, "
			+ "HIDER_WINS int, SEEKER_WINS int, MONTHLY DATETIME, WEEKLY DATETIME);");
    }
    
    @Override
    public final void registerStatKeys() {
    	// Base keys are registered first, and the two role-specific win counters are appended
    	// after them.
    	super.registerStatKeys();
    	
    	statKeys.add(hiderWinsKey);
    	statKeys.add(seekerWinsKey);
    }
    
    public final FakeEntity getNpcLocations() {
        return this.versionAdapter;
    }
    
    /**
     * Returns the Reward.Enabled flag, which stays false until initialize has read the config.
     */
    public final boolean countPlayers() {
    	return this.rewardEnabled;
    }
    
    public final List getWinnerRewards() {
    	return this.winnerRewards;
    }
    
    public final List getParticipationRewards() {
    	return this.participationRewards;
    }
    
    @Override
    public final Map getArenaSettings() {
    	return this.sessions;
    }
    
    @Override
    public final void onJoin(GamePlayer2 gamePlayer) {
    	// A fresh session replaces any earlier one for the same UUID, since put overwrites the
    	// key.
    	PlayerStats4 session = new PlayerStats4(this.arcade, gamePlayer);
    	// Each player holds their own session, so players in the same arena do not share one.
    	this.sessions.put(gamePlayer.getUuid(), session);
    }
    
    @Override
    public final void onLeave(GamePlayer2 gamePlayer) {
    	this.sessions.remove(gamePlayer.getUuid());
    }
    
    @Override
    public final void joinArena(Game2 game, GamePlayer2 gamePlayer) {
    	// The join event is fired only after canJoin accepts the player, and a cancelled event
    	// returns before any arena state changes.
    	if (game.canJoin(gamePlayer, true)) 
    	{
    		ArcadeJoinEvent event = new ArcadeJoinEvent(game, gamePlayer.getPlayer());
    		Bukkit.getPluginManager().callEvent(event);
    		if (event.isCancelled()) return;

    		super.joinArena(game, gamePlayer);
    		
    		PropHuntGame arena = ((PropHuntGame) game);
			// The session comes from the map filled by onJoin; a UUID with no stored session
			// yields null here.
			PropHuntPlayer gamer = new PropHuntPlayer(
					arena, (PlayerStats4) this.sessions.get(gamePlayer.getUuid()));
			gamePlayer.setGame(gamer);
			
			arena.addPlayer(gamer);
    	}
    }
    
    @Override
    public final void leaveArena(Game2 game, GamePlayer2 gamePlayer) {
    	PropHuntGame arena = ((PropHuntGame) game);
    	// The arena-side PropHuntPlayer is looked up by the Bukkit player and removed before the
    	// superclass leave logic runs.
    	arena.removePlayer((PropHuntPlayer) arena.getPlayers().getByObject(gamePlayer.getPlayer()));
    	
    	super.leaveArena(game, gamePlayer);
    }
    
    private PropHuntGame newArena(String arenaId) {
        return new PropHuntGame(this.arcade, this, arenaId);
    }
    
    @Override
    public final void initialize() {
    	MessageKeys.loadMessages(this.messages);
    	
    	// Rewards, the create command and the waiting-title animation are all set before
    	// super.initialize() runs at the end.
    	this.rewardEnabled = this.config.getBoolean("Reward.Enabled");
    	this.winnerRewards = this.config.getStringList("Reward.Winner");
    	this.participationRewards = this.config.getStringList("Reward.Participation");
    	
    	this.listener.getCommands().add(new CreateCommand4(this.arcade, this));
    	
    	this.ticker = new FrameAnimation(MessageKeys.waitingTitle, 4, 100);
    	
    	super.initialize();
    }
    
    @Override
    public final void tick(long time) {
    	// Fires on every time value divisible by 432000, including 0, e.g. at 0, 432000 and
    	// 864000.
    	if (time % 432000L == 0)
    	{
    		resetTask.scheduleResets();
    	}
    	
        super.tick(time);
    }

	@Override
	public final Game2 createArena(String arenaId) {
		PropHuntGame arena = new PropHuntGame(this.arcade, this, arenaId);
		return arena;
	}
}
