/*
 * Handles the two player events of a running TNT Run game; TntRunGame registers it in start and
 * unregisters it in stop. Players who are not in that game are ignored.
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

public final class TntRunListener implements Listener
{
	private TntRunGame game;
	
	public TntRunListener (TntRunGame game)
	{
		this.game = game;
	}
	
	@EventHandler
	private void onPlayerInteract (PlayerInteractEvent event)
	{
		Player bukkitPlayer = event.getPlayer();
		TntRunPlayer player = (TntRunPlayer) this.game.getPlayers().getByObject(bukkitPlayer);
		
		// A main-hand right click, on a block or in the air, with a feather while jumps remain
		// launches the player at 1.3 times the look direction with a fixed upward 0.4. It uses up
		// one jump.
		if (player != null && event.getHand() == EquipmentSlot.HAND && (event.getAction() == Action.RIGHT_CLICK_BLOCK || event.getAction() == Action.RIGHT_CLICK_AIR) && event.getItem() != null && event.getItem().getType() == Material.FEATHER && player.getJumpsLeft() > 0)
		{
			bukkitPlayer.setVelocity(bukkitPlayer.getLocation().getDirection().multiply(1.3).setY(0.4));
			player.setJumpsLeft(player.getJumpsLeft() - 1);
		}
	}
	
	@EventHandler
	private void onPlayerMove (PlayerMoveEvent event)
	{
		Player bukkitPlayer = event.getPlayer();
		TntRunPlayer player = (TntRunPlayer) this.game.getPlayers().getByObject(bukkitPlayer);
		
		// Only moves into a new block after the 3-step grace period count. A playing player who
		// leaves the region dies; otherwise the block they enter is tracked. A spectator who
		// leaves the region is sent back to the spectator location.
		if (event.getTo() != null && !LocationUtil.isSameBlock(event.getFrom(), event.getTo()) && player != null && this.game.getDuration() >= 3)
		{
			if (player.isPlaying())
			{
				if (!this.game.getRegion().containsLocation(event.getTo()))
					player.die();
				else
					player.trackBlock(event.getTo().getBlock());
			} else if (!this.game.getRegion().containsLocation(event.getTo()))
				player.teleportTo(this.game.getSpawn());
		}
	}
}
