/*
 * Bukkit listener bound to a single HideAndSeekGame; each handler first checks, through the game's
 * manager or its spawned-entity list, that the player or entity belongs to this game. Seekers tag
 * props with a blaze rod, and hiders take over an unowned prop by right-clicking it. A seeker's
 * melee or arrow hit takes 2 health from a hider, and the final hit turns the hider into a seeker.
 * A hider's left-click fires the ability of their prop's type. Named GamePlayer countdowns
 * ("Camouflaged", "Stun", "Ability") carry the state between handlers, and whether each one exists
 * decides which actions are allowed.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event.Result;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public final class PropHuntListener implements Listener {

    private HideAndSeekGame game;

    public PropHuntListener(HideAndSeekGame game) {
        this.game = game;
    }

    @EventHandler
    private void onProjectileHit(ProjectileHitEvent e) {
        // Arrows from this game's shooters are removed only when they hit a block; hits on
        // entities go on to onEntityDamageByEntity.
        if (game.getManager().isManagedShooter(e.getEntity().getShooter()) && e.getHitBlock() != null) {
            e.getEntity().remove();
        }
    }

    @EventHandler
    private void onEntityDamage(EntityDamageEvent event) {
        // Managed entities take no damage except damage with the CUSTOM cause.
        if (game.getManager().isManagedEntity(event.getEntity()) && event.getCause() != DamageCause.CUSTOM) {
            event.setCancelled(true);
        }
        // Armor stands in the game's spawned list are protected from every kind of damage,
        // whatever their cause.
        if (event.getEntityType() == EntityType.ARMOR_STAND) {
            if (game.getSpawnedEntities().contains(event.getEntity())) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    private void onAsyncPlayerChat(final AsyncPlayerChatEvent event) {
        // In the format, %1$s is the sender's display name and %2$s is the message; the team tag
        // is added only while the state is IN_GAME.
        if (game.getArcade().isEnabled()) {
            GamePlayer gamer = (GamePlayer) game.getManager().getGamePlayer(event.getPlayer());
            if (gamer != null) {
                if (game.getState() == GameState.IN_GAME) {
                    event.setFormat(gamer.getTeam().getDisplayName() + " %1$s§f: %2$s");
                }
            }
        }
    }

    @EventHandler
    private void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        Player player = event.getPlayer();
        GamePlayer gamer = (GamePlayer) game.getManager().getGamePlayer(player);
        if (gamer != null) {
            // Any right-click on an entity by a game player is cancelled, even when the entity is
            // not a prop.
            event.setCancelled(true);
            if (game.getSpawnedEntities().contains(event.getRightClicked())) {
                // Everything in getSpawnedEntities is treated as a Marker here.
                Marker marker = (Marker) event.getRightClicked();
                // Seekers always return at the end of this block, whatever they hold, so they
                // never reach the prop-claiming code below.
                if (gamer.getTeam() == game.getSeekers()) {
                    ItemStack item = player.getInventory().getItemInMainHand();
                    if (item != null && item.getType() == Material.BLAZE_ROD) {
                        // Cycles the marker's label: none -> checked -> suspicious -> none
                        if (marker.getCustomName() == null) {
                            marker.setCustomName(Messages.markedChecked);
                            marker.setCustomNameVisible(true);
                            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
                            gamer.sendMessage(Messages.markedAsChecked.replace("%disguise%", marker.getPropType().getDisguiseName()));
                            return;
                        }
                        if (marker.getCustomName().equals(Messages.markedChecked)) {
                            marker.setCustomName(Messages.markedSuspicious);
                            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
                            gamer.sendMessage(Messages.markedAsSuspicious.replace("%disguise%", marker.getPropType().getDisguiseName()));
                            return;
                        }
                        // Any name other than null or the checked label, including the suspicious
                        // label, resets the marker to having no label.
                        marker.setCustomName(null);
                        marker.setCustomNameVisible(false);
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
                        gamer.sendMessage(Messages.markedAsNone.replace("%disguise%", marker.getPropType().getDisguiseName()));
                    }
                    return;
                }
                // A hider cannot switch props while a Camouflaged countdown is running.
                if (gamer.getCountdown("Camouflaged") == null) {
                    if (marker.isOwned()) {
                        // Clicking your own prop does nothing; clicking a prop owned by someone
                        // else names its owner.
                        if (marker != gamer.getProp()) {
                            player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1, 1);
                            player.sendMessage(Messages.propAlreadyOwned.replace("%owner%", marker.getOwner().getName()));
                        }
                    } else {
                        // The current prop is released first, which needs getProp to be non-null,
                        // so the old prop can be claimed again. The spawn then moves to the new
                        // prop's eye location, and any seeker tag on the new prop is cleared.
                        gamer.getProp().setOwner(null);
                        gamer.setSpawn(marker.getEyeLocation());
                        marker.setOwner(gamer);
                        gamer.setProp(marker);
                        marker.setCustomName(null);
                        marker.setCustomNameVisible(false);
                        gamer.applyDisguise();
                        gamer.sendMessage(Messages.propDisguisedAs);
                    }
                }
            }
        }
    }

    @EventHandler
    private void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        Entity damager = event.getDamager();
        // Arrow hits count as hits by the shooter
        if (damager.getType() == EntityType.ARROW) {
            // Arrows whose shooter is not an entity, such as a block source, are ignored.
            if (!(((Arrow) damager).getShooter() instanceof Entity)) {
                return;
            }
            damager = (Entity) ((Arrow) damager).getShooter();
        }
        GamePlayer killer = (GamePlayer) game.getManager().getGamePlayer(damager);
        // Only seekers without a captor can land hits, and a seeker with a Stun countdown running
        // is blocked as well.
        if (killer != null && killer.getCaptor() == null && killer.getTeam().getRole() == Role.SEEKER) {
            if (killer.getCountdown("Stun") != null) {
                return;
            }
            GamePlayer victim;
            Marker lastHolder;

            // A direct hit on a hider uses that hider's prop; a hit on a prop entity uses the
            // prop's owner, which is null for an unowned prop.
            if (event.getEntityType() == EntityType.PLAYER) {
                victim = (GamePlayer) game.getManager().getGamePlayer(event.getEntity());
                // Seekers hitting seekers or players outside the game is ignored.
                if (victim == null || victim.getTeam() == game.getSeekers()) {
                    return;
                }
                lastHolder = victim.getProp();
            } else {
                if (!game.getSpawnedEntities().contains(event.getEntity())) {
                    return;
                }
                lastHolder = (Marker) event.getEntity();
                victim = lastHolder.getOwner();
            }
            // A hit on an unowned prop has no victim and does nothing.
            if (victim != null) {
                final Player player = victim.getPlayer();
                player.getWorld().playEffect(player.getLocation(), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
                killer.playSound(Sound.ENTITY_ARROW_HIT_PLAYER, 1, 1);
                if (victim.getCountdown("Camouflaged") != null) {
                    // Leaving the vehicle ends camouflage early, because the Camouflaged tick task
                    // sets remaining to 0 once the player is no longer riding.
                    player.leaveVehicle();
                }
                // Each hit removes 2 health while more than 2 remains. A hider at 20 health drops
                // to 2 after nine hits, and the tenth hit converts them.
                if (player.getHealth() > 2) {
                    player.damage(2);
                } else {
                    // The hider is found and joins the seekers
                    game.getManager().broadcast(Messages.hiderDiscoveredByKiller.replace("%gamer%", victim.getDisplayName()).replace("%killer%", killer.getDisplayName()));
                    // The prop entity is removed and also dropped from the spawned list, so later
                    // lookups and tagging no longer find it.
                    lastHolder.remove();
                    GamePlayer killed = victim;
                    PlayerReset.reset(victim.getPlayer());
                    victim.setProp(null);
                    game.getSpawnedEntities().remove(lastHolder);
                    killer.setKills(killer.getKills() + 1);
                    // Team membership is kept in two places, the tracked PlayerList and the
                    // scoreboard team, and both are moved here.
                    game.getHiders().getTracked().remove(victim);
                    game.getHiders().getScoreboardTeam().removeEntry(player.getName());
                    game.getSeekers().getScoreboardTeam().addEntry(player.getName());
                    victim.setTeam(game.getSeekers());
                    game.getSeekers().getTracked().add(victim);
                    victim.setSpawn(game.getSpawn());
                    player.removePotionEffect(PotionEffectType.INVISIBILITY);
                    victim.reset();
                    victim.setAlive(false);
                    victim.sendTitle(Messages.hiderKilledTitle, Messages.hiderKilledSubtitle.replace("%killer%", killer.getName()),
                            0, 30, 5);
                    // Makes the converted player visible again to every player in the game.
                    for (GamePlayer gamer : game.getManager()) {
                        gamer.getPlayer().showPlayer(game.getArcade(), player);
                    }
                    // Checks the result again now that the team sizes have changed.
                    game.checkWinner();
                }
            }
        }
    }

    @EventHandler
    private void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        GamePlayer gamer = (GamePlayer) game.getManager().getGamePlayer(player);
        if (gamer != null && gamer.getCaptor() == null) {
            // Right-clicks and other non-left-click actions are blocked from using the clicked
            // block, but the event itself is not cancelled.
            if (event.getAction() != Action.LEFT_CLICK_AIR && event.getAction() != Action.LEFT_CLICK_BLOCK) {
                if (event.getClickedBlock() != null) {
                    event.setUseInteractedBlock(Result.DENY);
                }
            } else {
                if (gamer.getTeam() == game.getHiders()) {
                    final Marker prop = gamer.getProp();
                    final PropType propType = prop.getPropType();
                    final Countdown countdown = gamer.getCountdown("Ability");
                    // All three abilities share one "Ability" cooldown of 5 * 60 = 300 ticks,
                    // which is 15 seconds.
                    if (countdown == null) {
                        if (propType.getAbility() == Ability.EXPLODE) {
                            List<String> hit = new ArrayList<>();
                            for (GamePlayer target : game.getSeekers().getTracked()) {
                                // A distance squared of 25 or less means within 5 blocks of the
                                // prop. The push direction, however, is measured from the hider's
                                // own position.
                                if (target.getPlayer().getLocation().distanceSquared(prop.getLocation()) <= 25) {
                                    Vector vector = target.getPlayer().getLocation().toVector().subtract(player.getLocation().toVector());
                                    // The vector is normalized, its Y is set to 0.5, and it is
                                    // multiplied by 1.2. A seeker 3 blocks east gets (3,0,0) →
                                    // (1,0.5,0) → (1.2,0.6,0).
                                    vector.normalize().setY(0.5);
                                    target.getPlayer().setVelocity(vector.multiply(1.2));
                                    target.sendMessage(Messages.abilityExplodedUsedOnYou.replace("%gamer%", gamer.getName()));
                                    hit.add(target.getName());
                                }
                            }
                            for (GamePlayer g : game.getManager()) {
                                g.playSound(Sound.ENTITY_GENERIC_EXPLODE, 1, 1);
                            }
                            gamer.sendMessage(Messages.abilityExplodedUsedByYou);
                            if (hit.isEmpty()) {
                                gamer.sendMessage(Messages.abilityExplodedNoHit);
                            } else {
                                gamer.sendMessage(Messages.abilityExplodedYouHit.replace("%hit%", String.join(",", hit)));
                            }
                            gamer.addCountdown(new Countdown("Ability", 5 * 60));
                        } else if (propType.getAbility() == Ability.CAMOUFLAGE) {
                            // Camouflage needs an empty block at the hider's feet; otherwise
                            // nothing happens and no cooldown is charged.
                            final Block block = player.getLocation().getBlock();
                            if (block.isEmpty()) {
                                // The block's current state is saved in the game's block-state
                                // list before the block is replaced with the prop material.
                                game.getBlockStates().add(block.getState());
                                block.setType(propType.getMaterial());
                                player.setAllowFlight(true);
                                final Location location = player.getLocation();
                                // Centers the player on the block; for example, x 12.3 becomes
                                // 12.5 and y is floored to the block's Y.
                                location.setX(location.getBlockX() + 0.5);
                                location.setY(location.getBlockY());
                                location.setZ(location.getBlockZ() + 0.5);
                                player.teleport(location);
                                // The prop is hidden and the player rides it; being inside this
                                // vehicle is what the tick task below checks.
                                prop.hide();
                                prop.addPassenger(player);
                                // 8 * 20 = 160 ticks, or 8 seconds. Each tick, the level shows the
                                // seconds left and the exp bar shows the fraction left; at 80
                                // remaining that is level 4 and a half-full bar.
                                final Countdown countdown2 = new Countdown("Camouflaged", 8 * 20);
                                countdown2.everyTicks(1, () -> {
                                    if (player.isInsideVehicle()) {
                                        player.setLevel(countdown2.getRemaining() / 20);
                                        player.setExp(countdown2.getRemaining() / (8 * 20F));
                                    } else {
                                        countdown2.setRemaining(0);
                                    }
                                });
                                // When the countdown ends, the player is dismounted and returned
                                // to the centered spot, flight is turned off, and the camouflage
                                // block is set to air.
                                countdown2.onFinish(() -> {
                                    player.setExp(0);
                                    player.setLevel(0);
                                    player.leaveVehicle();
                                    player.teleport(location);
                                    player.setAllowFlight(false);
                                    player.getWorld().playEffect(player.getLocation(), Effect.STEP_SOUND, propType.getMaterial());
                                    block.setType(Material.AIR);
                                });
                                gamer.addCountdown(countdown2);
                                gamer.addCountdown(new Countdown("Ability", 5 * 60));
                            }
                        } else if (propType.getAbility() == Ability.STUN) {
                            List<String> hit = new ArrayList<>();
                            for (GamePlayer target : game.getSeekers().getTracked()) {
                                // Seekers who are already stunned are skipped. A second stun would
                                // capture their emptied inventory, and that empty inventory would
                                // be what gets restored.
                                if (target.getCountdown("Stun") == null) {
                                    if (target.getPlayer().getLocation().distanceSquared(prop.getLocation()) <= 25) {
                                        final float walkSpeed = target.getPlayer().getWalkSpeed();
                                        // The inventory and walk speed are captured before they
                                        // change, and the onFinish callback restores them after 3
                                        // * 20 = 60 ticks. The value 0.05 is a quarter of Bukkit's
                                        // default walk speed of 0.2.
                                        final ItemStack[] contents = target.getPlayer().getInventory().getContents();
                                        target.getPlayer().setWalkSpeed(0.05F);
                                        // A new array of the same length holds only nulls, so
                                        // every slot is cleared.
                                        target.getPlayer().getInventory().setContents(new ItemStack[contents.length]);
                                        target.playSound(Sound.BLOCK_ANVIL_LAND, 1, 1);
                                        final Countdown stun = new Countdown("Stun", 3 * 20);
                                        stun.onFinish(() -> {
                                            target.getPlayer().getInventory().setContents(contents);
                                            target.getPlayer().setWalkSpeed(walkSpeed);
                                        });
                                        target.addCountdown(stun);
                                        target.sendMessage(Messages.abilityStunUsedOnYou.replace("%gamer%", gamer.getName()));
                                        target.sendMessage(Messages.abilityStunnedFor);
                                        hit.add(target.getPlayer().getName());
                                    }
                                }
                            }
                            gamer.playSound(Sound.BLOCK_NOTE_BLOCK_PLING, 1.0F, 1.0F);
                            gamer.sendMessage(Messages.abilityStunUsedByYou);
                            if (hit.isEmpty()) {
                                gamer.sendMessage(Messages.abilityStunNoHit);
                            } else {
                                gamer.sendMessage(Messages.abilityStunYouHit.replace("%hit%", String.join(",", hit)));
                            }
                            gamer.addCountdown(new Countdown("Ability", 5 * 60));
                        }
                    } else {
                        // The remaining ticks are shown as seconds; for example, 100 ticks left is
                        // formatted as 5 seconds.
                        gamer.sendMessage(Messages.abilityCooldown
                                .replace("%left%", SignUtil.formatTime(countdown.getRemaining() / 20))
                                .replace("%ability%", propType.getAbility().getName()));
                        gamer.playSound(Sound.ENTITY_ENDERMAN_TELEPORT, 1, 1);
                    }
                    return;
                }
                if (gamer.getTeam() == game.getSeekers() && event.getClickedBlock() != null) {
                    // Hitting a camouflaged hider's block knocks them out of it
                    for (GamePlayer hider : game.getHiders().getTracked()) {
                        // Only the first camouflaged hider whose raised prop position is near the
                        // clicked block is knocked out; the return stops the search there.
                        if (hider.getCountdown("Camouflaged") != null
                                && LocationUtil.isNear(hider.getProp().getLocation().add(0, 1.35D, 0), event.getClickedBlock())) {
                            hider.getPlayer().leaveVehicle();
                            return;
                        }
                    }
                }
            }
        }
    }

}
