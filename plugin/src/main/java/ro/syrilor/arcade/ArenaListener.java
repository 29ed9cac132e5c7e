/*
 * Enforces the course rules for one GameArena while a round runs. It keeps the arena's dropped
 * items in the world, treats leaving the play zone as a fall and entering the finish zone as a
 * finish, and scores item pickups. Each handler first checks that the item or player belongs to
 * this arena, so other events pass through untouched. Falls and pickups share per-player state on
 * TempleRunPlayer: the level and collected items gained since the last checkpoint are exactly what
 * a fall takes back. GameArena registers this listener in start and unregisters it in stop.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public final class ArenaListener implements Listener {

	private GameArena arena;
	
	public ArenaListener(GameArena arena) {
		this.arena = arena;
	}
	
	@EventHandler
	private void onItemMerge(ItemMergeEvent event) {
		// Merging would fold neighbouring drops into one entity and change what a pickup counts,
		// so merges of arena items are cancelled.
		if (this.arena.getDroppedItems().contains(event.getEntity())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	private void onItemDespawn(ItemDespawnEvent event) {
		// Arena items must last the whole round, so natural despawn is cancelled; stop removes
		// them itself.
		if (this.arena.getDroppedItems().contains(event.getEntity())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	private void onPlayerMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		
		// Players who are not in this arena come back as null and are ignored.
		TempleRunPlayer dr = (TempleRunPlayer) this.arena.getPlayers().getByObject(player);
		
		if (dr == null) {
			return;
		}
		
		Location to = event.getTo(),
				from = event.getFrom();
		
		// Only moves that cross into another block are checked, so head turns and moves within one
		// block skip the zone tests.
		if ((to.getBlockX() != from.getBlockX()) || (to.getBlockY() != from.getBlockY()) || (to.getBlockZ() != from.getBlockZ())) {
			if (this.arena.getState() == GameState.IN_GAME) {
				if (!this.arena.getRegion().containsLocation(to)) {
					// Leaving the play zone is a fall. Everyone is put back on their checkpoint,
					// players who already ended included, but only running players pay the
					// penalty.
					event.setTo(dr.getCheckpoint());
					if (!dr.isEnded()) {
						dr.setAttempts(dr.getAttempts() + 1);
						dr.playSound3(Sound.BLOCK_NOTE_BLOCK_BASS, 1.0F, 1.0F);
						// The penalty takes back what was gained since the checkpoint. With 7
						// coins and level 3 the player drops to 4 coins, and the items behind that
						// level are removed from the visited set so they can be picked up again.
						dr.setCoins(dr.getCoins() - dr.getLevel());
						dr.getVisitedCheckpoints().removeAll(dr.getCollectedCoins());
						dr.getCollectedCoins().clear();
						dr.setLevel(0);
						dr.setPowerup(null);
					}
				} else if (!dr.isEnded()) {
					if (this.arena.getFinishZone().containsLocation(to)) {
						FireworkHelper.spawnRandomFirework(to);
						dr.end(true);
						dr.setSpectating(true, true);
						// A finish fixes the score at 100, the full progress value, and tick stops
						// updating it because the player has ended.
						dr.setScore(100);
						dr.setCheckpoint(to);
						dr.setLevel(0);
						dr.getCollectedCoins().clear();
						this.arena.getPlayingTeam().removeEntry(player.getName());
						this.arena.getFinishedTeam().addEntry(player.getName());
						
						// Every player still running gets one more checkpoint count, so a later
						// finisher holds a higher count than an earlier one. rankingComparator
						// relies on this to keep finish order among ended players.
						for (TempleRunPlayer player1 : (Iterable<TempleRunPlayer>) this.arena.getPlayers()) {
							if (!player1.isEnded()) {
								player1.setCheckpoints(player1.getCheckpoints() + 1);
							}
						}
						
						// With the default play time the countdown starts at 601, so 601 -
						// countdown is the seconds elapsed; a countdown of 541 prints a time of 60
						// seconds.
						this.arena.getPlayers().broadcastMessage(dr.formatMessage(TempleRunMessages.finished) + " §a" + TextUtil.formatTime(601 - this.arena.getCountdown()));
						// This may end the round or shorten the countdown once enough players have
						// finished.
						this.arena.checkFinish();
					}
				}
			}
		}
	}
	
	@EventHandler
	private void onItemPickup(EntityPickupItemEvent event) {
		if (event.getEntityType() == EntityType.PLAYER) {
			Item item = event.getItem();
			
			// Pickups of arena items are always cancelled so the item stays for the other players;
			// the effect is applied by hand below.
			if (this.arena.getDroppedItems().contains(item)) {
				event.setCancelled(true);
				TempleRunPlayer player = (TempleRunPlayer) this.arena.getPlayers().getByEntity(event.getEntity());
				
				if (player == null) {
					return;
				}
				
				// The visited set marks items this player already took, so each item pays out once
				// per player until a fall clears it.
				if ((player.isEnded()) || (!player.getVisitedCheckpoints().add(item))) {
					return;
				}
				
				Player en = player.getPlayer();
				ItemStack stack = item.getItemStack();
				player.getCollectedCoins().add(item);
			    
			    // The 26th collected item sets a new checkpoint where the player stands and clears
			    // level and the collected list, so a later fall costs nothing earned before this
			    // point.
			    if (player.getCollectedCoins().size() > 25) {
			    	player.setLevel(0);
			    	player.getCollectedCoins().clear();
			    	player.setCheckpoint(en.getLocation());
			    	player.sendMessage3(TempleRunMessages.checkpoint);
			    }
			    
			    if (stack.getType() == Material.GOLD_NUGGET) {
			    	// The coin booster doubles both coins and level for each nugget.
			    	// A coin from the pickup that set the checkpoint is no longer among the collected
			    	// items, so it does not count toward the level taken back on a fall.
			    	int level = player.getCollectedCoins().contains(item) ? 1 : 0;
			    	if (player.getPowerup() == Powerup.COIN_BOOSTER) {
			    		player.setCoins(player.getCoins() + 2);
			    		player.setLevel(player.getLevel() + 2 * level);
			    	} else {
			    		player.setCoins(player.getCoins() + 1);
			    		player.setLevel(player.getLevel() + level);
			    	}
			    	
			    	player.playSound3(Sound.ENTITY_ARROW_HIT_PLAYER, 0.7F, 1.0F);
			    } else {
			    	Powerup powerup;
			    
				    // A power-up item takes effect only when no power-up is active; otherwise it
				    // is just marked as visited. Its charge of 10 is drained by GameArena.tick.
				    if ((player.getPowerup() == null) && ((powerup = Powerup.fromMaterial(stack.getType())) != null)) {
				    	player.setPowerup(powerup);
				    	player.setPowerupCharge(10);
				    	player.playSound3(Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 1.0F);
				    	player.sendMessage3(TempleRunMessages.powerupActivated.replace("%powerup%", powerup.getName()));
				    }
			    }
			}
		}
	}

}
