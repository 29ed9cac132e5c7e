/*
 * Runs one hide-and-seek round in an arena. One randomly picked player seeks, and every other
 * player hides as one of the props spawned at the configured item and block locations. start()
 * spawns the props, assigns teams, timers and items, hides the hiders and registers the listener.
 * tick() runs a once-per-second countdown that drives the action bars and the seekers' heartbeat
 * warnings, and it gives the hiders the win at zero. checkWinCondition() ends the round early when
 * a team empties. stop() removes the props, sends players to the win or lose location and clears
 * both teams. Spawns, play zone and prop locations persist through save() and load().
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class HideAndSeekGame extends Game {
	private Arena					arena;
	private PlayerList				players;
	private HideAndSeekListener		listener;
	private Location				spawn;
	private Location				seekerSpawn;
	private Team2					seekers;
	private Team2					hiders;
	private Region					playZone;
	/**
	 * Filled by load(); start() spawns one random item-kind prop at each of these locations.
	 */
	private List					itemLocations;
	private List					blockLocations;
	/**
	 * Props spawned in start() and cleared in stop(). The listener also uses this set to tell prop
	 * entities from other entities.
	 */
	private Set							propEntities;
	/**
	 * Whole seconds left in the round. It is set to 361 by start(), lowered by one every 20 ticks
	 * in tick(), zeroed by endRound() and shown through %countdown%.
	 */
	private int						countdown;
	/**
	 * Set by endRound(), read by stop() to choose each player's teleport target, then reset to
	 * null.
	 */
	private Team2					winningTeam;
	
	public final Team2 getHiders() {
		return this.hiders;
	}
	
	public final Team2 getSeekers() {
		return this.seekers;
	}
	
	@Override
	public final Location getSpawn() {
		return this.spawn;
	}
	
	public final Set getPropEntities() {
		return this.propEntities;
	}
	
	private Arena getArena() {
		return this.arena;
	}
	
	@Override
	public final PlayerList getPlayers() {
		return this.players;
	}
	
	public final List getItemLocations() {
		return this.itemLocations;
	}
	
	public final List getBlockLocations() {
		return this.blockLocations;
	}
	
	private Location getSeekerSpawn() {
		return this.seekerSpawn;
	}
	
	public final void setSeekerSpawn(final Location seekerSpawn) {
		this.seekerSpawn = seekerSpawn;
	}
	
	public final Location getSpawnPoint() {
		return this.spawn;
	}
	
	public final void setSpawn(final Location spawn) {
		this.spawn = spawn;
	}
	
	@Override
	public final Region getRegion() {
		return this.playZone;
	}
	
	public final void setPlayZone(final Region playZone) {
		this.playZone = playZone;
	}
	
	public final void addPlayer(final HuntPlayer hunter) {
		this.players.add(hunter);
		super.join(hunter);
	}
	
	/**
	 * Team cleanup only happens IN_GAME. Then a leaving last hider or last seeker ends the round
	 * through checkWinCondition().
	 */
	public final void removePlayer(final HuntPlayer hunter) {
		this.players.remove(hunter);
		if (this.state.isActive()) {
			hunter.reset();
		}
		if (hunter.getPropStand() != null) {
			hunter.getPropStand().remove();
		}
		if (this.state == GameState.IN_GAME) {
			hunter.getTeam().getMembers().remove(hunter);
			hunter.getTeam().getScoreboardTeam().removeEntry(hunter.getPlayer().getName());
			this.checkWinCondition();
		}
		super.leave(hunter);
	}
	
	public HideAndSeekGame(final Arcade plugin, final Arena arena, final String name) {
		super(plugin, name);
		this.players = new PlayerList();
		this.listener = new HideAndSeekListener(this);
		this.itemLocations = new ArrayList();
		this.blockLocations = new ArrayList();
		this.propEntities = new HashSet();
		this.hiders = new Team2(this, Role.HIDER);
		this.seekers = new Team2(this, Role.SEEKER);
		this.flags.add(GameFlag.HUNGER);
		this.flags.add(GameFlag.CLICK);
		this.flags.add(GameFlag.ITEM_DROP);
		this.flags.add(GameFlag.ITEM_PICKUP);
		this.flags.add(GameFlag.BLOCK_BREAK);
		this.flags.add(GameFlag.BLOCK_PLACE);
		this.arena = arena;
	}
	
	@Override
	public final void start() {
		// 361 seconds on the round clock; tick() counts it down and the hiders win when it reaches
		// zero.
		this.countdown = 361;
		super.start();
		this.scoreboard.getSidebar().setTitle(ArcadeMessages.sidebarTitle);
		for (final Location loc : (List<Location>) this.itemLocations) {
			this.propEntities.add(this.arena.getPropSpawner().spawnProp((MobKind) RandomUtils.pickElement(MobKind.getItemKinds()), loc));
		}
		for (final Location loc : (List<Location>) this.blockLocations) {
			this.propEntities.add(this.arena.getPropSpawner().spawnProp((MobKind) RandomUtils.pickElement(MobKind.getBlockKinds()), loc));
		}
		// Each player, the seeker included, takes the next prop in the set's iteration order.
		// There must be at least as many props as players, or next() throws. The seeker's prop
		// stays unowned and acts as a decoy.
		final Iterator props = this.propEntities.iterator();
		// the player reached when this index hits zero becomes the seeker
		int seekerIndex = RandomUtils.nextInt(this.players.size());
		// seekerIndex is lowered once per player, so only the player reached when it is zero
		// seeks. For example, with 4 players and seekerIndex 2, the third player iterated becomes
		// the seeker.
		for (final HuntPlayer hunter : (Iterable<HuntPlayer>) this.players) {
			final PropArmorStand propStand = (PropArmorStand) props.next();
			ConfigSection.resetPlayer(hunter);
			hunter.setFinished(1);
			final Player player = hunter.getPlayer();
			if (seekerIndex == 0) {
				hunter.setTeam(this.seekers);
				hunter.teleportTo(this.seekerSpawn);
				hunter.giveSeekerItems();
				this.seekers.getScoreboardTeam().addEntry(player.getName());
				this.seekers.getMembers().add(hunter);
				final Countdown releaseTimer;
				(releaseTimer = new Countdown("Release", 400)).setTick(20, () -> {
					if (releaseTimer.getRemaining() / 20 % 10 == 0 || releaseTimer.getRemaining() / 20 <= 5) {
						for (final HuntPlayer hider : (Iterable<HuntPlayer>) this.hiders.getMembers()) {
							hider.playSound(Sounds.noteSticks, 1.0f, 1.0f);
							hider.sendNotice(ArcadeMessages.hiderWarmupTimer.replace("%left%", TextUtil.formatNumber(releaseTimer.getRemaining() / 20)));
						}
						hunter.playSound(Sounds.noteSticks, 1.0f, 1.0f);
						hunter.sendTitle("", ArcadeMessages.seekerStartSubtitle.replace("%left%", TextUtil.formatNumber(releaseTimer.getRemaining() / 20)), 0, 40, 5);
					}
					return;
				});
				// When the hold ends, the seeker is moved from seekerSpawn to the main spawn,
				// which releases them into the play area.
				releaseTimer.setOnFinish(() -> {
					hunter.teleportTo(this.spawn);
					hunter.sendTitle("", ArcadeMessages.seekerWarmupExpired, 0, 40, 0);
					this.hiders.getMembers().sendTitle("", ArcadeMessages.hiderWarmupExpired, 0, 40, 0);
				});
				hunter.setTimer(releaseTimer);
				for (final String message : ArcadeMessages.seekerStartLore) {
					player.sendMessage(hunter.formatText(this.replacePlaceholders(message)));
				}
				hunter.sendTitle(ArcadeMessages.seekerStartTitle, ArcadeMessages.seekerStartSubtitle.replace("%left%", TextUtil.formatNumber(releaseTimer.getRemaining() / 20)), 0, 40, 5);
			} else {
				hunter.setTeam(this.hiders);
				hunter.setPropStand(propStand);
				this.hiders.getMembers().add(hunter);
				this.hiders.getScoreboardTeam().addEntry(player.getName());
				hunter.teleportTo(propStand.getEyeLocation());
				final Countdown newPropTimer;
				(newPropTimer = new Countdown("NewProp", 20)).setOnFinish(() -> {
					if (hunter.getPropStand() == propStand) {
						propStand.setHuntPlayer(hunter);
					}
					return;
				});
				hunter.setTimer(newPropTimer);
				// Hiders get 6 health. Each seeker hit removes 2 while health is above 2, so 6
				// goes to 4, then 2, and the third hit finds the hider.
				player.setHealth(6.0);
				player.setMaxHealth(6.0);
				player.setHealth(6.0);
				hunter.giveHiderItems();
				// The invisibility lasts far longer than the 361-second round. The listener
				// removes it when the hider is found.
				player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 99999999, 0));
				for (final String message2 : ArcadeMessages.hiderStartLore) {
					hunter.sendText(this.replacePlaceholders(message2));
				}
				hunter.sendTitle(ArcadeMessages.hiderStartTitle, ArcadeMessages.hiderStartSubtitle, 0, 40, 0);
			}
			--seekerIndex;
			hunter.playSound(Sounds.notePling, 1.0f, 2.0f);
		}
		// Every player, other hiders included, stops seeing each hider. Hiders are located only
		// through their props.
		for (final HuntPlayer hunter : (Iterable<HuntPlayer>) this.hiders.getMembers()) {
			VersionBridge.sendTitleText(hunter.getPlayer(), this.seekers.getScoreboardTeam().getTeam(), "§c");
			for (final HuntPlayer obs : (Iterable<HuntPlayer>) this.players) {
				obs.getPlayer().hidePlayer(hunter.getPlayer());
			}
		}
		this.plugin.getServer().getPluginManager().registerEvents(this.listener, this.plugin);
	}
	
	@Override
	public final void stop() {
		// Cleanup runs only while the state is active; super.stop() runs either way.
		if (this.state.isActive()) {
			for (final PropArmorStand prop : (Set<PropArmorStand>) this.propEntities) {
				prop.remove();
			}
			this.propEntities.clear();
			for (final HuntPlayer hunter : (Iterable<HuntPlayer>) this.players) {
				if (this.arena.shouldTeleport()) {
					// Only available members of the winning team go to the arena region; everyone
					// else goes to the lose location.
					if (hunter.getTeam() == this.winningTeam && hunter.isAvailable()) {
						Arena.sendPlayer(this.arena.getRegion(), hunter.getPlayer().getName());
					}
					else {
						Arena.sendPlayer(this.arena.getLoseLocation(), hunter.getPlayer().getName());
					}
				}
				hunter.reset();
			}
			this.hiders.getMembers().clear();
			this.seekers.getMembers().clear();
			this.hiders.getScoreboardTeam().unregister();
			this.seekers.getScoreboardTeam().unregister();
			HandlerList.unregisterAll(this.listener);
			this.winningTeam = null;
		}
		super.stop();
	}
	
	private void endRound(final Team2 winningTeam) {
		// Zeroing the countdown makes %countdown% show no time left in the final messages.
		this.countdown = 0;
		this.winningTeam = winningTeam;
		final HuntPlayer[] ts = (HuntPlayer[]) this.players.sortPlayers(new HuntPlayer[this.players.size()]);
		for (final HuntPlayer hunter : (Iterable<HuntPlayer>) this.players) {
			// Camouflaged hiders are dismounted from their prop so the camouflage ends.
			if (hunter.getTimer("Camouflaged") != null) {
				hunter.getPlayer().leaveVehicle();
			}
			if (hunter.getTeam() == winningTeam) {
				// Only available winners get the win counted, credited to the role of the winning
				// team.
				if (hunter.isAvailable()) {
					hunter.setEliminated(1);
					if (winningTeam.getRole() == Role.SEEKER) {
						hunter.addSeekerWins(1);
					}
					else {
						hunter.addHiderWins(1);
					}
				}
				hunter.playSong(GameResult.WON);
			}
			else {
				hunter.playSong(GameResult.LOST);
			}
			for (final String line : ArcadeMessages.topLines) {
				final String fixed;
				// Each summary line gets the winner, the game placeholders and the sorted player
				// array filled in. Lines that end up empty are not sent.
				if ((fixed = TextUtil.replacePlayers(this.replacePlaceholders(line.replace("%winner%", winningTeam.getRole().getColor() + winningTeam.getRole().getName())), ts)).length() > 0) {
					hunter.sendText(fixed);
				}
			}
			hunter.updateScoreboard(TextUtil.mapLines(ArcadeMessages.sidebarLines, (Function<String, String>) (s3 -> this.replacePlaceholders(s3))));
		}
		super.end();
	}
	
	public final void checkWinCondition() {
		// Found hiders move to the seekers, so the seekers empty only when players leave. That is
		// why the hiders' win here uses the "by quit" subtitle.
		if (this.hiders.getMembers().size() == 0) {
			this.endRound(this.seekers);
			this.players.sendTitle(ArcadeMessages.seekerWinTitle, ArcadeMessages.seekerWinSubtitle, 0, 40, 10);
		}
		else if (this.seekers.getMembers().size() == 0) {
			this.endRound(this.hiders);
			this.players.sendTitle(ArcadeMessages.hiderWinTitle, ArcadeMessages.hiderWinByQuitSubtitle, 0, 40, 10);
		}
	}
	
	@Override
	public final void save(final ConfigSection config) {
		super.save(config);
		config.setLocation("Spawn", this.spawn);
		config.setLocation("Seeker", this.seekerSpawn);
		config.setSelection("PlayZone", this.playZone);
		config.setLocations("Items", this.itemLocations);
		config.setLocations("Blocks", this.blockLocations);
	}
	
	@Override
	public final void load(final ConfigSection config) {
		super.load(config);
		this.spawn = config.getLocation("Spawn");
		this.seekerSpawn = config.getLocation("Seeker");
		this.playZone = config.getSelection("PlayZone");
		this.itemLocations = config.getLocations("Items");
		this.blockLocations = config.getLocations("Blocks");
	}
	
	@Override
	public final String replacePlaceholders(final String text) {
		String fixed = text;
		// Round placeholders are filled only while active; anything left over goes to the base
		// game.
		if (this.state.isActive()) {
			fixed = fixed.replace("%countdown%", TextUtil.formatTime(this.countdown)).replace("%hider_left%", TextUtil.formatNumber(this.hiders.getMembers().size())).replace("%seeker_left%", TextUtil.formatNumber(this.seekers.getMembers().size()));
		}
		return super.replacePlaceholders(fixed);
	}
	
	@Override
	public final void tick(final long time) {
		// The body runs once every 20 ticks and only IN_GAME.
		if (this.state.isActive() && time % 20L == 0L && this.state == GameState.IN_GAME) {
			if (this.countdown > 0) {
				--this.countdown;
				for (final HuntPlayer hunter : (Iterable<HuntPlayer>) this.players) {
					if (hunter.getTeam() == this.hiders) {
						final Countdown abilityTimer = hunter.getTimer("Ability");
						// This expects every hider to hold a prop stand; a null prop would fail
						// here.
						final Ability ability = hunter.getPropStand().getAbility().getAbility();
						if (abilityTimer == null) {
							hunter.sendActionBar(ArcadeMessages.hiderAbilityActionbar.replace("%ability%", ability.getName()));
						}
						else {
							hunter.sendActionBar(ArcadeMessages.hiderAbilityActionbarCooldown.replace("%ability%", ability.getName()).replace("%left%", TextUtil.formatNumber(abilityTimer.getRemaining() / 20)));
						}
						// Each hider, and no other player, sees particles above this hider's head.
						// This lets hiders find each other while they are hidden.
						for (final HuntPlayer hider : (Iterable<HuntPlayer>) this.hiders.getMembers()) {
							hider.getPlayer().spigot().playEffect(hunter.getPlayer().getEyeLocation().add(0.0, 0.5, 0.0), Effect.HAPPY_VILLAGER, 0, 0, 0.0f, 0.0f, 0.0f, 0.0f, 30, 15);
						}
					}
					else if (hunter.getTimer("Hearthbeat") == null) {
						// seekers close to a hider hear a heartbeat
						final Location loc = hunter.getPlayer().getLocation();
						for (final HuntPlayer h : (Iterable<HuntPlayer>) this.hiders.getMembers()) {
							// 25.0 is squared distance, a radius of 5 blocks.
							if (h.getPlayer().getLocation().distanceSquared(loc) <= 25.0) {
								final Countdown heartbeat;
								(heartbeat = new Countdown("Hearthbeat", 16)).setTick(1, () -> {
									if (heartbeat.getRemaining() == 15) {
										hunter.sendActionBar(ArcadeMessages.heartbeat1st);
										hunter.playSound(Sounds.noteBassDrum, 1.0f, 1.0f);
									}
									else if (heartbeat.getRemaining() == 10) {
										hunter.sendActionBar(ArcadeMessages.heartbeat2nd);
										hunter.playSound(Sounds.noteBassDrum, 1.0f, 1.2f);
									}
									return;
								});
								// When it ends, any hider still within a squared distance of 30
								// (about 5.5 blocks) restarts it at 16. The beat then loops until
								// the seeker moves away.
								heartbeat.setOnFinish(() -> {
									hunter.sendActionBar("");
									final Location loc1 = hunter.getPlayer().getLocation();
									final Iterator iterator2 = this.hiders.getMembers().iterator();
									while (iterator2.hasNext()) {
										final HuntPlayer hider4 = (HuntPlayer) iterator2.next();
										if (hider4.getPlayer().getLocation().distanceSquared(loc1) <= 30.0) {
											heartbeat.setRemaining(16);
											return;
										}
									}
									return;
								});
								hunter.setTimer(heartbeat);
								// One timer per seeker, even when several hiders are close.
								break;
							}
						}
					}
					hunter.updateScoreboard(TextUtil.mapLines(ArcadeMessages.sidebarLines, (Function<String, String>) (s -> this.replacePlaceholders(s))));
				}
			}
			else {
				// The countdown ran out with hiders left, so the hiders win by surviving.
				this.endRound(this.hiders);
				this.players.sendTitle(ArcadeMessages.hiderWinTitle, ArcadeMessages.hiderWinSubtitle, 0, 40, 10);
			}
		}
		super.tick(time);
	}
	
	@Override
	public final GameManager getManager() {
		return this.arena;
	}
}
