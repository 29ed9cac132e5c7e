/*
 * Enforces the rules of a team wall-and-wither arena by listening to server events for one
 * WallsGame and acting only on players, entities and blocks that the game tracks. Blocks that
 * players place go into the game's placedBlocks set and block tracker, and every block change also
 * saves the prior state to the game's block-restore list. Arrows are swapped for factory-spawned
 * ones and recorded in the spawned-entity set, so hit, death and drop handling applies only to
 * them. Kills found in the damage, move and explosion handlers send death messages to everyone in
 * the game and then call the victim's onDeath.
 */
package ro.syrilor.arcade;

import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Registered as a Bukkit Listener for a single game, so every handler first checks that the event
 * concerns this game's players, region or entities and ignores the rest.
 */
public final class GameListener implements Listener {
    private WallsGame game;

    public GameListener(WallsGame game) {
        this.game = game;
    }

    /**
     * Runs at HIGH priority so the recipient list and format it sets override those set by
     * NORMAL-priority listeners. Chat from anyone not in this game is left untouched.
     */
    @EventHandler(priority = EventPriority.HIGH)
    private void onAsyncPlayerChat(AsyncPlayerChatEvent event) {
        ArenaPlayer3 player;
        if (!game.getArcade().isEnabled() || (player = (ArenaPlayer3) game.getPlayers().getByEntity(event.getPlayer())) == null) return;
        // Clearing and refilling the recipients limits the message to players in this game,
        // spectators included. The format comes from the sender's team, with its placeholders
        // filled in.
        event.getRecipients().clear();
        for (ArenaPlayer3 gamePlayer : (Iterable<ArenaPlayer3>) game.getPlayers()) {
            event.getRecipients().add(gamePlayer.getPlayer());
        }
        event.setFormat(player.getTeam().replacePlaceholders(Messages2.chatFormat));
    }

    @EventHandler
    private void onItemSpawn(ItemSpawnEvent event) {
        // Any item entity that appears inside the arena region becomes white wool, whatever it
        // was, so drops from broken blocks all share one material.
        if (game.getRegion().containsLocation(event.getLocation())) {
            event.getEntity().getItemStack().setType(Material.WHITE_WOOL);
        }
    }

    @EventHandler
    private void onEntityDeath(EntityDeathEvent event) {
        // remove returns true only for entities this game spawned, which also unregisters them.
        // Those die with no item drops and no experience.
        if (game.getSpawnedEntities().remove(event.getEntity())) {
            event.getDrops().clear();
            event.setDroppedExp(0);
        }
    }

    @EventHandler
    private void onInventoryClick(InventoryClickEvent event) {
        // Only clicks in the player's own inventory count. Slot 8 holds the arrows refilled by the
        // bow countdown, so non-spectators cannot move them.
        if (event.getWhoClicked().getInventory() == event.getClickedInventory()) {
            ArenaPlayer3 player = (ArenaPlayer3) game.getPlayers().getByEntity(event.getWhoClicked());
            if (player != null && !player.isSpectating() && event.getSlot() == 8) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    private void onEntityPickupItem(EntityPickupItemEvent event) {
        ArenaPlayer3 player = (ArenaPlayer3) game.getPlayers().getByEntity(event.getEntity());
        if (player != null && !player.isSpectating()) {
            ItemStack itemStack;
            // Items that BlockUtil does not call breakable cannot be picked up at all. Breakable
            // ones turn into the picker's team wool, so each player only ever holds their own
            // colour.
            if (!BlockUtil.isBreakable((itemStack = event.getItem().getItemStack()).getType())) {
                event.setCancelled(true);
                return;
            }
            itemStack.setType(player.getTeam().getColor().getWool());
        }
    }

    @EventHandler
    private void onPlayerDropItem(PlayerDropItemEvent event) {
        Player jugador = event.getPlayer();
        ArenaPlayer3 player = (ArenaPlayer3) game.getPlayers().getByEntity(jugador);
        if (player != null && !player.isSpectating()) {
            ItemStack itemStack = event.getItemDrop().getItemStack();
            // A non-spectator may drop only their team's wool. Any other item, such as the bow or
            // the arrows, stays in the inventory.
            if (itemStack.getType() != player.getTeam().getColor().getWool()) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    private void onEntityDamage(EntityDamageEvent event) {
        // A game wither takes no damage except direct attacks. Those are handled in
        // onEntityDamageByEntity, which checks teams and counts wither damage.
        if (event.getEntityType() == EntityType.WITHER && event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
            if (event.getEntity() instanceof GameWither) {
                GameWither wither = (GameWither) event.getEntity();
                if (wither.getGame() == game) {
                    event.setCancelled(true);
                }
            }
        } else {
            ArenaPlayer3 player = (ArenaPlayer3) game.getPlayers().getByEntity(event.getEntity());
            if (player != null && !player.isSpectating()) {
                // A fall is handled here only if it would kill, meaning health is at most the
                // final damage. For example, 3 health and 4 fall damage counts, while 5 health and
                // 4 damage is left as normal damage.
                if (event.getCause() == EntityDamageEvent.DamageCause.FALL && player.getPlayer().getHealth() <= event.getFinalDamage()) {
                    for (ArenaPlayer3 gamePlayer : (Iterable<ArenaPlayer3>) game.getPlayers()) {
                        if (player == gamePlayer) {
                            gamePlayer.sendMessage2(Messages2.playerFellYou);
                        } else {
                            gamePlayer.sendMessage2(Messages2.playerFell.replace("%player%", player.getName2()));
                        }
                    }
                    // onDeath runs before the event is cancelled, so the game's own death handling
                    // replaces the vanilla death.
                    player.onDeath();
                    event.setCancelled(true);
                }
            }
        }
    }

    /**
     * A block is protected when it lies within 2 blocks of any wall region, as judged by
     * blockInRange. Callers only check this during the WALLS_FALL phase.
     */
    private boolean isProtectedBlock(Block block) {
        for (CuboidRegion region : (Iterable<CuboidRegion>) game.getWalls()) {
            if (region.blockInRange(block, 2)) return true;
        }
        return false;
    }

    @EventHandler
    private void onProjectileHit(ProjectileHitEvent event) {
        Projectile proyectil = event.getEntity();
        // Only arrows recorded by onEntityShootBow are handled. Removing them here means each
        // arrow's hit counts once, and the entity is despawned at the end whatever it struck.
        if (game.getSpawnedEntities().remove(proyectil)) {
            ArenaPlayer3 player = (ArenaPlayer3) game.getPlayers().getByObject(proyectil.getShooter());
            if (player != null && !player.isSpectating()) {
                // Arrows never break blocks or do area damage when they hit a wither. The shooter
                // gets a refusal sound and message instead.
                if (event.getHitEntity() != null && event.getHitEntity().getType() == EntityType.WITHER) {
                    player.playSound3(Sound.ENTITY_VILLAGER_NO, 1, 1);
                    player.sendMessage3(Messages2.witherDamageByArrow);
                } else if (event.getHitBlock() != null && BlockUtil.isBreakable(event.getHitBlock().getType())) {
                    Location location = event.getHitBlock().getLocation();
                    // Each breakable block within a radius-2 sphere of the hit block is checked
                    // against the same rules as a player breaking it by hand. The filter passed as
                    // the second argument skips unbreakable blocks before the consumer runs.
                    new SphereRegion(location, 2).forEachBlock((Consumer<Block>) block -> {
                        // Player-placed blocks are always cleared, before any protection check,
                        // once their state is saved for later restore.
                        if (game.placedBlocks.remove(block)) {
                            game.getBlockRestores().add(block.getState());
                            location.getWorld().playEffect(block.getLocation(), Effect.STEP_SOUND, block.getType());
                            block.setType(Material.AIR);
                            return;
                        }
                        if (game.getPhase() == GamePhase.WALLS_FALL && isProtectedBlock(block)) return;
                        if (game.getPhase() != GamePhase.DEATH_MATCH) {
                            Location location2 = block.getLocation();
                            for (GameTeam2 team : game.getTeams()) {
                                Location teamSpawn = team.getSpawn();
                                GameWither wither = team.getWither();
                                // Until DEATH_MATCH, blocks near a living wither or a living
                                // team's spawn floor are spared. The wither zone is a squared
                                // distance of at most 24, about 4.9 blocks. The spawn zone is the
                                // single layer one below the spawn's block Y, within a squared
                                // distance of 64 (8 blocks). For example, a spawn at y=65 shields
                                // y=64.
                                if (wither.isAlive() && wither.getLocation().distanceSquared(location2) <= 24) return;
                                if (team.isAlive() && block.getY() == teamSpawn.getBlockY() - 1 && teamSpawn.distanceSquared(location2) <= 64) return;
                            }
                        }
                        // The state must be saved before the block is set to air, or the restore
                        // list would hold air.
                        game.getBlockRestores().add(block.getState());
                        location.getWorld().playEffect(block.getLocation(), Effect.STEP_SOUND, block.getType());
                        block.setType(Material.AIR);
                    }, (Predicate<Block>) block -> BlockUtil.isBreakable(block.getType()));
                }
            }
            proyectil.remove();
        }
    }

    @EventHandler
    private void onBlockBreak(BlockBreakEvent event) {
        Player jugador = event.getPlayer();
        ArenaPlayer3 player = (ArenaPlayer3) game.getPlayers().getByEntity(jugador);
        if (player != null && !player.isSpectating()) {
            Block block = event.getBlock();
            Location location = block.getLocation();
            // Outside the arena region a participant cannot break anything. Inside it,
            // player-placed blocks skip every protection check.
            if (!game.getRegion().containsLocation(location)) {
                event.setCancelled(true);
                jugador.sendMessage(Messages2.blockBreakGeneric);
            } else {
                if (game.placedBlocks.remove(block)) {
                    // The whole group connected to the broken block is saved and untracked. Every
                    // block except the broken one is set to air by hand, since the event itself
                    // removes that block after the handler returns.
                    BlockUtil.forEachConnected(block, b -> {
                        game.getBlockRestores().add(b.getState());
                        if (b != block) b.setType(Material.AIR);
                        game.getBlockTracker().remove(b);
                    });
                } else {
                    // For original map blocks, the wall check comes first, only during WALLS_FALL.
                    // After it come the wither-radius and spawn-floor checks, which apply until
                    // DEATH_MATCH with the same distances as in onProjectileHit.
                    if (game.getPhase() == GamePhase.WALLS_FALL && isProtectedBlock(block)) {
                        jugador.sendMessage(Messages2.blockBreakWall);
                        event.setCancelled(true);
                        return;
                    }
                    if (game.getPhase() != GamePhase.DEATH_MATCH) {
                        for (GameTeam2 team : game.getTeams()) {
                            Location teamSpawn = team.getSpawn();
                            GameWither wither = team.getWither();
                            if (wither.isAlive() && wither.getLocation().distanceSquared(location) <= 24) {
                                event.setCancelled(true);
                                jugador.sendMessage(Messages2.blockBreakMiniWither);
                                return;
                            }
                            if (team.isAlive() && block.getY() == teamSpawn.getBlockY() - 1 && teamSpawn.distanceSquared(location) <= 64) {
                                event.setCancelled(true);
                                jugador.sendMessage(Messages2.blockBreakGeneric);
                                return;
                            }
                        }
                    }
                    // Map blocks that pass every check are removed along with their connected
                    // group, just like placed blocks, and each state is saved for restore first.
                    BlockUtil.forEachConnected(block, b -> {
                        game.getBlockRestores().add(b.getState());
                        if (b != block) b.setType(Material.AIR);
                        game.getBlockTracker().remove(b);
                    });
                }
            }
        }
    }

    @EventHandler
    private void onBlockPlace(BlockPlaceEvent event) {
        Player jugador = event.getPlayer();
        ArenaPlayer3 player = (ArenaPlayer3) game.getPlayers().getByEntity(jugador);
        if (player != null && !player.isSpectating()) {
            Block block = event.getBlock();
            Location location = block.getLocation();
            // Placing outside the region, or outside what the tracker still holds, is refused.
            if (!game.getRegion().containsLocation(location) || game.getBlockTracker().isOutside(event.getBlockPlaced())) {
                event.setCancelled(true);
                jugador.sendMessage(Messages2.blockPlaceGeneric);
                return;
            }
            // The wall and wither checks match those for breaking. The spawn-floor rule is not
            // applied here.
            if (game.getPhase() == GamePhase.WALLS_FALL && isProtectedBlock(block)) {
                jugador.sendMessage(Messages2.blockPlaceWall);
                event.setCancelled(true);
                return;
            }
            if (game.getPhase() != GamePhase.DEATH_MATCH) {
                for (GameTeam2 team : game.getTeams()) {
                    GameWither wither = team.getWither();
                    if (wither.isAlive() && wither.getLocation().distanceSquared(location) <= 24) {
                        event.setCancelled(true);
                        jugador.sendMessage(Messages2.blockPlaceMiniWither);
                        return;
                    }
                }
            }
            // The replaced state, usually air, is saved so that restoring undoes the placement.
            // The new block then joins the tracker and placedBlocks, which lets breaks and arrow
            // hits remove it freely.
            game.getBlockRestores().add(event.getBlockReplacedState());
            game.getBlockTracker().insert(event.getBlockPlaced());
            game.placedBlocks.add(event.getBlockPlaced());
        }
    }

    @EventHandler
    private void onExplosionPrime(ExplosionPrimeEvent event) {
        // Only skulls fired by a game wither are taken over. The vanilla explosion is cancelled so
        // that no blocks are destroyed, and the effects, knockback and damage are applied by hand.
        if (event.getEntityType() == EntityType.WITHER_SKULL) {
            WitherSkull skull = (WitherSkull) event.getEntity();
            if (skull.getShooter() instanceof GameWither) {
                event.setCancelled(true);
                GameWither wither = (GameWither) skull.getShooter();
                GameTeam2 team = wither.getTeam();
                Location loc = skull.getLocation();
                for (ArenaPlayer3 gamePlayer : (Iterable<ArenaPlayer3>) game.getPlayers()) {
                    Player player = gamePlayer.getPlayer();
                    player.playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 1, 1);
                    player.spawnParticle(Particle.EXPLOSION_LARGE, loc, 1, 0.2, 0.2, 0.2);
                    double distance;
                    // Everyone in the game sees and hears the blast, but only opposing
                    // non-spectators within a squared distance of 10 (about 3.16 blocks) are hit.
                    // distance keeps the squared value.
                    if (gamePlayer.isSpectating() || gamePlayer.getTeam() == team || (distance = player.getLocation().distanceSquared(loc)) > 10.0) continue;
                    // Knockback points away from the skull horizontally, with Y forced to 0.5.
                    // After the 1.1 multiplier the upward speed is 0.55.
                    Vector blowVector = player.getLocation().subtract(loc).toVector().normalize();
                    blowVector.setY(0.5);
                    player.setVelocity(blowVector.multiply(1.1));
                    // Damage is 10 minus the squared distance, never below 4. At a squared
                    // distance of 2 it is 8, and at 9 it is 4. A player with more health than that
                    // takes real damage, and otherwise the blast counts as a wither kill, credited
                    // to the last enemy who hit them if one was recorded.
                    if (player.getHealth() > Math.max(4.0, 10.0 - distance)) {
                        player.damage(Math.max(4.0, 10.0 - distance));
                        continue;
                    }
                    ArenaPlayer3 killer = gamePlayer.getKiller();
                    if (killer == null) {
                        for (ArenaPlayer3 gamePlayer2 : (Iterable<ArenaPlayer3>) game.getPlayers()) {
                            if (gamePlayer == gamePlayer2) {
                                gamePlayer2.sendMessage2(team.replacePlaceholders(Messages2.witherKilledYou));
                            } else {
                                gamePlayer2.sendMessage2(team.replacePlaceholders(Messages2.witherKilledPlayer).replace("%player%", gamePlayer.getName2()));
                            }
                        }
                    } else {
                        for (ArenaPlayer3 gamePlayer2 : (Iterable<ArenaPlayer3>) game.getPlayers()) {
                            if (gamePlayer == gamePlayer2) {
                                gamePlayer2.sendMessage2(team.replacePlaceholders(Messages2.witherKilledYouWithHelp).replace("%damager%", killer.getName2()));
                            } else {
                                gamePlayer2.sendMessage2(team.replacePlaceholders(Messages2.witherKilledPlayerWithHelp).replace("%player%", gamePlayer.getName2()).replace("%damager%", killer.getName2()));
                            }
                        }
                    }
                    // onDeath replaces the lethal damage, which is never applied, so no vanilla
                    // death happens.
                    gamePlayer.onDeath();
                }
            }
        }
    }

    @EventHandler
    private void onEntityShootBow(EntityShootBowEvent event) {
        ArenaPlayer3 player = (ArenaPlayer3) game.getPlayers().getByEntity(event.getEntity());
        // The first shot of a player creates one Countdown stored as the "Arrow" data entry. Later
        // shots find that entry and reuse it, so only one refill timer runs per player.
        if (player != null && player.isPlaying()) {
            Player jugador = player.getPlayer();
            if (player.getData("Arrow") == null) {
                // The kit interval is multiplied by 20, so it is taken as seconds at 20 ticks
                // each. An interval of 3 gives a 60-tick countdown.
                Countdown countdown = new Countdown("Arrow", player.getKit().getInterval() * 20);
                countdown.setFinishAction(() -> {
                    ItemStack itemstack = jugador.getInventory().getItem(8);
                    // An empty slot 8 starts as an arrow stack of amount 0, so the increment below
                    // yields exactly one arrow.
                    if (itemstack == null) {
                        itemstack = new ItemStack(Material.ARROW);
                        itemstack.setAmount(0);
                    }
                    itemstack.setAmount(itemstack.getAmount() + 1);
                    // The timer restarts only while the stack is below the kit's arrow count. With
                    // a count of 3, going from 1 to 2 restarts it, while reaching 3 lets it end.
                    if (itemstack.getAmount() < player.getKit().getArrowCount()) countdown.setRemaining(player.getKit().getInterval() * 20);
                    jugador.playSound(jugador.getLocation(), Sound.ENTITY_ITEM_PICKUP, 1, 1);
                    jugador.getInventory().setItem(8, itemstack);
                    jugador.setExp(0.0f);
                });
                // Every 2 ticks the experience bar shows refill progress as 1 minus the remaining
                // fraction. With 30 of 60 ticks left it shows 0.5.
                countdown.setTickAction(2, () -> {
                    // Once the player spectates, the bar is reset and the countdown is forced to
                    // zero with no finish action, so no more arrows are given.
                    if (player.isSpectating()) {
                        jugador.setExp(0.0f);
                        countdown.setRemaining(0);
                        countdown.setFinishAction(null);
                        return;
                    }
                    if (countdown.getRemaining() > 0) jugador.setExp(1.0f - ((float) countdown.getRemaining() / (player.getKit().getInterval() * 20)));
                });
                player.addData(countdown);
            }
            // The vanilla projectile is swapped for one from the game's entity factory with the
            // same velocity. Recording it in spawnedEntities lets onProjectileHit and
            // onEntityDeath recognise it.
            event.setProjectile(game.getGameType().getEntityFactory().spawnArrow(player, event.getProjectile().getVelocity()));
            game.getSpawnedEntities().add(event.getProjectile());
            player.setArrowsShot(player.getArrowsShot() + 1);
        }
    }

    @EventHandler
    private void onPlayerMove(PlayerMoveEvent event) {
        Player jugador = event.getPlayer();
        ArenaPlayer3 player = (ArenaPlayer3) game.getPlayers().getByEntity(jugador);
        if (player != null) {
            Location to = event.getTo();
            Location from = event.getFrom();
            // Moves within one block are ignored. Leaving the region is checked only when the
            // block coordinates change.
            if (to.getBlockX() != from.getBlockX() || to.getBlockY() != from.getBlockY() || to.getBlockZ() != from.getBlockZ()) {
                if (game.getRegion().containsLocation(to)) return;
                // Spectators who leave the region are kept flying and sent back to the game spawn.
                if (player.isSpectating()) {
                    jugador.setFlying(true);
                    event.setTo(game.getSpawn());
                    return;
                }
                if (game.getState() == GameState.IN_GAME) {
                    // Falling below the region floor counts as a void death. The player is moved
                    // to their team spawn, and the last enemy who hit them, if any, is credited in
                    // the messages before onDeath. Any other exit during IN_GAME is undone by
                    // sending the player back to where they came from, and outside IN_GAME no
                    // limit is applied.
                    if (to.getBlockY() < game.getRegion().getMin().getBlockY()) {
                        event.setTo(player.getTeam().getSpawn());
                        ArenaPlayer3 killer = player.getKiller();
                        for (ArenaPlayer3 gamePlayer : (Iterable<ArenaPlayer3>) game.getPlayers()) {
                            if (killer == null) {
                                if (player == gamePlayer) {
                                    gamePlayer.sendMessage2(Messages2.playerFellYou);
                                } else {
                                    gamePlayer.sendMessage2(Messages2.playerFell.replace("%player%", player.getName2()));
                                }
                            } else {
                                if (player == gamePlayer) {
                                    gamePlayer.sendMessage2(Messages2.playerVoidYou.replace("%damager%", killer.getName2()));
                                } else if (gamePlayer == killer) {
                                    gamePlayer.playSound3(Sound.ENTITY_ARROW_HIT_PLAYER, 1, 1);
                                    // Only the killer's message shows the kit heal amount. This
                                    // handler does not apply any healing.
                                    gamePlayer.sendMessage2(Messages2.playerVoidByYou.replace("%player%", player.getName2()).concat(" §a+" + gamePlayer.getKit().getHealAmount() + "§c❤"));
                                } else {
                                    gamePlayer.sendMessage2(Messages2.playerVoidByPlayer.replace("%damager%", killer.getName2()).replace("%player%", player.getName2()));
                                }
                            }
                        }
                        player.onDeath();
                    } else event.setTo(event.getFrom());
                }
            }
        }
    }

    @EventHandler
    private void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Hits on this game's wither are allowed only from a playing member of another team. Any
        // other source, including non-players and teammates, is cancelled.
        if (event.getEntityType() == EntityType.WITHER && event.getEntity() instanceof GameWither) {
            GameWither wither = (GameWither) event.getEntity();
            if (wither.getGame() == game) {
                GameTeam2 team = wither.getTeam();
                ArenaPlayer3 player = (ArenaPlayer3) game.getPlayers().getByEntity(event.getDamager());
                if (player == null || player.getTeam() == team || !player.isPlaying()) {
                    event.setCancelled(true);
                    return;
                }
                // Wither damage is added as a whole number with the fraction dropped, so a 5.7 hit
                // adds 5.
                player.setWitherDamage(player.getWitherDamage() + (int) event.getDamage());
                // The low-health warning goes to the wither's team once, on the hit that crosses
                // 30. For example, going from 35 to 29 triggers it, but a later hit from 29 to 20
                // does not.
                if (wither.getHealth() > 30.0 && wither.getHealth() - event.getDamage() <= 30.0) {
                    team.getMembers().forEach((Consumer<ArenaPlayer>) m -> m.sendActionBar2(Messages2.witherLowHp));
                }
                // A killing hit removes the wither by hand and cancels the event, so the vanilla
                // death never runs. The title times are 20, 45 and 20 ticks. checkWinner runs
                // after the announcements.
                if (wither.getHealth() <= event.getDamage()) {
                    wither.remove();
                    event.setCancelled(true);
                    player.setWitherKills(player.getWitherKills() + 1);
                    for (ArenaPlayer3 gamePlayer : (Iterable<ArenaPlayer3>) game.getPlayers()) {
                        gamePlayer.playSound3(Sound.ENTITY_WITHER_DEATH, 1, 1);
                        if (gamePlayer.getTeam() == team) {
                            gamePlayer.showTitle(Messages2.witherDiedTitle, Messages2.witherDiedSubtitle, 20, 60 - 15, 20);
                        } else {
                            gamePlayer.showTitle(team.replacePlaceholders(Messages2.witherDied), "", 20, 60 - 15, 20);
                        }
                        if (gamePlayer == player) {
                            gamePlayer.sendMessage3(team.replacePlaceholders(Messages2.witherKilledByYou));
                        } else {
                            gamePlayer.sendMessage3(team.replacePlaceholders(Messages2.witherKilledByPlayer).replace("%damager%", player.getName2()));
                        }
                    }
                    game.checkWinner();
                }
            }
        } else {
            ArenaPlayer3 player = (ArenaPlayer3) game.getPlayers().getByEntity(event.getEntity());
            if (player != null && player.isPlaying()) {
                Player jugador = player.getPlayer();
                // The health left after this hit decides if it kills. A hit is credited only when
                // it comes from a playing member of another team, and that player becomes the
                // killer used for later void and wither deaths.
                double health = jugador.getHealth() - event.getFinalDamage();
                if (event.getDamager() instanceof Projectile) {
                    ArenaPlayer3 damager = (ArenaPlayer3) game.getPlayers().getByObject(((Projectile) event.getDamager()).getShooter());
                    if (damager != null && player.getTeam() != damager.getTeam() && damager.isPlaying()) {
                        player.setKiller(damager);
                        damager.setArrowsHit(damager.getArrowsHit() + 1);
                        if (health <= 0) {
                            // A lethal hit gives the damager one score point, sends kill messages
                            // and calls onDeath. The final setCancelled then stops the vanilla
                            // death.
                            damager.setScore(damager.getScore() + 1);
                            for (ArenaPlayer3 gamePlayer : (Iterable<ArenaPlayer3>) game.getPlayers()) {
                                if (gamePlayer == player) {
                                    gamePlayer.sendMessage2(Messages2.playerShotYou.replace("%damager%", damager.getName2()));
                                } else if (gamePlayer == damager) {
                                    gamePlayer.sendMessage2(Messages2.playerShotByYou.replace("%damager%", player.getName2()).concat(" §a+" + gamePlayer.getKit().getHealAmount() + "§c❤"));
                                } else {
                                    gamePlayer.sendMessage2(Messages2.playerShotByPlayer.replace("%damager%", damager.getName2()).replace("%player%", player.getName2()));
                                }
                            }
                            player.onDeath();
                        } else {
                            damager.sendMessage3(Messages2.playerShotByYouHp.replace("%player%", player.getName2()).replace("%health%", TextUtil.formatDecimal(health)));
                            // a hit that does not kill keeps its normal damage
                            return;
                        }
                    }
                } else {
                    if (event.getDamager().getType() == EntityType.PLAYER && player.isPlaying()) {
                        ArenaPlayer3 damager = (ArenaPlayer3)game.getPlayers().getByEntity(event.getDamager());
                        if (damager != null && player.getTeam() != damager.getTeam() && damager.isPlaying()) {
                            player.setKiller(damager);
                            if (health <= 0) {
                                damager.setScore(damager.getScore() + 1);
                                damager.playSound3(Sound.ENTITY_ARROW_HIT_PLAYER, 1, 1);
                                for (ArenaPlayer3 gamePlayer : (Iterable<ArenaPlayer3>) game.getPlayers()) {
                                    if (gamePlayer == player) {
                                        gamePlayer.sendMessage2(Messages2.playerKilledYou.replace("%damager%", damager.getName2()));
                                    } else if (gamePlayer == damager) {
                                        gamePlayer.sendMessage2(Messages2.playerKilledByYou.replace("%damager%", player.getName2()).concat(" §a+" + gamePlayer.getKit().getHealAmount() + "§c❤"));
                                    } else {
                                        gamePlayer.sendMessage2(Messages2.playerKilledByPlayer.replace("%damager%", damager.getName2()).replace("%player%", player.getName2()));
                                    }
                                }
                                player.onDeath();
                            } else {
                                // a hit that does not kill keeps its normal damage
                                return;
                            }
                        }
                    }
                }
                // Reached after every game-handled kill. It also cancels any hit on a playing
                // player that is not from an enemy player or enemy projectile, including hits from
                // mobs and teammates.
                event.setCancelled(true);
            }
        }
    }
}
