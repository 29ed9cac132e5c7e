/*
 * Listens to Bukkit events for one SpleggArena while a match runs; it is registered in start() and
 * unregistered in stop(). It keeps the play zone's chunks loaded and blocks chicken spawns there.
 * Right-clicks with slot 0 refill a player's egg burst. Leaving the zone kills players in play and
 * returns spectators. When an egg lands, it removes the first solid block within four blocks along
 * its path, or a radius-4 area for TNT, and saves each removed block for later reset while
 * counting it as a point.
 */
package ro.syrilor.arcade;

import org.bukkit.Chunk;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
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
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.util.BlockIterator;

public final class SpleggListener implements Listener
{
    private SpleggArena arena;
    
    public SpleggListener(final SpleggArena arena) {
        this.arena = arena;
    }
    
    @EventHandler
    private void onChunkUnload(final ChunkUnloadEvent chunkUnloadEvent) {
        final Chunk chunk = chunkUnloadEvent.getChunk();
        // Chunks judged in range of the play zone are kept loaded, so broken blocks and flying
        // eggs inside it are not unloaded mid-match.
        if (this.arena.getRegion().isInRange(chunk.getX(), chunk.getZ())) {
            chunkUnloadEvent.setCancelled(true);
        }
    }
    
    @EventHandler
    private void onEntitySpawn(final EntitySpawnEvent entitySpawnEvent) {
        // Only chickens are blocked, and only inside the play zone, which stops chickens that
        // thrown eggs can hatch.
        if (this.arena.getRegion().contains(entitySpawnEvent.getLocation()) && entitySpawnEvent.getEntityType() == EntityType.CHICKEN) {
            entitySpawnEvent.setCancelled(true);
        }
    }
    
    @EventHandler
    private void onPlayerInteract(final PlayerInteractEvent playerInteractEvent) {
        final Player player = playerInteractEvent.getPlayer();
        if (VersionBridge.handleInteract(playerInteractEvent) && this.arena.getState() == GameState.IN_GAME && (playerInteractEvent.getAction() == Action.RIGHT_CLICK_AIR || playerInteractEvent.getAction() == Action.RIGHT_CLICK_BLOCK)) {
            final EggPlayer eggPlayer = (EggPlayer)this.arena.getPlayers().findPlayer(player);
            // Spectators and players holding any slot other than 0 (the spade slot filled in
            // start()) get no eggs; otherwise the burst count is reset to the arena's eggsBurst
            // setting.
            if (eggPlayer != null && !eggPlayer.isSpectator() && player.getInventory().getHeldItemSlot() == 0) {
                eggPlayer.setEggsLeft((int)this.arena.getSetting(SpleggArena.eggsBurst));
            }
        }
    }
    
    @EventHandler
    private void onPlayerMove(final PlayerMoveEvent playerMoveEvent) {
        final Player player = playerMoveEvent.getPlayer();
        final EggPlayer eggPlayer = (EggPlayer)this.arena.getPlayers().findPlayer(player);
        if (eggPlayer != null) {
            final Location to = playerMoveEvent.getTo();
            // Checked only when the player crosses into another block and the destination lies
            // outside the play zone; small moves inside one block are ignored.
            if (!PlayerSettings.sameBlock(playerMoveEvent.getFrom(), to) && !this.arena.getRegion().contains(to)) {
                if (eggPlayer.isSpectator()) {
                    // Spectators are kept flying and put back at the spectator point rather than
                    // being hurt.
                    player.setFlying(true);
                    playerMoveEvent.setTo(this.arena.getSpawn());
                }
                else if (this.arena.getState() == GameState.IN_GAME) {
                    eggPlayer.die();
                    playerMoveEvent.setTo(this.arena.getSpawn());
                }
            }
        }
    }
    
    @EventHandler
    private void onProjectileHit(final ProjectileHitEvent projectileHitEvent) {
        if (this.arena.getState() == GameState.IN_GAME && projectileHitEvent.getEntityType() == EntityType.EGG) {
            final Projectile entity = projectileHitEvent.getEntity();
            final EggPlayer eggPlayer = (EggPlayer)this.arena.getPlayers().findPlayer(entity.getShooter());
            if (eggPlayer != null) {
                // Walks up to 4 blocks from the egg's position along its normalized velocity, so
                // hits are found even when the egg stops just short of a block face.
                final BlockIterator blockIterator = new BlockIterator(entity.getWorld(), entity.getLocation().toVector(), entity.getVelocity().normalize(), 0.0, 4);
                Block next = null;
                // Find the first non-air block along the egg's path
                while (blockIterator.hasNext() && (next = blockIterator.next()).getType() == Material.AIR) {}
                // The egg entity is removed whether or not a block is broken.
                entity.remove();
                final Player player = eggPlayer.getPlayer();
                final Location location = next.getLocation();
                // A block breaks only for a non-spectator, only if the walk found a non-air block,
                // and only when that block lies inside the play zone.
                if (!eggPlayer.isSpectator() && next.getType() != Material.AIR && this.arena.getRegion().contains(location)) {
                    final World world = player.getWorld();
                    if (next.getType() == Material.TNT) {
                        world.playEffect(location, Effect.EXPLOSION_HUGE, 10);
                        world.playSound(location, Sounds.explosion, 1.0f, 1.0f);
                        // TNT clears every non-empty block that BlockFill visits with radius 4,
                        // and each block adds one point. For example, 30 solid blocks in range
                        // gives 30 points.
                        new BlockFill(location, 4).fill(block -> {
                            // The block's state is queued before it turns to air, so the arena's
                            // reset queue can restore it later.
                            this.arena.getResetQueue().add(block.getState());
                            block.setType(Material.AIR);
                            eggPlayer.setPoints2(eggPlayer.getPoints2() + 1);
                        }, block2 -> !block2.isEmpty());
                    }
                    else {
                        this.arena.getResetQueue().add(next.getState());
                        next.setType(Material.AIR);
                        eggPlayer.setPoints2(eggPlayer.getPoints2() + 1);
                        world.playEffect(location, Effect.MOBSPAWNER_FLAMES, 5);
                        world.playSound(location, Sounds.chickenEggPop, 0.7f, 1.0f);
                        player.getWorld().spigot().playEffect(location, Effect.PARTICLE_SMOKE, 0, 0, 0.3f, 0.3f, 0.3f, 0.0f, 30, 5);
                    }
                }
            }
        }
    }
}
