/*
 * Event handlers that TempleRunGame registers while a match runs, all reading match state through
 * the game's getters. Three handlers keep the game's spawned items in the world by cancelling
 * their merging and despawning and the unloading of play-zone chunks. Movement handling sends
 * players who leave the play zone to their respawn, keeps finished players inside the finish zone
 * and records finishes. Pickup handling turns the game's items into coins, streak and power-ups
 * for each player without the item leaving the ground.
 */
package ro.syrilor.arcade;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.ItemStack;

public final class TempleRunListener implements Listener {
	private TempleRunGame game;

	public TempleRunListener(TempleRunGame game) {
		this.game = game;
	}

	@EventHandler
	private void onItemMerge(ItemMergeEvent event) {
		if (this.game.getDroppedItems().contains(event.getEntity())) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	private void onItemDespawn(ItemDespawnEvent event) {
		if (this.game.getDroppedItems().contains(event.getEntity())) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	private void onChunkUnload(ChunkUnloadEvent event) {
		Chunk chunk = event.getChunk();
		// Keeping each play-zone chunk loaded keeps the dropped item entities present for the
		// whole match.
		if (this.game.getRegion().containsChunk(chunk.getX(), chunk.getZ())) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	private void onPlayerMove(PlayerMoveEvent event) {
		Player bukkitPlayer = event.getPlayer();
		TempleRunPlayer player;
		if ((player = (TempleRunPlayer) this.game.getPlayers().find(bukkitPlayer)) != null) {
			Location to = event.getTo();
			Location from = event.getFrom();
			// Only moves that change the block position are handled, so turning the head or moving
			// within one block is ignored.
			if (to.getBlockX() != from.getBlockX() || to.getBlockY() != from.getBlockY() || to.getBlockZ() != from.getBlockZ()) {
				if (this.game.getState() == GameState.IN_GAME) {
					// On leaving the play zone, coins equal to the current streak are taken back.
					// The carried items are also removed from the collected ones, so they can be
					// picked up again after the respawn.
					if (!this.game.getRegion().contains(to)) {
						event.setTo(player.getRespawn());
						player.setFalls(player.getFalls() + 1);
						player.playSound(GameSound.VILLAGER_NO, 1.0F, 1.0F);
						player.setCoins(player.getCoins() - player.getStreak());
						player.getCollectedItems().removeAll(player.getCarriedItems());
						player.getCarriedItems().clear();
						player.setStreak(0);
						player.setPowerUp(null);
					} else if (player.isFinished()) {
						if (!this.game.getFinishZone().contains(to)) {
							event.setTo(from);
						}
					} else if (this.game.getFinishZone().contains(to)) {
						FireworkUtil.spawnRandomFirework(to);
						player.setFinished(true);
						player.setStreak(0);
						player.getCarriedItems().clear();
						this.game.getPlayingTeam().removeEntry(bukkitPlayer.getName());
						this.game.getFinishedTeam().addEntry(bukkitPlayer.getName());
						int finished;
						// The count includes this player. Finishers 1 to 3 get (4 - finished) << 8
						// score and (4 - finished) * 122 coins: first gets 768 and 366, second 512
						// and 244, third 256 and 122. The fourth and later finishers get 50 coins
						// only.
						if ((finished = this.game.countFinished()) > 3) {
							player.setCoins(player.getCoins() + 50);
						} else {
							player.setPlace(1);
							player.setScore(player.getScore() + ((4 - finished) << 8));
							player.setCoins(player.getCoins() + (4 - finished) * 122);
						}
						// With the default play time of 600, 601 minus the countdown is the
						// elapsed seconds.
						this.game.getPlayers().sendText(player.getMessage(TempleRunMessages.FINISHED) + " \u00a7a" + Utils.formatTime(601 - this.game.getCountdown()));
						this.game.checkForEnd();
					}
				}
			}
		}
	}

	@EventHandler
	private void onPlayerPickup(PlayerPickupItemEvent event) {
		Item entity = event.getItem();
		if (this.game.getDroppedItems().contains(entity)) {
			// The vanilla pickup is always cancelled, so the item stays on the ground for other
			// players. The rest runs only when adding the item to this player's collected items
			// succeeds.
			event.setCancelled(true);
			TempleRunPlayer player;
			if ((player = (TempleRunPlayer) this.game.getPlayers().find(event.getPlayer())) != null && player.getCollectedItems().add(entity)) {
				Player bukkitPlayer = player.getPlayer();
				ItemStack item = entity.getItemStack();
				player.getCarriedItems().add(entity);
				// On the 26th carried item the streak and carried items are cleared and the
				// checkpoint moves here. A later fall then no longer takes those coins back or
				// frees those items again.
				if (player.getCarriedItems().size() > 25) {
					player.setStreak(0);
					player.getCarriedItems().clear();
					player.setCheckpoint(bukkitPlayer.getLocation());
					player.sendMessage(TempleRunMessages.CHECKPOINT);
				}
				if (item.getType() == Material.GOLD_NUGGET) {
					if (player.getPowerUp() == PowerUp.COIN_BOOSTER) {
						player.setCoins(player.getCoins() + 2);
						player.setStreak(player.getStreak() + 2);
					} else {
						player.setCoins(player.getCoins() + 1);
						player.setStreak(player.getStreak() + 1);
					}
					player.playSound(GameSound.ORB_PICKUP, 0.7F, 1.0F);
				} else {
					PowerUp powerUp;
					// A power-up is taken only when none is active. Otherwise the item is still
					// counted as collected but gives nothing.
					if (player.getPowerUp() == null && (powerUp = PowerUp.fromMaterial(item.getType())) != null) {
						player.setPowerUp(powerUp);
						player.setPowerUpTicks(10);
						player.playSound(GameSound.NOTE_STICKS, 1.0F, 1.0F);
						player.sendMessage(TempleRunMessages.POWERUP_PICKED.replace("%powerup%", powerUp.getName()));
					}
				}
			}
		}
	}
}
