/*
 * Handles Bukkit events for one prop-hunt arena. Hiders take over armor-stand disguises and fire a
 * cooldown-gated left-click ability, and a hider hit while at 2 health or less turns into a
 * seeker. Every handler looks players up through arena.getPlayers() and acts only on arena members
 * or on the arena's disguise entities. State is shared through the arena (disguise list, team
 * data, restore queue) and through named components on each HideSeekPlayer. "Ability" gates
 * abilities, "Camouflaged" marks a mounted hider and blocks disguise swaps, and "Stun" blocks a
 * seeker's attacks.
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

/**
 * Bound to one arena for its lifetime; every handler reads players, teams and disguises from it.
 */
public final class PropHuntListener implements Listener {

    private PropHuntArena arena;

    public PropHuntListener(PropHuntArena arena) {
        this.arena = arena;
    }

    /**
     * Removes projectiles fired by arena players once they hit a block, so none stay stuck in the
     * map; projectiles that hit an entity are left to the damage handlers.
     */
    @EventHandler
    private void onProjectileHit(ProjectileHitEvent event) {
        if (arena.getPlayers().containsShooter(event.getEntity().getShooter())) {
            if (event.getHitBlock() != null) {
                event.getEntity().remove();
            }
        }
    }

    /**
     * Cancels any damage to arena players whose cause is not CUSTOM, and all damage to the arena's
     * disguise stands. Neither this handler nor onEntityDamageByEntity checks isCancelled, so
     * seeker hits are still processed there even though their vanilla damage is cancelled here.
     */
    @EventHandler
    private void onEntityDamage(EntityDamageEvent event) {
        if (arena.getPlayers().containsEntity(event.getEntity())) {
            if (event.getCause() != DamageCause.CUSTOM) {
                event.setCancelled(true);
            }
        }
        // A stand is protected only while it is in getDisguiseEntities; once a kill drops it from
        // that list, this check no longer covers it.
        if (event.getEntityType() == EntityType.ARMOR_STAND) {
            if (arena.getDisguiseEntities().contains(event.getEntity())) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * HIGH priority runs after NORMAL-priority handlers, so this format takes precedence over
     * theirs. In private-chat mode during IN_GAME, the line becomes the team prefix, then %1$s
     * (sender's display name), then %2$s (message).
     */
    @EventHandler(priority = EventPriority.HIGH)
    private void onPlayerChat(AsyncPlayerChatEvent event) {
        if (arena.getArcade().isChatPrivate()) {
            HideSeekPlayer hsPlayer = arena.getPlayers().get(event.getPlayer());
            if (hsPlayer != null) {
                if (arena.getState() == GameState.IN_GAME) {
                    event.setFormat(hsPlayer.getTeam().getDisplayName() + " %1$s§f: %2$s");
                }
            }
        }
    }

    /**
     * Cancels every entity right-click by an arena player, then acts only on disguise stands.
     * Seekers holding a blaze rod cycle a marker name on the stand; hiders without an active
     * camouflage move into an unowned stand.
     */
    @EventHandler
    private void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        Player player = event.getPlayer();
        HideSeekPlayer hsPlayer = arena.getPlayers().get(player);
        if (hsPlayer != null) {
            event.setCancelled(true);

            if (arena.getDisguiseEntities().contains(event.getRightClicked())) {
                Disguise rightClicked = (Disguise) event.getRightClicked();
                if (hsPlayer.getTeam() == arena.getSeekerTeam()) {
                    ItemStack itemInMainHand = player.getInventory().getItemInMainHand();
                    // Without a blaze rod in the main hand, a seeker's click does nothing beyond
                    // the cancel above.
                    if (itemInMainHand == null || itemInMainHand.getType() != Material.BLAZE_ROD) {
                        return;
                    }
                    // Marker cycle: no name → NAME_LOCKED (shown) → NAME_UNLOCKED → cleared and
                    // hidden. Any other name also falls to the clearing branch.
                    if (rightClicked.getCustomName() == null) {
                        rightClicked.setCustomName(Messages.NAME_LOCKED);
                        rightClicked.setCustomNameVisible(true);

                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
                        hsPlayer.sendMessage3(Messages.LOCK_MESSAGE.replace("%disguise%", rightClicked.getPreset().getDisplayName()));
                    } else if (rightClicked.getCustomName().equals(Messages.NAME_LOCKED)) {
                        rightClicked.setCustomName(Messages.NAME_UNLOCKED);

                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
                        hsPlayer.sendMessage3(Messages.UNLOCK_MESSAGE.replace("%disguise%", rightClicked.getPreset().getDisplayName()));
                    } else {
                        rightClicked.setCustomName(null);
                        rightClicked.setCustomNameVisible(false);

                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
                        hsPlayer.sendMessage3(Messages.CLEAR_MESSAGE.replace("%disguise%", rightClicked.getPreset().getDisplayName()));
                    }
                } else {
                    // Swapping is refused while the hider is camouflaged. Clicking one's own stand
                    // does nothing; a stand owned by someone else only brings a notice naming its
                    // owner.
                    if (hsPlayer.getComponent("Camouflaged") == null) {
                        if (rightClicked.isOwned()) {
                            if (rightClicked != hsPlayer.getDisguise()) {
                                player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
                                player.sendMessage(Messages.ALREADY_DISGUISED.replace("%owner%", rightClicked.getOwner().getName2()));
                            }
                        } else {
                            // The old disguise is released before the new one is claimed, and this
                            // assumes the hider already holds a disguise. Owner and disguise are
                            // then set on both sides so they point at each other, and the marker
                            // name is cleared so seeker marks don't carry over to the new
                            // occupant.
                            hsPlayer.getDisguise().setOwner(null);
                            hsPlayer.teleportTo(rightClicked.getEyeLocation());

                            rightClicked.setOwner(hsPlayer);
                            hsPlayer.setDisguise(rightClicked);

                            rightClicked.setCustomName(null);
                            rightClicked.setCustomNameVisible(false);

                            hsPlayer.giveSeekerItems();
                            hsPlayer.sendMessage3(Messages.CAMOUFLAGE_MESSAGE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Arrows count as hits by their shooter. The attacker must be a non-spectating arena player
     * with the seeker role and no Stun component. Each landing hit costs 2 health until health is
     * at most 2, and the next hit converts the hider instead: from 20 health, nine hits bring it
     * to 2 and the tenth converts.
     */
    @EventHandler
    private void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        Entity damager = event.getDamager();
        if (damager.getType() == EntityType.ARROW) {
            damager = (Entity) ((Arrow) damager).getShooter();
        }
        HideSeekPlayer attacker = arena.getPlayers().get(damager);
        if (attacker != null && attacker.getSpectateState() == null) {
            if (attacker.getTeam().getRole() == PropHuntRole.SEEKER) {
                if (attacker.getComponent("Stun") != null) {
                    return;
                }
                HideSeekPlayer victim;
                Disguise disguise;
                // A hit on a player gets the disguise from the player. A hit on a stand gets the
                // player from the stand's owner, so an unowned stand leads to no effect.
                if (event.getEntityType() == EntityType.PLAYER) {
                    victim = arena.getPlayers().get(event.getEntity());
                    if (victim.getTeam() == arena.getSeekerTeam()) {
                        return;
                    }
                    disguise = victim.getDisguise();
                } else {
                    if (!arena.getDisguiseEntities().contains(event.getEntity())) {
                        return;
                    }
                    disguise = (Disguise) event.getEntity();
                    victim = disguise.getOwner();
                }
                if (victim != null) {
                    Player player = victim.getPlayer();
                    player.getWorld().playEffect(player.getLocation(), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
                    attacker.playSound2(Sound.ENTITY_ARROW_HIT_PLAYER, 1f, 1f);
                    // Any hit knocks a camouflaged hider off its stand; the Camouflaged timer then
                    // sees the player is no longer riding and ends early.
                    if (victim.getComponent("Camouflaged") != null) {
                        player.leaveVehicle();
                    }
                    // Conversion steps, in order: remove the stand and reset the player, drop the
                    // stand from the disguise list, and give the attacker one point. The player
                    // then moves from hider to seeker in both the data lists and the scoreboard
                    // teams before its team is set. checkRoundStart runs last so it sees the
                    // updated lists.
                    if (player.getHealth() <= 2) {
                        arena.getPlayers().broadcast(Messages.KILLED_GAMER.replace("%gamer%", victim.getTeamName()).replace("%killer%", attacker.getTeamName()));
                        disguise.remove();
                        PlayerHelper.resetPlayer(victim.getPlayer());
                        victim.setDisguise(null);
                        arena.getDisguiseEntities().remove(disguise);

                        attacker.setScore(attacker.getScore() + 1);
                        arena.getHiderTeam().getData().remove(victim);

                        arena.getHiderTeam().getTeam().removeEntry(player.getName());
                        arena.getSeekerTeam().getTeam().addEntry(player.getName());
                        victim.setTeam(arena.getSeekerTeam());
                        arena.getSeekerTeam().getData().add(victim);

                        // The converted player returns to the arena spawn without invisibility,
                        // gets the giveHiderItems kit and is marked not alive; every arena player
                        // is then shown it again.
                        victim.teleportTo(arena.getSpawnLocation());
                        player.removePotionEffect(PotionEffectType.INVISIBILITY);

                        victim.giveHiderItems();
                        victim.setAlive(false);

                        victim.showTitle(Messages.KILL_TITLE, Messages.KILL_SUBTITLE.replace("%killer%", attacker.getName2()), 0, 30, 5);
                        for (HideSeekPlayer gamePlayer : arena.getPlayers()) {
                            gamePlayer.getPlayer().showPlayer(arena.getArcade(), player);
                        }

                        arena.checkRoundStart();
                    } else {
                        // Not yet at the threshold: 2 damage is applied directly, since the hit's
                        // own damage was cancelled in onEntityDamage for not being CUSTOM.
                        player.damage(2);
                    }
                }
            }
        }
    }

    /**
     * Only left-clicks drive abilities; any other action by a non-spectating arena player is
     * swallowed, with use of a clicked block denied. Hiders fire their preset's ability when no
     * "Ability" component is present; seekers left-clicking a block can knock a camouflaged hider
     * out.
     */
    @EventHandler
    private void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        HideSeekPlayer hsPlayer = arena.getPlayers().get(player);
        if (hsPlayer == null || hsPlayer.getSpectateState() != null) {
            return;
        }
        if (event.getAction() != Action.LEFT_CLICK_AIR && event.getAction() != Action.LEFT_CLICK_BLOCK) {
            if (event.getClickedBlock() != null) {
                event.setUseInteractedBlock(Result.DENY);
            }
            return;
        }

        if (hsPlayer.getTeam() == arena.getHiderTeam()) {
            Disguise disguise = hsPlayer.getDisguise();
            ArenaPreset preset = disguise.getPreset();
            AbilityCooldown cooldown = hsPlayer.getComponent("Ability");
            if (cooldown == null) {
                // EXPLODE: every seeker within 5 blocks of the disguise (distanceSquared <= 25) is
                // pushed away from the hider. The offset is normalized, Y is replaced by 0.5 and
                // the vector is scaled by 1.2. A seeker 3 blocks east at equal height gets (3,0,0)
                // → (1,0,0) → (1,0.5,0) → (1.2,0.6,0).
                if (preset.getAbility() == Ability.EXPLODE) {
                    List<String> hitNames = new ArrayList<>();

                    for (HideSeekPlayer gamePlayer : arena.getSeekerTeam().getData()) {
                        if (gamePlayer.getPlayer().getLocation().distanceSquared(disguise.getLocation()) <= 25) {
                            Vector vector = gamePlayer.getPlayer().getLocation().toVector().subtract(player.getLocation().toVector());
                            vector.normalize().setY(0.5);
                            gamePlayer.getPlayer().setVelocity(vector.multiply(1.2));

                            gamePlayer.sendMessage3(Messages.EXPLODE_GAMER.replace("%gamer%", hsPlayer.getName2()));
                            hitNames.add(gamePlayer.getName2());
                        }
                    }
                    // The blast sound plays for every arena player, not only those hit. The hider
                    // then gets a summary listing the hit names, or EXPLODE_NONE.
                    for (HideSeekPlayer gamePlayer : arena.getPlayers()) {
                        gamePlayer.playSound2(Sound.ENTITY_GENERIC_EXPLODE, 1f, 1f);
                    }
                    hsPlayer.sendMessage3(Messages.EXPLODE_SELF);
                    if (hitNames.isEmpty()) {
                        hsPlayer.sendMessage3(Messages.EXPLODE_NONE);
                    } else {
                        hsPlayer.sendMessage3(Messages.EXPLODE_HIT.replace("%hit%", String.join(",", hitNames)));
                    }

                    // Each ability adds a fresh "Ability" component of 300; the null check above
                    // tests for exactly this component.
                    hsPlayer.addComponent(new AbilityCooldown("Ability", 300));
                } else if (preset.getAbility() == Ability.CAMOUFLAGE) {
                    Block block = player.getLocation().getBlock();
                    if (!block.isEmpty()) {
                        return;
                    }
                    arena.getRestoreQueue().add(block.getState());
                    block.setType(preset.getMaterial());
                    player.setAllowFlight(true);

                    // Centres the player on the block (x and z + 0.5, y floored) before mounting
                    // the disguise; the finish action reuses this location to put the player back.
                    Location location = player.getLocation();
                    location.setX(location.getBlockX() + 0.5);
                    location.setY(location.getBlockY());
                    location.setZ(location.getBlockZ() + 0.5);

                    player.teleport(location);
                    disguise.refresh();
                    disguise.addPassenger(player);

                    // Each interval of the "Camouflaged" timer (160) shows the time left on the XP
                    // bar: 160 left gives level 8 and a full bar, 80 gives level 4 and half a bar.
                    // Once the player stops riding, remaining is set to 0 so the finish action
                    // runs early.
                    AbilityCooldown cooldown2 = new AbilityCooldown("Camouflaged", 160);
                    cooldown2.onInterval(1, () -> {
                        if (player.isInsideVehicle()) {
                            player.setLevel(cooldown2.getRemaining() / 20);
                            player.setExp(cooldown2.getRemaining() / 160f);
                        } else {
                            cooldown2.setRemaining(0);
                        }
                    });
                    // On finish: clear the bar, dismount, return to the centred spot, remove
                    // flight, show a break effect in the preset material and set the block back to
                    // air.
                    cooldown2.onFinish(() -> {
                        player.setExp(0f);
                        player.setLevel(0);

                        player.leaveVehicle();
                        player.teleport(location);
                        player.setAllowFlight(false);

                        player.getWorld().playEffect(player.getLocation(), Effect.STEP_SOUND, preset.getMaterial());
                        block.setType(Material.AIR);
                    });
                    // Camouflaged and Ability are separate components, so the ability cooldown
                    // keeps running through the camouflage and after it.
                    hsPlayer.addComponent(cooldown2);
                    hsPlayer.addComponent(new AbilityCooldown("Ability", 300));
                } else if (preset.getAbility() == Ability.STUN) {
                    List<String> hitNames = new ArrayList<>();
                    for (HideSeekPlayer gamePlayer : arena.getSeekerTeam().getData()) {
                        if (gamePlayer.getComponent("Stun") == null) {
                            if (gamePlayer.getPlayer().getLocation().distanceSquared(disguise.getLocation()) <= 25) {
                                float walkSpeed = gamePlayer.getPlayer().getWalkSpeed();
                                ItemStack[] contents = gamePlayer.getPlayer().getInventory().getContents();

                                gamePlayer.getPlayer().setWalkSpeed(0.05f);
                                gamePlayer.getPlayer().getInventory().setContents(new ItemStack[contents.length]);
                                gamePlayer.playSound2(Sound.BLOCK_ANVIL_LAND, 1f, 1f);

                                AbilityCooldown cooldown2 = new AbilityCooldown("Stun", 60);
                                cooldown2.onFinish(() -> {
                                    gamePlayer.getPlayer().getInventory().setContents(contents);
                                    gamePlayer.getPlayer().setWalkSpeed(walkSpeed);
                                });

                                gamePlayer.addComponent(cooldown2);
                                gamePlayer.sendMessage3(Messages.STUN_GAMER.replace("%gamer%", hsPlayer.getName2()));
                                gamePlayer.sendMessage3(Messages.STUNNED);
                                hitNames.add(gamePlayer.getPlayer().getName());
                            }
                        }
                    }

                    hsPlayer.playSound2(Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
                    hsPlayer.sendMessage3(Messages.STUN_SELF);
                    if (hitNames.isEmpty()) {
                        hsPlayer.sendMessage3(Messages.STUN_NONE);
                    } else {
                        hsPlayer.sendMessage3(Messages.STUN_HIT.replace("%hit%", String.join(",", hitNames)));
                    }

                    hsPlayer.addComponent(new AbilityCooldown("Ability", 300));
                }
            } else {
                // On cooldown, the remaining value is divided by 20 with integer division, so 250
                // left shows as 12.
                hsPlayer.sendMessage3(Messages.ABILITY_COOLDOWN.replace("%left%", TextUtils.formatWithCommas(cooldown.getRemaining() / 20)).
                        replace("%ability%", preset.getAbility().getDisplayName()));
                hsPlayer.playSound2(Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
            }
        } else if (hsPlayer.getTeam() == arena.getSeekerTeam() && event.getClickedBlock() != null) {
            for (HideSeekPlayer gamePlayer : arena.getHiderTeam().getData()) {
                if (gamePlayer.getComponent("Camouflaged") != null) {
                    if (LocationUtil.isWithinBlock(gamePlayer.getDisguise().getLocation().add(0, 1.35, 0), event.getClickedBlock())) {
                        gamePlayer.getPlayer().leaveVehicle();
                        break;
                    }
                }
            }
        }
    }
}
