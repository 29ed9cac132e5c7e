/*
 * Base class for the arcade mini-games, registered as a Bukkit listener so subclasses can declare
 * event handlers. A round runs assignPlayers, which snapshots the player manager into the players
 * array, then start, which adds plugin chunk tickets over the play zone, then repeated tick calls
 * that count elapsed seconds. endGame ranks the snapshot, awards points and clears it, while
 * finish resets every managed player and releases the tickets. save and load keep the play zone
 * under the PlayZone key, and subclasses override these steps and call super.
 */
package ro.syrilor.arcade;

import java.util.Arrays;
import java.util.Comparator;

import org.bukkit.event.Listener;

public class ArcadeGame implements Listener {
	protected final ArcadeManager plugin;
	private GameType type;
	/**
	 * Grows by one for every 20 units of the tick argument, is shown through %elapsed%, and is
	 * reset only by finish.
	 */
	private int elapsed;
	protected boolean ready;
	/**
	 * Ranked snapshot of the round's players; endGame sorts it in place and then sets it to null.
	 */
	protected ArenaPlayer2[] players;
	protected Region playZone;

	protected ArcadeGame(final ArcadeManager plugin, final GameType type) {
		this.plugin = plugin;
		this.type = type;
	}

	public final ArenaPlayer2[] getPlayers() {
		return this.players;
	}

	public final GameType getType2() {
		return this.type;
	}

	public final boolean isReady() {
		return this.ready;
	}

	public final Region getPlayZone() {
		return this.playZone;
	}

	public final void setPlayZone(final Region playZone) {
		this.playZone = playZone;
	}

	public void assignPlayers() {
		// The array is a snapshot, so players added to the manager later are not part of this
		// round.
		this.players = (ArenaPlayer2[]) plugin.getPlayerManager().toArray(new ArenaPlayer2[plugin.getPlayerManager().size()]);
	}

	public void start() {
		this.playZone.forEachChunk(c -> c.addPluginChunkTicket(this.plugin.getPlugin()));
	}

	public void finish() {
		this.elapsed = 0;
		for (ArenaPlayer2 arenaPlayer : (Iterable<ArenaPlayer2>) plugin.getPlayerManager()) {
			arenaPlayer.getStats().onReset();
			if (arenaPlayer.isFinished()) {
				arenaPlayer.setFinished(false, false);
			}
			ConfigSection.resetPlayer(arenaPlayer);
			arenaPlayer.sendInfo("Winner");
		}
		// Releases the tickets that start added with the same plugin as owner, so finish has to
		// follow start or the chunks stay held.
		this.playZone.forEachChunk(c -> c.removePluginChunkTicket(this.plugin.getPlugin()));
	}

	public void endGame() {
		// After sorting, indexes 0 to 2 hold the top three, and the length checks cover short
		// rounds: with two players only the 3 and 2 point awards run.
		Arrays.sort(this.players, SCORE_ORDER);
		if (this.players.length > 0) {
			this.players[0].awardWinner();
			this.players[0].setPoints(this.players[0].getPoints() + 3);
		}
		if (this.players.length > 1) {
			this.players[1].setPoints(this.players[1].getPoints() + 2);
		}
		if (this.players.length > 2) {
			this.players[2].setPoints(this.players[2].getPoints() + 1);
		}
		Arrays.sort(plugin.getResults());
		for (ArenaPlayer2 arenaPlayer : (Iterable<ArenaPlayer2>) plugin.getPlayerManager()) {
			for (String s : Messages.END_MESSAGES) {
				s = this.replacePlaceholders(s);
				// Lines that end up empty after replacement are not sent.
				if (s.length() > 0) {
					arenaPlayer.sendMessage(s);
				}
			}
			arenaPlayer.getStats().onReset();
			arenaPlayer.getPlayer().getInventory().clear();
			arenaPlayer.sendEndMessage(Format.message(Messages.END_SUMMARY, s -> this.replacePlaceholders(s)));
		}
		// Cleared only after the messages are sent, because replacePlaceholders reads the ranked
		// array.
		this.players = null;
		this.plugin.gameEnded();
	}

	public void tick(final long left) {
		// For example, calls with left 200 down to 181 add one second, and only the call at 200
		// counts.
		if (left % 20L == 0L) {
			++this.elapsed;
		}
	}

	public void save(final ConfigSection config) {
		config.set("PlayZone", this.playZone);
	}

	public void load(final ConfigSection config) {
		this.playZone = config.getRegion("PlayZone");
	}

	public final String[] replaceAllPlaceholders(final String... strings) {
		// Works on a clone, so the caller's array keeps its unreplaced strings.
		String[] answer = strings.clone();
		for (int i = 0; i < answer.length; i++) {
			answer[i] = this.replacePlaceholders(answer[i]);
		}
		return answer;
	}

	public String replacePlaceholders(String s) {
		s = s.replace("%partygame%", this.type.getName());
		if (this.plugin.isShowPlaceholders()) {
			// Each rank section is kept only when that rank exists, and players must already be
			// assigned here; %partygame% and plugin.applyPlaceholders apply even when this block
			// is skipped.
			String format = Format.conditional(s, "FIRST", this.players.length > 0);
			if (this.players.length > 0) {
				format = format.replace("%first%", this.players[0].getName());
				format = format.replace("%first_score%", Format.number(this.players[0].getStats().getScore()));
			}
			format = Format.conditional(format, "SECOND", this.players.length > 1);
			if (this.players.length > 1) {
				format = format.replace("%second%", this.players[1].getName());
				format = format.replace("%second_score%", Format.number(this.players[1].getStats().getScore()));
			}
			format = Format.conditional(format, "THIRD", this.players.length > 2);
			if (this.players.length > 2) {
				format = format.replace("%third%", this.players[2].getName());
				format = format.replace("%third_score%", Format.number(this.players[2].getStats().getScore()));
			}
			s = format.replace("%elapsed%", Format.time(this.elapsed));
		}
		return this.plugin.applyPlaceholders(s);
	}

	// Placed players first by place; players without a place by descending score
	protected final static Comparator SCORE_ORDER = (Comparator<ArenaPlayer2>) (a, b) -> {
		int pa = a.getStats().getPlace();
		int pb = b.getStats().getPlace();
		if (pa < 0 && pb < 0) {
			if (a.getStats().getScore() < b.getStats().getScore()) {
				return 1;
			}
			if (a.getStats().getScore() > b.getStats().getScore()) {
				return -1;
			}
		} else {
			// A place of -1 is ranked as 666, so places 2 and -1 compare as 2 < 666 and the placed
			// player goes first; equal keys return 0, and Arrays.sort keeps those in their current
			// order.
			if ((pa == -1 ? 666 : pa) > (pb == -1 ? 666 : pb)) {
				return 1;
			}
			if ((pa == -1 ? 666 : pa) < (pb == -1 ? 666 : pb)) {
				return -1;
			}
		}
		return 0;
	};
}
