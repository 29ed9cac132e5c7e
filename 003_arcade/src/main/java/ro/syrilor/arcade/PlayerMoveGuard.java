/*
 * Listener that holds session players in place while a party round is preparing and keeps them
 * inside the current game's play zone while it runs, by setting the move target back to the old
 * position.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public final class PlayerMoveGuard implements Listener {

	private PartyGameSession game;

	public PlayerMoveGuard(PartyGameSession game) {
		this.game = game;
	}

	@EventHandler
	private void onPlayerMove(PlayerMoveEvent event) {
		GamePlayer2 player;
		// Only players in the session's list are affected, and moves that LocationUtil counts as
		// the same position pass untouched.
		if ((player = (GamePlayer2) this.game.getPlayers().find(event.getPlayer())) != null) {
			Location to = event.getTo();
			Location from = event.getFrom();
			if (!LocationUtil.isSamePosition(from, to)) {
				if (this.game.isPreparing() && this.game.getCurrentPartyGame().isStarted()) {
					event.setTo(from);
				}

				if (this.game.isGameRunning() && !this.game.getCurrentPartyGame().getPlayZone().isInsideLocation(to)) {
					event.setTo(from);
				}
			}
		}

	}
}
