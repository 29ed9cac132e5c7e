/*
 * Adds group operations to PlayerListBase, whose iteration yields ArcadePlayer. It counts
 * non-spectators, returns sorted copies, removes the first player matching a predicate, and
 * broadcasts text, scoreboard lines, action bars, titles and sounds to each member.
 */
package ro.syrilor.arcade;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Sound;

public final class PlayerList extends PlayerListBase
{	
	public final int countAlive()
	{
		int i = 0;
		for (ArcadePlayer player : this) {
			// Uses isSpectator, so every spectator is excluded, whether or not its menu is
			// enabled.
			if (!player.isSpectator()) {
				i++;
			}
		}
		
		return i;
	}
	
	public final ArcadePlayer[] sortPlayers(ArcadePlayer[] array)
	{
		ArcadePlayer[] sorted = toArray(array);
		// Sorts with ArcadePlayer.compareTo: highest points first, ties by name.
		Arrays.sort(sorted);

		return sorted;
	}
	
	public final ArcadePlayer pollFirst(Predicate predicate)
	{
		// Removes through the iterator so the list stays consistent. Returns null when the list is
		// empty or nothing matches.
		for (Iterator<ArcadePlayer> iterator = iterator(); iterator.hasNext();) {
			ArcadePlayer player = iterator.next();
			if (predicate.test(player)) {
				iterator.remove();
				return player;
			}
		}

		return null;
	}
	
	public final ArcadePlayer pollAny()
	{
		return pollFirst(predicate -> true);
	}
	
	public final void sendText(String text)
	{
		forEach(arcadePlayer -> arcadePlayer.sendText(text));
	}
	
	public final void sendLines(String[] lines)
	{
		// Updates each scoreboard rather than sending chat. Each player formats its own copy and
		// skips the send if nothing changed.
		forEach(player -> player.updateScoreboard(lines));
	}
	
	public final void sendActionBar(String text)
	{
		forEach(player -> player.sendActionBar(text));
	}
	
	public final void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut)
	{
		forEach(player -> player.sendTitle(title, subtitle, fadeIn, stay, fadeOut));
	}
	
	public final void playSound2(Sound sound, float volume, float pitch)
	{
		forEach(arcadePlayer -> arcadePlayer.playSound(sound, volume, pitch));
	}
	
	public final void playSoundAt(Sound sound, Location loc, float volume, float pitch)
	{
		forEach(arcadePlayer -> arcadePlayer.getPlayer().playSound(loc, sound, volume, pitch));
	}
}
