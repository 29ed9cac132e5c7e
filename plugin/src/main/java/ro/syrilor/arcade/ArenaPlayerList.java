/*
 * Collection of ArenaPlayers with counting, removal and broadcast helpers built on
 * PlayerRegistry's iteration. Each broadcast hands the raw text to every player, who formats it
 * with their own %player% and %score%.
 */
package ro.syrilor.arcade;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Sound;

public final class ArenaPlayerList extends PlayerRegistry {
	public final int countMatching(Predicate<ArenaPlayer> predicate) {
		int count = 0;

		for(ArenaPlayer other : (Iterable<ArenaPlayer>) this) {
			if(predicate.test(other)) count++;
		}

		return count;
	}

	/**
	 * Fills dest through toArray and sorts with ArenaPlayer.compareTo, so index 0 holds the
	 * highest score and ties are ordered by name.
	 */
	public final ArenaPlayer[] sorted(ArenaPlayer[] dest) {
		Arrays.sort(dest = (ArenaPlayer[])super.toArray(dest));
		return dest;
	}

	/**
	 * Removes and returns the first player in iteration order that matches; returns null when none
	 * does or the list is empty.
	 */
	public final ArenaPlayer pollMatching(Predicate<ArenaPlayer> predicate) {
		Iterator<ArenaPlayer> iterator = this.iterator();
		ArenaPlayer player;

		while (iterator.hasNext()) {
			if (predicate.test(player = iterator.next())) {
				iterator.remove();
				return player;
			}

		}

		return null;
	}

	public final ArenaPlayer pollAny() {
		return this.pollMatching((p) -> true);
	}

	public final void broadcastMessage(String message) {
		this.forEach((Consumer<ArenaPlayer>) (p) -> p.sendMessage3(message));
	}

	public final void broadcastScoreboard(String[] message) {
		this.forEach((Consumer<ArenaPlayer>) (p) -> p.updateScoreboard(message));
	}

	public final void broadcastActionBar(String message) {
		this.forEach((Consumer<ArenaPlayer>) (p) -> p.sendActionBar2(message));
	}

	public final void broadcastTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		this.forEach((Consumer<ArenaPlayer>) (p) -> p.showTitle(title, subtitle, fadeIn, stay, fadeOut));
	}

	public final void playSound2(Sound sound, float volume, float pitch) {
		this.forEach((Consumer<ArenaPlayer>) (p) -> p.playSound3(sound, volume, pitch));
	}

	public final void playSoundAt(Sound sound, Location location, float volume, float pitch) {
		// Unlike playSound2, plays at one given location instead of going through each player's
		// playSound3.
		this.forEach((Consumer<ArenaPlayer>) (player) -> player.getPlayer().playSound(location, sound, volume, pitch));
	}
}
