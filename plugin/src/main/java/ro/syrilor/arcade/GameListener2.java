/*
 * Enforces the match rules for players of a QuakeArena: sneaking is refused, leaving the region or
 * touching liquid respawns the player, pressure-plate jump pads launch players, and clicks with
 * hotbar slot 0 fire a hitscan shot or a dash. Each handler first checks that the player belongs
 * to the game, and the move and interact handlers also require the IN_GAME state and a playing
 * GamePlayer5. Cooldowns are Countdown objects stored on the GamePlayer5 under "Shoot" and "Dash",
 * and a missing entry means the action is ready. Hits and falls both respawn the victim with
 * invisibility, which also keeps that player from shooting or being targeted.
 */
package ro.syrilor.arcade;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public final class GameListener2 implements Listener {

	private QuakeArena game;

	public GameListener2(QuakeArena game) {
		this.game = game;
	}

	@EventHandler
	private void onToggleSneak(PlayerToggleSneakEvent e) {
		// Only the start of a sneak is cancelled, and only for players in this game.
		if (e.isSneaking() && game.getPlayers().containsObject(e.getPlayer())) {
			e.getPlayer().sendMessage(Placeholders.sneakDenied);
			e.setCancelled(true);
		}
	}

	@EventHandler
	private void onPlayerMove(PlayerMoveEvent e) {
		Location location;
		// Movement inside one block is ignored, so the checks below run only when the player
		// crosses into another block.
		if (LocationUtil.isSameBlock((location = e.getTo()), e.getFrom())) {
			return;
		}
		Player player = e.getPlayer();
		GamePlayer5 gPlayer;
		if ((gPlayer = (GamePlayer5) game.getPlayers().getByObject(player)) != null && gPlayer.isPlaying()
				&& game.getState() == GameState.IN_GAME) {
			// Leaving the arena region or entering liquid is handled like being hit: the player
			// goes to a random spawn, gains a point and gets invisibility for the invincibility
			// setting's duration.
			if (!game.getRegion().containsLocation(location) || location.getBlock().isLiquid()) {
				e.setTo((Location) RandomUtil.pick(game.getSpawns()));
				gPlayer.setPoints(gPlayer.getPoints() + 1);
				gPlayer.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY,
						(Integer) game.getSetting(QuakeArena.invincibility), 1, false, false));
			}
		}
	}

	@EventHandler
	private void onPlayerInteract(PlayerInteractEvent e) {
		Player player = e.getPlayer();
		GamePlayer5 gPlayer;
		if (game.getState() == GameState.IN_GAME
				&& ((gPlayer = (GamePlayer5) game.getPlayers().getByObject(player)) != null && gPlayer.isPlaying())) {
			// PHYSICAL actions come from stepping on blocks such as pressure plates, and the block
			// below the one stepped on picks the pad type.
			if (e.getAction() == Action.PHYSICAL) {
				Block block, relative;
				if ((block = e.getClickedBlock()) != null) {
					// Jump pad
					if ((relative = block.getRelative(BlockFace.DOWN)).getType() == Material.REDSTONE_BLOCK) {
						// Redstone pad: a forward launch at twice the look direction with Y forced
						// to 0.7, so even looking straight down still pushes the player up.
						player.setVelocity(player.getEyeLocation().getDirection().multiply(2).setY(0.7));
						player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1.0F, 1.0F);
					} else if (relative.getType() == Material.LAPIS_BLOCK) {
						// Lapis pad: the look direction with Y forced to 1.5, giving a mostly
						// vertical launch.
						player.setVelocity(player.getEyeLocation().getDirection().setY(1.5));
						player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1.0F, 1.0F);
					}
				}
			} else {
				// Only main-hand interactions while hotbar slot 0 is held use the weapon; right
				// clicks shoot, and every other non-physical action, i.e. left clicks, dashes.
				if (e.getHand() == EquipmentSlot.HAND && player.getInventory().getHeldItemSlot() == 0) {
					if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
						// Allow shooting if cooldown has expired and is not invisible.
						if (gPlayer.getData("Shoot") == null && !player.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
							GamePlayer5 atPerson = null;
							Location next = player.getEyeLocation();
							Vector direction;
							double distance, atDistance;
							// The ray moves one unit per step because the look direction is a unit
							// vector, so it reaches at most 50 blocks.
							int averageIterations = 50;
							// This is compared with squared distances, so the hit radius is about
							// sqrt(1.4) ≈ 1.18 blocks around the target point.
							double maxDistance = 1.4;
							direction = next.getDirection();
							// At most 50 steps along the line of sight
							gPlayer.playSound3(Sound.ENTITY_BLAZE_HURT, 1.0F, 2.0F);
							for (int i = 0; i < averageIterations; i++) {
								// The candidate is reset on each step, so a hit counts only at a
								// step where the ray is close enough.
								atPerson = null;
								atDistance = 0.0D;
								if (!Arcade.getVersionAdapter().isInsideCollisionShape(next.getBlock(), next.getX(), next.getY(), next.getZ())) {
									for (GamePlayer5 bystander : (Iterable<GamePlayer5>) game.getPlayers()) {
										if (bystander != gPlayer) {
											Player p = bystander.getPlayer();
											// Do not track invisible players
											if (!p.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
												// Each target point is half the eye height above the
												// feet, roughly the middle of the body.
												double y = p.getEyeHeight() / 2;
												if ((distance = next.distanceSquared(p.getLocation().add(0, y, 0))) < maxDistance
														&& (atPerson == null || atDistance > distance)) {
													atPerson = bystander;
													atDistance = distance;
												}
											}
										}
									}
									for (GamePlayer5 viewer : (Iterable<GamePlayer5>) game.getPlayers()) {
										Player p = viewer.getPlayer();
										// Every player sees the ray's trail as one spark per step,
										// and on a hit also hears the death sound and gets the
										// kill message.
										p.spawnParticle(Particle.FIREWORKS_SPARK, next, 1, 0.0D, 0.0D, 0.0D, 0.0D);
										if (atPerson != null) {
											p.playSound(next, Sound.ENTITY_BLAZE_DEATH, 100.0F, 2.0F);
											p.sendMessage(Placeholders.playerKill.replace("%killer%", gPlayer.getName2())
													.replace("%player%", atPerson.getName2()));
										}
									}
									if (atPerson != null) {
										// Spawn fireworks to visually demonstrate that they were killed
										FireworkHelper.spawnFirework(next, Color.YELLOW);
										atPerson.teleportTo((Location) RandomUtil.pick(game.getSpawns()));
										atPerson.setPoints(atPerson.getPoints() + 1);
										atPerson.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY,
												(Integer) game.getSetting(QuakeArena.invincibility), 1, false, false));
										gPlayer.setScore(gPlayer.getScore() + 1);
										// Reaching the scoreToWin setting ends the game, and the
										// shot loop still breaks afterwards.
										if (gPlayer.getScore() >= (Integer) game.getSetting(QuakeArena.scoreToWin)) {
											game.startEnding();
										}
										break;
									}
									// Continue going through locations
									next.add(direction);
								} else {
									// Stop when you find a wall
									break;
								}
							}
							// The cooldown starts after every shot, hit or miss, and further shots
							// are refused while the "Shoot" entry exists.
							Countdown countdown;
							// Visual indicator of cooldown
							(countdown = new Countdown("Shoot", (Integer) game.getSetting(QuakeArena.shotDelay)))
									.setTickAction(2, () -> {
										int remaining = countdown.getRemaining();
										// The left value is remaining divided by 20, e.g. 30
										// remaining shows 1.5, while the bar is filled by the
										// fraction remaining over 30.
										gPlayer.sendActionBar(Placeholders.cooldownRailGun
												.replace("%cooldown%", TextUtil.buildProgress("§a■", "§c■", 10,
														remaining / 30.0f))
												.replace("%left%", TextUtil.formatDecimal(remaining / 20.0f)));
									});
							// Clears the action bar once the cooldown ends.
							countdown.setFinishAction(() -> gPlayer.sendActionBar(""));
							gPlayer.addData(countdown);
						}
					} else {
						Countdown countdown;
						// Dash if its cooldown has expired
						if ((countdown = gPlayer.getData("Dash")) == null) {
							gPlayer.playSound3(Sound.ENTITY_ENDER_DRAGON_FLAP, 1.0F, 1.0F);
							// Pushes 1.5 times along the look direction with a fixed upward 0.4.
							player.setVelocity(player.getEyeLocation().getDirection().multiply(1.5).setY(0.4));
							gPlayer.addData(new Countdown("Dash", (Integer) game.getSetting(QuakeArena.dashDelay)));
						} else {
							// Integer division plus one rounds the shown time up; e.g. 25
							// remaining shows 2, and exactly 40 shows 3.
							player.sendMessage(Placeholders.cooldownDash.replace("%left%",
									String.valueOf(countdown.getRemaining() / 20 + 1)));
						}
					}
				}
			}
		}
	}

}
