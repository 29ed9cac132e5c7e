/*
 * Enforces Splegg rules for one arena while it is registered, which is from start until stop. It
 * blocks chickens from spawning in the play zone and arms an egg burst when a player right-clicks
 * with slot 0 held. Anyone who leaves the zone is sent back to the spectator point, and egg hits
 * turn into broken blocks. Each broken block has its prior state queued for restore before it
 * becomes air, and each one adds one to the shooter's getDeaths count, which SpleggPlayerStats
 * stores as blocks hit.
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
    private SpleggArena arena;

    public SpleggListener(SpleggArena arena) {
        this.arena = arena;
    }

    @EventHandler
    private void onEntitySpawn(EntitySpawnEvent event) {
        // Cancels only chicken spawns located inside the play zone, such as those eggs can hatch;
        // chickens elsewhere are untouched.
        if (this.arena.getMapSettings().isInsideLocation(event.getLocation()) && event.getEntityType() == EntityType.CHICKEN) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    private void onPlayerInteract(PlayerInteractEvent event) {
        Player bukkitPlayer = event.getPlayer();
        // The hand check skips the off-hand copy of the event, so one right-click arms one burst.
        if (event.getHand() == EquipmentSlot.HAND && this.arena.getState() == GameState.IN_GAME && (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK)) {
            EggLauncher player = (EggLauncher) this.arena.getPlayers().get(bukkitPlayer);
            if (player != null && !player.isSpectating() && bukkitPlayer.getInventory().getHeldItemSlot() == 0) {
                // The burst size comes from the EGGS_BURST setting, which is 2 by default.
                player.setEggsLeft((Integer) arena.getSetting(SpleggArena.EGGS_BURST));
            }
        }
    }

    @EventHandler
    private void onPlayerMove(PlayerMoveEvent event) {
        Player bukkitPlayer = event.getPlayer();
        EggLauncher player = (EggLauncher) this.arena.getPlayers().get(bukkitPlayer);
        if (player != null) {
            Location to = event.getTo();
            // Moves within one block are ignored, so the zone test runs only when the block
            // position changes.
            if (!LocationUtil.isSameBlock(event.getFrom(), to) && !this.arena.getMapSettings().isInsideLocation(to)) {
                // Spectators are kept flying and sent back. A live player crossing the border
                // during IN_GAME is eliminated and moved to the spectator point; outside IN_GAME,
                // live players are not stopped.
                if (player.isSpectating()) {
                    bukkitPlayer.setFlying(true);
                    event.setTo(this.arena.getSpawn());
                } else if (this.arena.getState() == GameState.IN_GAME) {
                    player.onEliminated();
                    event.setTo(this.arena.getSpawn());
                }
            }
        }
    }

    @EventHandler
    private void onProjectileHit(ProjectileHitEvent event) {
        if (arena.getState() == GameState.IN_GAME && event.getEntityType() == EntityType.EGG) {
            Block block = event.getHitBlock();
            Projectile proj = event.getEntity();
            EggLauncher player = (EggLauncher) this.arena.getPlayers().get(proj.getShooter());
            // Hits on entities have no block and are ignored, as are eggs whose shooter is not in
            // this arena.
            if (player != null && block != null) {
                proj.remove();
                Player origPlayer = player.getPlayer();
                Location loc = block.getLocation();
                // The egg has already been removed, but a spectator's shot or a hit outside the
                // zone changes no blocks.
                if (!player.isSpectating() && this.arena.getMapSettings().isInsideLocation(loc)) {
                    World world = origPlayer.getWorld();
                    if (block.getType() == Material.TNT) {
                        world.spawnParticle(Particle.EXPLOSION_LARGE, loc, 1);
                        world.playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 1.0F, 1.0F);
                        (new BlockFiller(loc, 4)).fill((Consumer<Block>) affected -> {
                            arena.getRestoreQueue().add(affected.getState());
                            affected.setType(Material.AIR);
                            player.setDeaths(player.getDeaths() + 1);
                        }, (Predicate<Block>) candidate -> {
                            if (!candidate.isEmpty()) {
                                return true;
                            } else {
                                return false;
                            }
                        });
                    } else {
                        // A plain block is queued, cleared and counted once, with flame, sound and
                        // smoke effects; the smoke is sent only to the shooter through
                        // Player.spawnParticle.
                        arena.getRestoreQueue().add(block.getState());
                        block.setType(Material.AIR);
                        player.setDeaths(player.getDeaths() + 1);
                        world.playEffect(loc, Effect.MOBSPAWNER_FLAMES, 5);
                        world.playSound(loc, Sound.ENTITY_CHICKEN_EGG, 0.7F, 1.0F);
                        origPlayer.spawnParticle(Particle.SMOKE_NORMAL, loc, 30, 0.10000000149011612, 0.10000000149011612, 0.10000000149011612, 0.1D);
                    }
                }
            }
        }
    }
}
