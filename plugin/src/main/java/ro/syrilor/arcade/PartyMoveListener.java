/*
 * Undoes arena players' block changes in two cases: during the start countdown once the current
 * game reports started, and while playing when the target lies outside the game's play zone.
 * PartyArena registers it in start and unregisters it in stop.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public final class PartyMoveListener implements Listener {
	private PartyArena arena;
	public PartyMoveListener(PartyArena arena) {
		this.arena = arena;
	}
	@EventHandler
	private void onPlayerMove(PlayerMoveEvent e) {
		// Players not found in this arena's list are left alone.
		ArcadeGamePlayer j = (ArcadeGamePlayer) arena.getPlayers().getByObject(e.getPlayer());
		if (j != null) {
			Location from, to;
			if (!SpectatorMenu2.isSameBlock(from = e.getFrom(), to = e.getTo())) {
				if (arena.isStarting() && arena.getCurrentGame().isStarted()) {
					e.setTo(from);
				}
				if (arena.isPlaying() && !arena.getCurrentGame().getPlayZone().containsLocation(to)) {
					e.setTo(from);
				}
			}
		}
	}
}
