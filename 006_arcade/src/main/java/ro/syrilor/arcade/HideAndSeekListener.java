/*
 * Handles game events for one hide-and-seek round. The game registers this listener in start() and
 * unregisters it in stop(). It keeps play-zone chunks loaded and blocks ordinary damage to players
 * and props. It also runs the round's actions: seekers mark props with a blaze rod, hiders switch
 * to free props, and seeker hits wear hiders down until they are found and join the seekers. A
 * hider's left-click uses their prop's explode, camouflage or stun ability, each followed by a
 * 300-tick Ability cooldown.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public final class HideAndSeekListener implements Listener {
	private HideAndSeekGame game;
	
	public HideAndSeekListener(final HideAndSeekGame game) {
		this.game = game;
	}
	
	@EventHandler
	private void onChunkUnload(final ChunkUnloadEvent event) {
		final Chunk chunk;
		// Chunks inside the play zone stay loaded, so the props and the players inside them are
		// not unloaded.
		if (this.game.getRegion().containsChunk((chunk = event.getChunk()).getX(), chunk.getZ())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	private void onProjectileHit(final ProjectileHitEvent event) {
		// Arrows and other projectiles shot by game players are removed on impact.
		if (this.game.getPlayers().containsShooter(event.getEntity().getShooter())) {
			event.getEntity().remove();
		}
	}
	
	@EventHandler
	private void onEntityDamage(final EntityDamageEvent event) {
		// Only CUSTOM damage gets through, which is what player.damage(2.0) in
		// onEntityDamageByEntity produces. Ordinary melee and arrow hits are cancelled here, yet
		// onEntityDamageByEntity still receives them, because it does not ignore cancelled events.
		if (this.game.getPlayers().containsEntity(event.getEntity()) && event.getCause() != EntityDamageEvent.DamageCause.CUSTOM) {
			event.setCancelled(true);
		}
		if (event.getEntityType() == EntityType.ARMOR_STAND && this.game.getPropEntities().contains(event.getEntity())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	private void onChat(final AsyncPlayerChatEvent event) {
		HuntPlayer hunter;
		if (this.game.getArcade().isChatPrivate() && (hunter = (HuntPlayer) this.game.getPlayers().getPlayer(event.getPlayer())) != null && this.game.getState() == GameState.IN_GAME) {
			// %1$s is the sender's name and %2$s the message, with the team name placed in front.
			event.setFormat(String.valueOf(hunter.getTeam().getName()) + " %1$s§f: %2$s");
		}
	}
	
	@EventHandler
	private void onInteractAtEntity(final PlayerInteractAtEntityEvent event) {
		final Player player;
		final HuntPlayer hunter;
		if ((hunter = (HuntPlayer) this.game.getPlayers().getPlayer(player = event.getPlayer())) != null && hunter.getSpectatorState() == null) {
			// Every entity interaction by a non-spectating player is cancelled, whatever the
			// target.
			event.setCancelled(true);
			if (this.game.getPropEntities().contains(event.getRightClicked())) {
				final PropArmorStand propStand = (PropArmorStand) event.getRightClicked();
				if (hunter.getTeam() == this.game.getSeekers()) {
					final ItemStack stack;
					if ((stack = VersionBridge.getPlayerItem(player)) != null && stack.getType() == Material.BLAZE_ROD) {
						// the blaze rod cycles a prop's mark: none, checked, suspicious
						if (propStand.getCustomName() == null) {
							propStand.setCustomName(ArcadeMessages.markedChecked);
							propStand.setCustomNameVisible(true);
							player.playSound(player.getLocation(), Sounds.notePling, 1.0f, 1.0f);
							hunter.sendText(ArcadeMessages.markedAsChecked.replace("%disguise%", propStand.getAbility().getName()));
						}
						else if (propStand.getCustomName().equals(ArcadeMessages.markedChecked)) {
							propStand.setCustomName(ArcadeMessages.markedSuspicious);
							player.playSound(player.getLocation(), Sounds.notePling, 1.0f, 1.0f);
							hunter.sendText(ArcadeMessages.markedAsSuspicious.replace("%disguise%", propStand.getAbility().getName()));
						}
						else {
							propStand.setCustomName((String) null);
							propStand.setCustomNameVisible(false);
							player.playSound(player.getLocation(), Sounds.notePling, 1.0f, 1.0f);
							hunter.sendText(ArcadeMessages.markedAsNone.replace("%disguise%", propStand.getAbility().getName()));
						}
					}
				}
				else if (hunter.getTimer("Camouflaged") == null) {
					// A prop owned by another hider is refused. Clicking your own prop does
					// nothing.
					if (propStand.hasHuntPlayer()) {
						if (propStand != hunter.getPropStand()) {
							player.playSound(player.getLocation(), Sounds.endermanTeleport, 1.0f, 1.0f);
							player.sendMessage(ArcadeMessages.propAlreadyOwned.replace("%owner%", propStand.getHuntPlayer().getDisplayName()));
						}
					}
					else {
						// The old prop is released first, so it can be claimed again. The new
						// prop's marks are cleared so seeker notes do not follow the hider.
						hunter.getPropStand().setHuntPlayer((HuntPlayer) null);
						hunter.teleportTo(propStand.getEyeLocation());
						propStand.setHuntPlayer(hunter);
						hunter.setPropStand(propStand);
						propStand.setCustomName((String) null);
						propStand.setCustomNameVisible(false);
						hunter.giveHiderItems();
						hunter.sendText(ArcadeMessages.propDisguisedAs);
					}
				}
			}
		}
	}
	
	@EventHandler
	private void onEntityDamageByEntity(final EntityDamageByEntityEvent event) {
		Entity damager;
		// An arrow's shooter counts as the damager, so bow hits work the same as melee hits.
		if ((damager = event.getDamager()).getType() == EntityType.ARROW && ((Arrow) damager).getShooter() instanceof Entity) {
			damager = (Entity) ((Arrow) damager).getShooter();
		}
		final HuntPlayer hunter;
		if ((hunter = (HuntPlayer) this.game.getPlayers().getPlayer(damager)) != null && hunter.getSpectatorState() == null && hunter.getTeam().getRole() == Role.SEEKER) {
			// A stunned seeker's hits do nothing.
			if (hunter.getTimer("Stun") != null) {
				return;
			}
			HuntPlayer victim;
			PropArmorStand propStand;
			if (event.getEntityType() == EntityType.PLAYER) {
				// Hitting a seeker or a non-player does nothing.
				if ((victim = (HuntPlayer) this.game.getPlayers().getPlayer(event.getEntity())) == null || victim.getTeam() == this.game.getSeekers()) {
					return;
				}
				propStand = victim.getPropStand();
			}
			else {
				if (!this.game.getPropEntities().contains(event.getEntity())) {
					return;
				}
				propStand = (PropArmorStand) event.getEntity();
				// An unowned prop gives a null victim, so hitting a decoy only triggers the damage
				// cancel in onEntityDamage.
				victim = propStand.getHuntPlayer();
			}
			if (victim != null) {
				final Player player;
				(player = victim.getPlayer()).getWorld().playEffect(player.getLocation(), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
				hunter.playSound(Sounds.successfulHit, 1.0f, 1.0f);
				if (victim.getTimer("Camouflaged") != null) {
					player.leaveVehicle();
				}
				// With hiders starting at 6 health, two hits leave 2 and the third hit reaches the
				// else branch.
				if (player.getHealth() > 2.0) {
					player.damage(2.0);
				}
				else {
					// the hider is found and joins the seekers
					this.game.getPlayers().sendText(ArcadeMessages.hiderDiscoveredByKiller.replace("%gamer%", victim.getColoredName()).replace("%killer%", hunter.getColoredName()));
					propStand.remove();
					ConfigSection.resetPlayer(victim);
					victim.setPropStand((PropArmorStand) null);
					// The prop leaves propEntities along with the world, so later events no longer
					// treat it as a prop.
					this.game.getPropEntities().remove(propStand);
					hunter.setPoints(hunter.getPoints() + 1);
					// Team membership and scoreboard entries switch before checkWinCondition, so
					// finding the last hider gives the seekers the win.
					this.game.getHiders().getMembers().remove(victim);
					this.game.getHiders().getScoreboardTeam().removeEntry(player.getName());
					this.game.getSeekers().getScoreboardTeam().addEntry(player.getName());
					VersionBridge.sendTitleText(player, this.game.getSeekers().getScoreboardTeam().getTeam(), "§a");
					victim.setTeam(this.game.getSeekers());
					this.game.getSeekers().getMembers().add(victim);
					victim.teleportTo(this.game.getSpawnPoint());
					player.removePotionEffect(PotionEffectType.INVISIBILITY);
					victim.giveSeekerItems();
					victim.makeUnavailable(false);
					victim.sendTitle(ArcadeMessages.hiderKilledTitle, ArcadeMessages.hiderKilledSubtitle.replace("%killer%", hunter.getDisplayName()), 0, 30, 5);
					for (final HuntPlayer obs : (Iterable<HuntPlayer>) this.game.getPlayers()) {
						// Reverses the hiding done in start(), so everyone sees the new seeker
						// again.
						obs.getPlayer().showPlayer(player);
					}
					this.game.checkWinCondition();
				}
			}
		}
	}
	
	@EventHandler
	private void onInteract(final PlayerInteractEvent event) {
		final Player player;
		final HuntPlayer hunter;
		if ((hunter = (HuntPlayer) this.game.getPlayers().getPlayer(player = event.getPlayer())) != null) {
			// For right-clicks and other non-left-click actions, use of the clicked block is
			// denied while the item action is left alone.
			if (event.getAction() != Action.LEFT_CLICK_AIR && event.getAction() != Action.LEFT_CLICK_BLOCK) {
				if (event.getClickedBlock() != null) {
					event.setUseInteractedBlock(Event.Result.DENY);
				}
			}
			else if (hunter.getTeam() == this.game.getHiders()) {
				final PropArmorStand propStand;
				final MobKind mobKind = (propStand = hunter.getPropStand()).getAbility();
				final Countdown ability;
				// All three abilities share the Ability timer. Its 300 ticks are shown as
				// remaining/20 seconds, for example 15 at the start.
				if ((ability = hunter.getTimer("Ability")) != null) {
					hunter.sendText(ArcadeMessages.hiderAbilityCooldown.replace("%left%", TextUtil.formatNumber(ability.getRemaining() / 20)).replace("%ability%", mobKind.getAbility().getName()));
					hunter.playSound(Sounds.endermanTeleport, 1.0f, 1.0f);
					return;
				}
				if (mobKind.getAbility() == Ability.EXPLODE) {
					final List hitNames = new ArrayList();
					for (final HuntPlayer target : (Iterable<HuntPlayer>) this.game.getSeekers().getMembers()) {
						if (target.getPlayer().getLocation().distanceSquared(propStand.getLocation()) <= 25.0) {
							final Vector direction;
							(direction = target.getPlayer().getLocation().toVector().subtract(player.getLocation().toVector())).normalize().setY(0.5);
							target.getPlayer().setVelocity(direction.multiply(1.2));
							target.sendText(ArcadeMessages.abilityExplosedUsedOnYou.replace("%gamer%", hunter.getDisplayName()));
							hitNames.add(target.getDisplayName());
						}
					}
					for (final HuntPlayer target : (Iterable<HuntPlayer>) this.game.getPlayers()) {
						target.playSound(Sounds.explosion, 1.0f, 1.0f);
					}
					hunter.sendText(ArcadeMessages.abilityExplosedUsedByYou);
					if (hitNames.isEmpty()) {
						hunter.sendText(ArcadeMessages.abilityExplosedNoHit);
					}
					else {
						hunter.sendText(ArcadeMessages.abilityExplosedYouHit.replace("%hit%", String.join(",", (CharSequence[]) hitNames.toArray(new String[hitNames.size()]))));
					}
					hunter.setTimer(new Countdown("Ability", 300));
				}
				else if (mobKind.getAbility() == Ability.CAMOUFLAGE) {
					final Block block;
					// Camouflage only starts when the player's feet block is empty. Otherwise
					// nothing happens and no cooldown starts.
					if ((block = player.getLocation().getBlock()).isEmpty()) {
						// the player turns into a block until the timer ends or they leave the prop
						this.game.getResetQueue().add(block.getState());
						block.setType(mobKind.getMaterial());
						player.setAllowFlight(true);
						final Location location;
						(location = player.getLocation()).setX(location.getBlockX() + 0.5);
						location.setY(location.getBlockY());
						location.setZ(location.getBlockZ() + 0.5);
						player.teleport(location);
						propStand.followPlayer();
						propStand.setPassenger((Entity) player);
						final Countdown camouflageTimer;
						(camouflageTimer = new Countdown("Camouflaged", 160)).setTick(1, () -> {
							if (player.isInsideVehicle()) {
								player.setLevel(camouflageTimer.getRemaining() / 20);
								player.setExp(camouflageTimer.getRemaining() / 160.0f);
							}
							else {
								camouflageTimer.setRemaining(0);
							}
						});
						camouflageTimer.setOnFinish(() -> {
							player.setExp(0.0f);
							player.setLevel(0);
							player.leaveVehicle();
							player.teleport(location);
							player.setAllowFlight(false);
							player.getWorld().playEffect(player.getLocation(), Effect.STEP_SOUND, mobKind.getMaterial());
							// The queued block state is kept, and the block is set to air here.
							block.setType(Material.AIR);
							return;
						});
						hunter.setTimer(camouflageTimer);
						hunter.setTimer(new Countdown("Ability", 300));
					}
				}
				else if (mobKind.getAbility() == Ability.STUN) {
					final List hitNames = new ArrayList();
					for (final HuntPlayer target2 : (Iterable<HuntPlayer>) this.game.getSeekers().getMembers()) {
						// Seekers already stunned are skipped, so a stun never stacks or resets.
						if (target2.getTimer("Stun") == null && target2.getPlayer().getLocation().distanceSquared(propStand.getLocation()) <= 25.0) {
							// The StunEffect is built before the reset and slowdown and is
							// restored when the 60-tick Stun timer ends.
							final StunEffect stunEffect = new StunEffect(target2.getPlayer());
							ConfigSection.resetPlayer(target2);
							target2.getPlayer().setWalkSpeed(0.05f);
							target2.playSound(Sounds.anvilLand, 1.0f, 1.0f);
							final Countdown stunTimer;
							(stunTimer = new Countdown("Stun", 60)).setOnFinish(() -> stunEffect.restore());
							target2.setTimer(stunTimer);
							target2.sendText(ArcadeMessages.abilityStunUsedOnYou.replace("%gamer%", hunter.getDisplayName()));
							target2.sendText(ArcadeMessages.abilityStunnedFor);
							hitNames.add(target2.getPlayer().getName());
						}
					}
					hunter.playSound(Sounds.notePling, 1.0f, 1.0f);
					hunter.sendText(ArcadeMessages.abilityStunUsedByYou);
					if (hitNames.isEmpty()) {
						hunter.sendText(ArcadeMessages.abilityStunNoHit);
					}
					else {
						hunter.sendText(ArcadeMessages.abilityStunYouHit.replace("%hit%", String.join(",", (CharSequence[]) hitNames.toArray(new String[hitNames.size()]))));
					}
					hunter.setTimer(new Countdown("Ability", 300));
				}
			}
			else if (hunter.getTeam() == this.game.getSeekers() && event.getClickedBlock() != null) {
				// hitting a camouflage block knocks the hider out of it
				for (final HuntPlayer member : (Iterable<HuntPlayer>) this.game.getHiders().getMembers()) {
					if (member.getTimer("Camouflaged") != null) {
						if (PlayerSettings.matchesBlock(member.getPropStand().getLocation().add(0.0, 1.35, 0.0), event.getClickedBlock())) {
							member.getPlayer().leaveVehicle();
							break;
						}
						continue;
					}
				}
			}
		}
	}
}
