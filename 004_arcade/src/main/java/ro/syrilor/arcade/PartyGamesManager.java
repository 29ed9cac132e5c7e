/*
 * Runs the party-games arenas. It holds one PartySession per player id, creates PartyGameArena
 * games, supplies default timings and config reward lists, and turns a successful join into a
 * PartyGameParticipant. addSession must run for a player before join, since join reads the session
 * map. load reads the config, then registers four listeners and the scheduler before calling the
 * superclass. tick flushes the PartyGames data store on fixed millisecond multiples.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

/**
 * This class represents the party games arenas controller
 */
public final class PartyGamesManager extends Game2
{
    @Getter
    private PlayerRouter fallingBlockFactory;
    @Getter
    private boolean rewardEnabled;
    @Getter
    private List firstRewards;
    @Getter
    private List secondRewards;
    @Getter
    private List thirdRewards;
    @Getter
    private List participationRewards;

	@Getter
	private Map sessions = new HashMap<>();
	
	private DataStore dataStore = new DataStore(this.arcade, this, "PartyGames");

	public PartyGamesManager(final Arcade plugin, final PartyGamesConfig config) {
        super(plugin, config);
		
		final String version = TimeFormat.getVersion();
		
		// For any other version string the factory stays null, so getFallingBlockFactory returns
		// null.
		if (version.equals("v1_20_R1")) {
			this.fallingBlockFactory = new FallingBlockFactory();
		}
		
		// UUID is UNIQUE, so each player holds at most one row.
		plugin.getDatabase().update("CREATE TABLE IF NOT EXISTS PartyGames (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, MONTHLY DATETIME, WEEKLY DATETIME);");
    }
	
	@Override
	public final void addSession(final ArcadePlayer player) {
		// A second call for the same id replaces the earlier session.
		this.sessions.put(player.getId(), new PartySession(this.arcade, player));
	}

	@Override
	public final void removeSession(final ArcadePlayer player) {
		this.sessions.remove(player.getId());
	}

	private PartyGameArena newArena(final String id) {
		return new PartyGameArena(this.arcade, this, id);
	}

	@Override
	public final Game createGame(final String id) {
		return new PartyGameArena(this.arcade, this, id);
	}

	@Override
	public void setDefaults() {
		super.setDefaults();
		
		getDefaults().put(PartyGameArena.COUNTDOWN_TIME, 60);
		getDefaults().put(PartyGameArena.LOBBY_TIME, 60);
		
		getDefaults().put(PartyGameArena.ENDING_TIME, 60);
		
		getDefaults().put(PartyGameArena.DROP_CHANCE, 0.15D);
		
		getDefaults().put(PartyGameArena.ROUND_TIME, 60);
		getDefaults().put(PartyGameArena.GAME_TIME, 90);
		
		getDefaults().put(PartyGameArena.SHOP_TIME, 60);
		getDefaults().put(PartyGameArena.PREP_TIME, 40);
		
		getDefaults().put(PartyGameArena.RESPAWN_TIME, 20);
		
		getDefaults().put(PartyGameArena.MAX_ROUNDS, 8);
	}

	@Override
	public void join(final Game game, final ArcadePlayer player) {
		// A cancelled ArcadeJoinEvent returns before super.join and before any participant is
		// created.
		if (game.tryJoin(player, true)) {
			final ArcadeJoinEvent ticketEvent = new ArcadeJoinEvent(game, player.getPlayer());
			
			Bukkit.getPluginManager().callEvent(ticketEvent);
			
			if (ticketEvent.isCancelled()) {
				return;
			}
			
			super.join(game, player);
			
			final PartyGameArena partyGame = (PartyGameArena) game;
			
			// The session comes from addSession; if there is none, null is passed to the
			// participant.
			final PartyGameParticipant participant = new PartyGameParticipant(partyGame, (PartySession) this.sessions.get(player.getId()));
			
			player.setParticipant(participant);
			partyGame.addParticipant(participant);
		}
	}
	
	@Override
	public void leave(final Game game, final ArcadePlayer player) {
		final PartyGameArena partyGame = (PartyGameArena) game;
		
		// The participant is dropped from the arena before the superclass leave runs.
		partyGame.removeParticipant((PartyGameParticipant) partyGame.getParticipants().getParticipant(player.getPlayer()));
		
		super.leave(game, player);
	}
	
	@Override
	public void load() {
		ConfigUtil.load(this.configFile);
		
		this.rewardEnabled = this.config.getBoolean("Reward.Enabled");
		
		this.firstRewards = this.config.getList("Reward.First");
		this.secondRewards = this.config.getList("Reward.Second");
		this.thirdRewards = this.config.getList("Reward.Third");
		
		this.participationRewards = this.config.getList("Reward.Participation");

		this.listenerRegistry.getListeners().add(new PartyGamesListener1(this.arcade, this));
		this.listenerRegistry.getListeners().add(new PartyGamesListener2(this.arcade, this));
		this.listenerRegistry.getListeners().add(new PartyGamesListener3(this));
		this.listenerRegistry.getListeners().add(new PartyGamesListener4(this.arcade, this));

		// The rewards, listeners and scheduler are all set before super.load runs.
		this.scheduler = new ArenaScheduler(ConfigUtil.ARENAS_FOLDER, 4, 100);
		
		super.load();
	}

	@Override
	public void tick(final long millis) {
		// Flushes only on exact multiples of 432000; e.g. 864000 flushes, 864001 does not.
		if (millis % 432000L == 0L) {
			this.dataStore.flush();
		}
		
		super.tick(millis);
	}
}
