/*
 * Enforces the Bomb Lobbers rules for one TntWarsGame while its match runs; the game registers it
 * in start and unregisters it in stop. Players throw TNT from slot 0 by right-clicking. While
 * airborne in their own zone, they can spend one TNT on a launch jump through the flight toggle.
 * TNT explosions carve out enemy blocks and can eliminate enemy players, and stepping out of one's
 * own zone also eliminates. Each elimination turns the player into a spectator and calls
 * checkWinner.
 */
package ro.syrilor.arcade;

import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public final class TntWarsListener implements Listener {
   private TntWarsGame game;

   public TntWarsListener(TntWarsGame game) {
      this.game = game;
   }

   @EventHandler
   private void onEntityDamage(EntityDamageEvent event) {
      // Arena players take no damage except from entity explosions; onEntityDamageByEntity decides
      // which of those count.
      if (event.getEntityType() == EntityType.PLAYER && this.game.getPlayers().containsEntity(event.getEntity()) && event.getCause() != DamageCause.ENTITY_EXPLOSION) {
         event.setCancelled(true);
      }

   }

   @EventHandler
   private void onPlayerToggleFlight(PlayerToggleFlightEvent event) {
      Player player = event.getPlayer();
      GamePlayer3 gamePlayer;
      // The flight toggle serves as a second jump. Flight is cancelled and switched off, and a TNT
      // is spent on the launch only if slot 0 still holds one.
      if ((gamePlayer = (GamePlayer3) this.game.getPlayers().getByEntity(player)) != null && !gamePlayer.isSpectating()) {
         event.setCancelled(true);
         player.setAllowFlight(false);
         player.setFlying(false);
         ItemStack item;
         if ((item = player.getInventory().getItem(0)) != null && item.getAmount() > 0) {
            item.setAmount(item.getAmount() - 1);
            player.getInventory().setItem(0, item);
            gamePlayer.startReplenish();
            player.spawnParticle(Particle.EXPLOSION_LARGE, player.getLocation(), 5);
            player.playSound(player.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1.0F, 1.0F);
            // Launch speed is the look direction times 1.3 with a fixed upward 1; looking level
            // due north gives (0, 1, -1.3).
            player.setVelocity(player.getLocation().getDirection().multiply(1.3D).setY(1));
         }
      }

   }

   @EventHandler
   private void onEntityExplode(EntityExplodeEvent event) {
      // Only TNT thrown in this arena is handled; other explosions are left as they are.
      if (event.getEntityType() == EntityType.PRIMED_TNT && this.game.getActiveTnt().contains(event.getEntity())) {
         TNTPrimed tnt = (TNTPrimed) event.getEntity();
         GamePlayer3 thrower;
         if ((thrower = (GamePlayer3) this.game.getPlayers().getByEntity(tnt.getSource())) != null) {
            // A blast inside the thrower's own team zone is cancelled, so a team cannot break its
            // own side.
            if (thrower.getTeam().getPlayZone().containsLocation(event.getLocation())) {
               event.setCancelled(true);
            } else {
               // Each hit block, plus the blocks forEachConnected passes for it, is recorded for
               // restoring and set to air. The block list is then cleared so the explosion breaks
               // and drops nothing more.
               event.blockList().forEach((block) -> {
                  if (!block.isEmpty()) {
                     BlockUtil.forEachConnected(block, (Consumer<Block>) (affected) -> {
                        this.game.getBlockRestores().add(affected.getState());
                        affected.setType(Material.AIR);
                     });
                  }

               });
               event.blockList().clear();
            }

         } else {
            // TNT whose source is not an arena player is cancelled.
            event.setCancelled(true);
         }
      }
   }

   @EventHandler
   private void onPlayerMove(PlayerMoveEvent event) {
      Location to = event.getTo();
      // Skips moves within the same block, such as head turns and small steps.
      if (!SpectatorMenu2.isSameBlock(to, event.getFrom())) {
         Player player = event.getPlayer();
         GamePlayer3 gamePlayer;
         if ((gamePlayer = (GamePlayer3) this.game.getPlayers().getByEntity(player)) != null) {
            if (gamePlayer.isSpectating()) {
               // Spectators who leave the arena region are sent back to the spectator spawn.
               if (!this.game.getRegion().containsLocation(to)) {
                  event.setTo(this.game.getSpawn());
                  player.setFlying(true);
               }

            } else {
               if (this.game.getState() == GameState.IN_GAME) {
                  if (gamePlayer.getTeam().getPlayZone().containsLocation(to)) {
                     // An empty block under the feet means the player is airborne, so flight is
                     // allowed to enable the launch jump in onPlayerToggleFlight.
                     if (player.getInventory().getItem(0) != null && to.getBlock().getRelative(BlockFace.DOWN).isEmpty()) {
                        player.setAllowFlight(true);
                     }
                  } else {
                     // Leaving one's own zone counts as death by border. The player is moved to
                     // the spectator spawn, made a spectator and announced before checkWinner
                     // looks at the teams.
                     event.setTo(this.game.getSpawn());
                     gamePlayer.setSpectating(true, true);
                     this.game.getPlayers().broadcastMessage(Messages3.PLAYER_KILLED_BY_BORDER.replace("%player%", gamePlayer.getName2()));
                     this.game.checkWinner();
                  }

               }
            }
         }
      }
   }

   @EventHandler
   private void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
      GamePlayer3 victim;
      if (event.getEntityType() == EntityType.PLAYER && (victim = (GamePlayer3) this.game.getPlayers().getByEntity(event.getEntity())) != null && !victim.isSpectating() && event.getCause() == DamageCause.ENTITY_EXPLOSION) {
         // Only TNT whose source is an arena player on the other team may hurt; TNT from non-arena
         // sources, a teammate's TNT and other explosions are all cancelled.
         if (event.getDamager().getType() == EntityType.PRIMED_TNT) {
            TNTPrimed damager = (TNTPrimed) event.getDamager();
            GamePlayer3 thrower;
            if ((thrower = (GamePlayer3) this.game.getPlayers().getByEntity(damager.getSource())) == null) {
               event.setCancelled(true);
               return;
            }

            if (thrower.getTeam() != victim.getTeam()) {
               // A hit that would kill becomes an elimination instead: damage drops to zero, the
               // victim spectates at the spawn and the thrower scores one. Example: at 4 health a
               // final damage of 5 eliminates, while 3 is dealt as normal damage.
               if (victim.getPlayer().getHealth() <= event.getFinalDamage() && this.game.getState() == GameState.IN_GAME) {
                  event.setDamage(0.0D);
                  victim.setSpectating(true, true);
                  victim.teleportTo(this.game.getSpawn());
                  thrower.setScore(thrower.getScore() + 1);
                  thrower.playSound3(Sound.ENTITY_ARROW_HIT_PLAYER, 1.0F, 1.0F);
                  this.game.getPlayers().broadcastMessage(Messages3.PLAYER_KILLED_BY_PLAYER.replace("%player%", victim.getName2()).replace("%damager%", thrower.getName2()));
                  this.game.checkWinner();
               }

               return;
            }
         }

         event.setCancelled(true);
      }
   }

   @EventHandler
   private void onPlayerInteract(PlayerInteractEvent event) {
      Player player = event.getPlayer();
      GamePlayer3 gamePlayer;
      ItemStack item;
      // Only a main-hand right click with slot 0 selected throws, so the off-hand copy of the
      // interaction event never throws a second TNT.
      if (event.getHand() == EquipmentSlot.HAND && this.game.getState() == GameState.IN_GAME && (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) && (gamePlayer = (GamePlayer3) this.game.getPlayers().getByEntity(player)) != null && !gamePlayer.isSpectating() && player.getInventory().getHeldItemSlot() == 0 && (item = player.getInventory().getItem(0)) != null && item.getAmount() > 0) {
         item.setAmount(item.getAmount() - 1);
         player.getInventory().setItem(0, item);
         // The TNT gets the look direction scaled to length 2 and is stored in the active set so
         // the explode handler recognises it.
         this.game.getActiveTnt().add(this.game.getMode().getTntSpawner().spawnTnt(gamePlayer, player.getLocation().getDirection().normalize().multiply(2)));
         gamePlayer.startReplenish();
      }

   }
}
