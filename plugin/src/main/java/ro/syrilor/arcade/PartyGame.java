package ro.syrilor.arcade;

import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Consumer;

import org.bukkit.Chunk;
import org.bukkit.event.Listener;

/**
 * Minigames which are played within the PartyArena class.
 */
public class PartyGame implements Listener {
	/**
	 * The region of the game events.
	 */
	protected CuboidRegion playZone;
	/**
	 * The parent arena from which this game was created.
	 */
	protected final PartyArena arena;
	private PartyGameType type;
	/**
	 * The elapsed time in seconds.
	 */
	private int elapsedTicks;
	/**
	 * If the game is started.
	 */
	protected boolean started;
	/**
	 * The list of players sorted by rank.
	 */
	protected ArcadeGamePlayer[] rankedPlayers;
	/**
	 * Each game is built through its PartyGameType factory, which passes the type in, so one class
	 * can back several types (WoodenRaceGame backs two).
	 */
	protected PartyGame(PartyArena arena, PartyGameType type) {
		this.arena = arena;
		this.type = type;
	}
	/**
	 * Get the ranked player list.
	 * 
	 * @return The sorted rankings.
	 */
	public final ArcadeGamePlayer[] getRankedPlayers() {
		return rankedPlayers;
	}
	/**
	 * Get the instance of the party game type.
	 * 
	 * @return Enum value represented by the current class.
	 */
	public final PartyGameType getType() {
		return type;
	}
	/**
	 * Is the game started?
	 * 
	 * @return True if the game is ongoing.
	 */
	public final boolean isStarted() {
		return started;
	}
	/**
	 * Get the party game region for the player zone.
	 * 
	 * @return Cuboid area with two corners set.
	 */
	public final CuboidRegion getPlayZone() {
		return playZone;
	}
	/**
	 * Set the party game region for the player zone.
	 * 
	 * @param playZone Cuboid area with two corners set.
	 */
	public final void setPlayZone(CuboidRegion playZone) {
		this.playZone = playZone;
	}
	/**
	 * Setup the party game based on the players.
	 */
	public void loadPlayers() {
		// The array is sized to the arena's player count at the moment the game goes live;
		// awardPlaces and the %first% to %third% placeholders read it.
		rankedPlayers = (ArcadeGamePlayer[]) arena.getPlayers().toArray(new ArcadeGamePlayer[arena.getPlayers().size()]);
	}
	/**
	 * Force load the world chunks of the play zone.
	 */
	@SuppressWarnings("deprecation")
	public void forceLoadZone() {
		// Adds a plugin chunk ticket to every chunk the play zone hands over, so the area stays
		// loaded from the countdown on; finish() removes the same tickets.
		playZone.forEachChunk((Consumer<Chunk>) chunk -> chunk.addPluginChunkTicket(arena.getArcade()));
	}
	/**
	 * To be executed at the end of the game.
	 */
	public void finish() {
		// Restarts the counter so the next game's %elapsed% starts from zero.
		elapsedTicks = 0;
		for (ArcadeGamePlayer j : (Iterable<ArcadeGamePlayer>) arena.getPlayers()) {
			j.getRoundStats().reset();
			if (j.isSpectating()) {
				j.setSpectating(false, false);
			}
			ConfigSection.reset(j);
			j.takeData("Winner");
		}
		// Releases the tickets added by forceLoadZone, after the per-player cleanup.
		playZone.forEachChunk((Consumer<Chunk>) chunk -> chunk.removePluginChunkTicket(arena.getArcade()));
	}
	/**
	 * Award the top places with points.
	 */
	public void awardPlaces() {
		// Sorts by rankComparator: real ranks first in ascending order, then unranked players by
		// descending score.
		Arrays.sort(rankedPlayers, rankComparator);
		// Points are 3, 2 and 1 for the top three; each guard lets a game with fewer players skip
		// the missing places.
		if (rankedPlayers.length > 0) {
			rankedPlayers[0].announceWinner();
			rankedPlayers[0].setScore(rankedPlayers[0].getScore() + 3);
		}
		if (rankedPlayers.length > 1) {
			rankedPlayers[1].setScore(rankedPlayers[1].getScore() + 2);
		}
		if (rankedPlayers.length > 2) {
			rankedPlayers[2].setScore(rankedPlayers[2].getScore() + 1);
		}
		// Re-sorts the arena-wide standings by ArcadeGamePlayer's natural order, after this game's
		// points were added.
		Arrays.sort(arena.getWinners());
		for (ArcadeGamePlayer j : (Iterable<ArcadeGamePlayer>) arena.getPlayers()) {
			for (String s : PlaceholderText.roundTopLines) {
				// Only non-empty lines are sent, so template lines left blank after their tagged
				// sections were stripped are dropped.
				if ((s = replacePlaceholders(s)).length() > 0) {
					j.sendMessage3(s);
				}
			}
			j.getRoundStats().reset();
			j.getPlayer().getInventory().clear();
			// The sidebar is built before rankedPlayers is cleared, because replacePlaceholders
			// reads that array.
			j.updateScoreboard(TextUtil.mapArray(PlaceholderText.sidebarLines, PartyGame.this::replacePlaceholders));
		}
		// prepareEnd runs right after and turns playing off, so replacePlaceholders stops reading
		// the cleared array.
		rankedPlayers = null;
		arena.prepareEnd();
	}
	/**
	 * Do any non-event related function at every tick.
	 * 
	 * @param time The server time in ticks.
	 */
	public void tick(long time) {
		// Counts once per 20 ticks, so the value is whole seconds: 1200 ticks gives 60.
		if (time % 20L == 0L) {
			elapsedTicks++;
		}
	}
	/**
	 * Save the data to the arena's config section.
	 * 
	 * @param section The PartyGame config section.
	 */
	public void save(ConfigSection section) {
		section.setSelection("PlayZone", playZone);
	}
	/**
	 * Load the data from the arena's config section.
	 * 
	 * @param section The PartyGame config section.
	 */
	public void load(ConfigSection section) {
		playZone = section.getSelection("PlayZone");
	}
	public final String[] replaceAllPlaceholders(String... text) {
		// The copy leaves the caller's array unchanged.
		String[] values = text.clone();
		for (int i = 0; i < values.length; i++) {
			values[i] = replacePlaceholders(values[i]);
		}
		return values;
	}
	public String replacePlaceholders(String text) {
		String result = text.replace("%partygame%", type.getDisplayName());
		// Ranking placeholders are only resolved while the arena is playing, the only phase in
		// which rankedPlayers is filled.
		if (arena.isPlaying()) {
			// The FIRST section is kept only when a first player exists; SECOND and THIRD follow
			// the same rule.
			result = TextUtil.stripTaggedSections(result, "FIRST", rankedPlayers.length > 0);
			if (rankedPlayers.length > 0) {
				result = result.replace("%first%", rankedPlayers[0].getName2());
				result = result.replace("%first_score%", TextUtil.withThousandsSeparators(rankedPlayers[0].getRoundStats().getScore()));
			}
			result = TextUtil.stripTaggedSections(result, "SECOND", rankedPlayers.length > 1);
			if (rankedPlayers.length > 1) {
				result = result.replace("%second%", rankedPlayers[1].getName2());
				result = result.replace("%second_score%", TextUtil.withThousandsSeparators(rankedPlayers[1].getRoundStats().getScore()));
			}
			result = TextUtil.stripTaggedSections(result, "THIRD", rankedPlayers.length > 2);
			if (rankedPlayers.length > 2) {
				result = result.replace("%third%", rankedPlayers[2].getName2());
				result = result.replace("%third_score%", TextUtil.withThousandsSeparators(rankedPlayers[2].getRoundStats().getScore()));
			}
			result = result.replace("%elapsed%", TextUtil.formatTime(elapsedTicks));
		}
		// Game placeholders go first, then the arena's own.
		return arena.replacePlaceholders(result);
	}
	/**
	 * Compare two player ranks.
	 */
	protected static final Comparator<ArcadeGamePlayer> rankComparator = (j, other) -> {
		// A rank of -1 is the PlayerStats6 default and means no place has been assigned.
		int rank1 = j.getRoundStats().getRank(), rank2 = other.getRoundStats().getRank();
		// Both unranked: the higher score sorts first, so scores 5 and 8 put the 8 ahead.
		if (rank1 < 0 && rank2 < 0) {
			if (j.getRoundStats().getScore() < other.getRoundStats().getScore()) {
				return 1;
			}
			if (!(j.getRoundStats().getScore() > other.getRoundStats().getScore())) {
				return 0;
			}
		} else if ((rank1 == -1 ? 666 : rank1) > (rank2 == -1 ? 666 : rank2)) {
			return 1;
		} else if ((rank1 == -1 ? 666 : rank1) == (rank2 == -1 ? 666 : rank2)) {
			return 0;
		}
		return -1;
	};
}
