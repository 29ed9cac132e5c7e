/*
 * Handles player input for one TNTRunGame while it is registered. Right-clicking with a feather
 * spends a double jump. A move into a new block crumbles the floor under an active player, kills
 * an active player who left the play zone, or returns a spectator who left it.
 */
package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;

public final class TNTRunListener implements Listener
{
	private TNTRunGame game;

	public TNTRunListener(final TNTRunGame game) {
		this.game = game;
	}

	@EventHandler
	private void onFeatherUse(
			final PlayerInteractEvent playerInteractEvent) {
		final Player player = playerInteractEvent.getPlayer();
		final TNTRunPlayer tntRunPlayer;
		// All conditions must hold: the player is in this game, the main hand was used, the action
		// was a right click, the item is a feather, and jumps remain. The main-hand check stops
		// the off-hand event from spending a second jump.
		if ((tntRunPlayer = ((TNTRunPlayer) this.game
				.getPlayers().find(player))) != null
				&& playerInteractEvent
						.getHand() == EquipmentSlot.HAND
				&& (playerInteractEvent
						.getAction() == Action.RIGHT_CLICK_BLOCK
						|| playerInteractEvent
								.getAction() == Action.RIGHT_CLICK_AIR)
				&& playerInteractEvent.getItem() != null
				&& playerInteractEvent.getItem().getType() == Material.FEATHER
				&& tntRunPlayer.getJumpsLeft() > 0) {
			// The player is pushed along the look direction at 1.3 times, with vertical speed set
			// to 0.4.
			player.setVelocity(player.getLocation().getDirection().multiply(1.3).setY(0.4));
			tntRunPlayer
					.setJumpsLeft(tntRunPlayer.getJumpsLeft() - 1);
		}
	}

	@EventHandler
	private void onPlayerMove(final PlayerMoveEvent playerMoveEvent) {
		final Player player = playerMoveEvent.getPlayer();
		final TNTRunPlayer tntRunPlayer;
		// Moves within the same block, and any move before the third second of play, are ignored.
		if (playerMoveEvent.getTo() != null
				&& !LocationUtil.isSameBlock(playerMoveEvent.getFrom(),
						playerMoveEvent.getTo())
				&& (tntRunPlayer = ((TNTRunPlayer) this.game
						.getPlayers().find(player))) != null
				&& this.game.getDuration() >= 3) {
			if (tntRunPlayer.isActive()) {
				if (!this.game.getMapSettings().isInsideLocation(
						playerMoveEvent.getTo())) {
					tntRunPlayer.onDeath();
				}
				else {
					tntRunPlayer.checkTntBelow(
							playerMoveEvent.getTo().getBlock());
				}
			}
			else if (!this.game.getMapSettings().isInsideLocation(
					playerMoveEvent.getTo())) {
				// A spectator who leaves the zone goes to getSpawn, which is the spectator spawn.
				tntRunPlayer.teleportTo(
						this.game.getSpawn());
			}
		}
	}
}
