/*
 * Runs a timed round in which pigs spawn at one shared point and each player scores by getting
 * them into their own hole. Spawns, play zones and holes are stored as parallel lists, so the Nth
 * entry of each belongs to the Nth player. forceLoadZone pairs these entries into a
 * PigArenaRegions record, which tick and the move handler read back through getRoundStats. Players
 * are frozen in forceLoadZone and freed in loadPlayers. The tick loop spawns pigs and scores and
 * removes any pig inside a hole. When the timer runs out it ends the round through awardPlaces,
 * which also despawns the remaining pigs.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

public final class PigRaceGame extends PartyGame {

	private int timer;

	private Location pigSpawn;

	/**
	 * Every pig spawned this round. The set caps spawning at 15, decides which entities ignore
	 * damage, and is emptied by awardPlaces.
	 */
	private Set<Pig> pigs = new HashSet<>();

	private List<Location> spawns = new ArrayList<>();

	private List<CuboidRegion> holes = new ArrayList<>();

	private List<CuboidRegion> zones = new ArrayList<>();

	public PigRaceGame(PartyArena world, PartyGameType game) {
		super(world, game);

		this.started = true;
	}

	@Override
	public final void forceLoadZone() {
		// One extra second lets the display show the full setting, because tick lowers the timer
		// before showing it: a setting of 60 becomes 61 and reads 60 after the first second.
		this.timer = (Integer) this.arena.getSetting(PartyArena.PIG_FISHING_PLAY_TIME) + 1;

		int i = 0;
		for (ArcadeGamePlayer gamePlayer : (Iterable<ArcadeGamePlayer>) this.arena.getPlayers()) {
			// Spawns, zones and holes are indexed by the order the arena yields players, so each
			// list needs at least one entry per player or get fails.
			final Location spawn = spawns.get(i);

			// Walk speed stays at zero until loadPlayers sets it back to 0.2.
			gamePlayer.getPlayer().setWalkSpeed(0F);
			gamePlayer.setScore(new PigArenaRegions(gamePlayer, spawn, zones.get(i), holes.get(i)));
			gamePlayer.sendMessages(this.replaceAllPlaceholders(PlaceholderText.pigFishingStartLines));
			gamePlayer.teleportTo(spawn);
			i++;
		}

		super.forceLoadZone();
	}

	@Override
	public final void loadPlayers() {
		super.loadPlayers();

		for (ArcadeGamePlayer gamePlayer : (Iterable<ArcadeGamePlayer>) this.arena.getPlayers()) {
			gamePlayer.getPlayer().setWalkSpeed(0.2F);
			gamePlayer.getPlayer().getInventory().setItem(0, new ItemBuilder(Material.FISHING_ROD));
		}
	}

	@Override
	public final void awardPlaces() {
		// Pigs are despawned before the superclass awards places, so none outlive the round.
		this.pigs.forEach(Entity::remove);
		this.pigs.clear();

		super.awardPlaces();
	}

	/**
	 * These getters return the stored lists themselves, not copies, so callers can add entries.
	 * load replaces the lists, so a reference taken earlier no longer reaches the field.
	 */
	public final List getSpawns() {
		return spawns;
	}

	public final List getZones() {
		return zones;
	}

	public final List getHoles() {
		return holes;
	}

	public final void setPigSpawn(Location pigSpawn) {
		this.pigSpawn = pigSpawn;
	}

	@Override
	public final void save(ConfigSection config) {
		super.save(config);

		config.setLocation("PigSpawn", this.pigSpawn);
		config.setLocations("Spawns", this.spawns);
		config.setSelections("Holes", this.holes);
		config.setSelections("Zones", this.zones);
	}

	@Override
	public final void load(ConfigSection config) {
		super.load(config);

		this.pigSpawn = config.getLocation("PigSpawn");
		this.spawns = config.getLocations("Spawns");
		this.holes = config.getSelectionList("Holes");
		this.zones = config.getSelectionList("Zones");
	}

	@Override
	public final String replacePlaceholders(String message) {
		return super.replacePlaceholders(message.replace("%timer%", String.valueOf(this.timer)));
	}

	@Override
	public final void tick(long tickNumber) {
		// Runs once per 20 ticks, so at the normal server rate the timer counts seconds.
		if(tickNumber % 20L == 0L) {
			if(this.timer > 0) {
				this.timer--;

				// Each second has an even chance of adding a pig, as long as fewer than 15 exist.
				if(RandomUtil.nextBoolean() && this.pigs.size() < 15) {
					Pig pig = this.pigSpawn.getWorld().spawn(pigSpawn, Pig.class);
					// About one pig in twenty (nextFloat at or below 0.05) becomes a named baby.
					// Its capture triggers the piston effect below.
					if(RandomUtil.nextFloat() <= 0.05) {
						pig.setBaby();
						pig.setCustomName(PlaceholderText.pigFishingSuperBacon);
						pig.setCustomNameVisible(true);
					}

					pig.setVelocity(new Vector(0.0D, -0.2D, 0.0D));
					pig.setSaddle(true);

					this.pigs.add(pig);
				}

				// The explicit iterator lets a scored pig be removed from the set mid-loop without
				// a ConcurrentModificationException.
				for(Iterator<Pig> ite = this.pigs.iterator(); ite.hasNext();) {
					Pig pig = ite.next();
					final Location pigLoc = pig.getLocation();
					if(PlaceholderText.pigFishingSuperBacon.equals(pig.getCustomName())) {
						pigLoc.getWorld().spawnParticle(Particle.VILLAGER_HAPPY, pigLoc, 10);
					}

					for (ArcadeGamePlayer gamePlayer : (Iterable<ArcadeGamePlayer>) this.arena.getPlayers()) {
						final PigArenaRegions pd = (PigArenaRegions)gamePlayer.getRoundStats();
						// A pig counts only for the first player, in arena order, whose hole
						// contains it. The break then moves on to the next pig, so one pig never
						// scores twice.
						if(pd.getHole().containsLocation(pigLoc)) {
							pd.addScore(1);
							gamePlayer.playSound3(Sound.ENTITY_ARROW_HIT_PLAYER, 1.0F, 1.0F);
							pigLoc.getWorld().spawnParticle(Particle.LAVA, pigLoc, 50, 2D, 5D, 2D);

							if(PlaceholderText.pigFishingSuperBacon.equals(pig.getCustomName())) {
								// Capturing the named pig affects every hole except the scorer's.
								// Under each sticky piston block a redstone block is placed, and
								// the replaced block is saved for the arena restore.
								for(CuboidRegion region : this.holes) {
									if(!region.equals(pd.getHole())) {
										region.forEachBlock((Consumer<Block>) block -> {
											Block down = block.getRelative(BlockFace.DOWN);
											if(down != null) {
												this.arena.getBlockRestores().add(down.getState());
												down.setType(Material.REDSTONE_BLOCK);
											}
										}, (Predicate<Block>) block -> block.getType() == Material.STICKY_PISTON);
									}
								}

								// A player gets at most one "Piston" countdown at a time. A repeat
								// capture while it runs places redstone again but adds no timer.
								// When the countdown finishes, the blocks under the pistons in the
								// other holes become white wool.
								if(gamePlayer.getData("Piston") == null) {
									Countdown countdown = new Countdown("Piston", 200);
									countdown.setFinishAction(() -> {
										for(CuboidRegion region : this.holes) {
											if(region.equals(pd.getHole())) continue;
											region.forEachBlock((Consumer<Block>) block -> {
												final Block down = block.getRelative(BlockFace.DOWN);
												if(down != null) {
													down.setType(Material.WHITE_WOOL);
												}
											}, (Predicate<Block>) b -> b.getType() == Material.STICKY_PISTON);
										}
									});

									gamePlayer.addData(countdown);
								}
							}

							pig.remove();
							ite.remove();
							break;
						}
					}
				}

				// Sorting after scoring makes the sidebar ranking include this second's captures.
				Arrays.sort(rankedPlayers, rankComparator);
				this.arena.getPlayers().broadcastScoreboard(this.replaceAllPlaceholders(PlaceholderText.partyGameSidebarLines));
				this.arena.getBossBar().setTitle(this.replacePlaceholders(PlaceholderText.pigFishingTimeLeft));

			} else {
				this.awardPlaces();
			}
		}

		// The superclass tick runs on every tick, not only on the 20-tick boundary.
		super.tick(tickNumber);
	}

	@EventHandler
	private void onDamage(EntityDamageEvent event) {
		// Tracked pigs take zero damage, so hits never kill them.
		if(this.pigs.contains(event.getEntity())) {
			event.setDamage(0.0D);
		}
	}

	@EventHandler
	private void onPlayerMove(PlayerMoveEvent event) {
		final Player player = event.getPlayer();
		final ArcadeGamePlayer gamePlayer = (ArcadeGamePlayer)this.arena.getPlayers().getByEntity(player);
		if(gamePlayer != null) {
			final Location to = event.getTo();
			final Location from = event.getFrom();
			// Only moves that cross a block boundary are checked, which skips head turns and small
			// steps.
			if(!SpectatorMenu2.isSameBlock(from, to)) {
				final PigArenaRegions pd = (PigArenaRegions)gamePlayer.getRoundStats();
				// Leaving region1 sends the player back to their own spawn.
				if(!pd.getZone().containsLocation(to)) {
					gamePlayer.teleportTo(pd.getSpawn());
				}
			}
		}
	}
}
