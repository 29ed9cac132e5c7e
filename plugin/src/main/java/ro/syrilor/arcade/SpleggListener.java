/*
 * Handles Bukkit events for one SpleggGame while that game has this listener registered. A
 * right-click with the launcher slot refills ammo. Moving out of the play zone eliminates players
 * and sends spectators back. An egg landing on a block inside the zone removes that block, and TNT
 * clears a sphere around the hit. Each block is added to the arena's block-restore list before it
 * is cleared, and each cleared block raises the shooter's blocks-hit count.
 */
package ro.syrilor.arcade;

import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;

public final class SpleggListener implements Listener {

    private SpleggGame arena;

    public SpleggListener(SpleggGame arena) {
        this.arena = arena;
    }

    @EventHandler
    private void onEntitySpawn(EntitySpawnEvent e) {
        // Cancels chicken spawns inside the play zone, such as chickens hatched from thrown eggs.
        if (arena.getRegion().containsLocation(e.getLocation())) {
            if (e.getEntityType() == EntityType.CHICKEN) {
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    private void onPlayerInteract(PlayerInteractEvent e) {
        Player bukkitPlayer = e.getPlayer();
        // Only the main hand counts, so one right-click does not act twice when Bukkit also fires
        // the event for the off hand.
        if (e.getHand() == EquipmentSlot.HAND && arena.getState() == GameState.IN_GAME) {
            Action action = e.getAction();
            if (action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) {
                EggLauncher eggLauncher = (EggLauncher) arena.getPlayers().getByEntity(bukkitPlayer);
                // Ammo is set to the EGGS_BURST value rather than added to it, so repeated clicks
                // top up to the burst size instead of stacking.
                if (eggLauncher != null && !eggLauncher.isSpectating() && bukkitPlayer.getInventory().getHeldItemSlot() == 0) {
                    eggLauncher.setAmmo((Integer) arena.getSetting(SpleggGame.EGGS_BURST));
                }
            }
        }
    }

    @EventHandler
    private void onPlayerMove(PlayerMoveEvent e) {
        Player bukkitPlayer = e.getPlayer();
        EggLauncher eggLauncher = (EggLauncher) arena.getPlayers().getByEntity(bukkitPlayer);
        if (eggLauncher != null) {
            Location to = e.getTo();
            Location from = e.getFrom();
            // Moves inside the same block are ignored, which skips the region check for small
            // movements.
            if (LocationUtil.isSameBlock(from, to)) {
                return;
            }
            if (arena.getRegion().containsLocation(to)) {
                return;
            }
            // Spectators are flagged as flying and sent back to the spectator point. Players are
            // eliminated only during IN_GAME; in other states, leaving the zone has no effect.
            if (eggLauncher.isSpectating()) {
                bukkitPlayer.setFlying(true);
                e.setTo(arena.getSpawn());
            } else if (arena.getState() == GameState.IN_GAME) {
                eggLauncher.eliminate();
                e.setTo(arena.getSpawn());
            }
        }

    }

    @EventHandler
    private void onProjectileHit(ProjectileHitEvent e) {
        if (arena.getState() == GameState.IN_GAME && e.getEntityType() == EntityType.EGG) {
            Block block = e.getHitBlock();
            Projectile projectile = e.getEntity();
            EggLauncher player = (EggLauncher) arena.getPlayers().getByObject(projectile.getShooter());
            // Eggs that hit an entity have no block and are ignored, as are eggs whose shooter is
            // not in this arena.
            if (player != null && block != null) {
                projectile.remove();
                Player bukkitPlayer = player.getPlayer();
                Location location = block.getLocation();
                if (!player.isSpectating() && arena.getRegion().containsLocation(location)) {
                    World world = bukkitPlayer.getWorld();
                    // A TNT hit clears every non-empty block within a radius-4 sphere and counts
                    // each one as a block hit, then returns early so the single-block path below
                    // is skipped.
                    if (block.getType() == Material.TNT) {
                        world.spawnParticle(Particle.EXPLOSION_LARGE, location, 1);
                        world.playSound(location, Sound.ENTITY_GENERIC_EXPLODE, 1.0F, 1.0F);
                        new SphereRegion(location, 4).forEachBlock((Consumer<Block>) e1 -> {
                            arena.getBlockRestores().add(e1.getState());
                            e1.setType(Material.AIR);
                            player.setBlocksHit(player.getBlocksHit() + 1);
                        }, (Predicate<Block>) e1 -> {
                            if (e1.isEmpty()) {
                                return false;
                            } else {
                                return true;
                            }
                        });
                        return;
                    }
                    // The block's state is recorded before it becomes air so the arena can restore
                    // it.
                    arena.getBlockRestores().add(block.getState());
                    block.setType(Material.AIR);

                    player.setBlocksHit(player.getBlocksHit() + 1);
                    world.playEffect(location, Effect.MOBSPAWNER_FLAMES, 5);
                    world.playSound(location, Sound.ENTITY_CHICKEN_EGG, 0.7F, 1.0F);
                    bukkitPlayer.spawnParticle(Particle.SMOKE_NORMAL, location, 30, 0.10000000149011612, 0.10000000149011612, 0.10000000149011612, 0.1D);
                }
            }
        }
    }
}
