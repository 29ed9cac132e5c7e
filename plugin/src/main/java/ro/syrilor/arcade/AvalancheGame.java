/*
 * A wave-based survival game. Before each wave, oak slabs are placed at random columns of the play
 * zone and a countdown runs. Then snowballs are spawned above the zone, and when the wave ends
 * every active player not standing in a slab's column is eliminated. phase 0 is the countdown and
 * phase 1 the falling wave. wave, phase and countdown are shared by tick and replacePlaceholders.
 * finish resets the wave counter and the phase. awardPlaces removes the tracked snowballs and
 * slabs, hides the boss bar and restores the DAMAGE and ATTACK flags.
 */
package ro.syrilor.arcade;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Effect;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;

public final class AvalancheGame extends PartyGame {
	/**
	 * Each eliminated player's score is set to this value before it goes up, so the first out gets
	 * 0, the next 1, and so on.
	 */
	private int eliminatedCount;
	private int phase, wave = 1;
	private int countdown;
	private Location spawn, spectatorSpawn;

	private Set<Block> safeBlocks = new HashSet<>();
	private Set<Snowball> snowballs = new HashSet<>();

	public AvalancheGame(PartyArena arena, PartyGameType type) {
		super(arena, type);
	}

	@Override
	public final void forceLoadZone() {
		// 8 works as a marker: when tick sees it in phase 0, it sets up the next wave.
		countdown = 8;

		super.forceLoadZone();

		eliminatedCount = 0;
		for(ArcadeGamePlayer player : (Iterable<ArcadeGamePlayer>) arena.getPlayers()) {
			player.teleportTo(spawn);
			player.setScore(new PlayerStats6());
			// A player who is never eliminated keeps this 8; eliminations overwrite it.
			player.getRoundStats().setScore(8);
			player.sendMessages(replaceAllPlaceholders(PlaceholderText.avalancheStartLines));
		}
	}

	@Override
	public final void loadPlayers() {
		super.loadPlayers();
	}

	@Override
	public final void awardPlaces() {
		for(Snowball snowball : snowballs) {
			snowball.remove();
		}
		snowballs.clear();
		for(Block block : safeBlocks) {
			block.setType(Material.AIR);
		}
		safeBlocks.clear();

		arena.getBossBar().setVisible(false);
		arena.getEventTypes().add(EventFlag.DAMAGE);
		arena.getEventTypes().add(EventFlag.ATTACK);

		super.awardPlaces();
	}

	@Override
	public final void finish() {
		wave = 1;
		phase = 0;

		super.finish();
	}

	public final void setSpawn(Location spawn) {
		this.spawn = spawn;
	}

	public final void setSpectatorSpawn(Location spawn) {
		this.spectatorSpawn = spawn;
	}

	@Override
	public final void save(ConfigSection section) {
		super.save(section);

		section.setLocation("Spawn", spawn);
		section.setLocation("Spectator", spectatorSpawn);
	}

	@Override
	public final void load(ConfigSection section) {
		super.load(section);

		spawn = section.getLocation("Spawn");
		spectatorSpawn = section.getLocation("Spectator");
	}

	@Override
	public final String replacePlaceholders(String line) {
		return super.replacePlaceholders(line.replace("%wave%", String.valueOf(wave))
				.replace("%countdown%", String.valueOf(countdown)));
	}

	@Override
	public final void tick(long tick) {
		if(tick % 20 == 0) {
			if(phase == 0) {
				// The block replaces countdown straight away, so it runs once per wave.
				if(countdown == 8) {
					countdown = 3;

					// Waves 1 to 6 get 4 safe blocks and a countdown of 9 minus the wave (wave 1:
					// 8, wave 6: 3); waves 7 and 8 get 3 and 2 blocks with a countdown of 3; wave
					// 9 onward gets 1 block.
					int safe = 1;
					if(wave < 7) {
						safe = 4;
						countdown = 9 - wave;
					}
					else if(wave < 9) {
						safe = 10 - wave;
					}

					for(Block block : safeBlocks) {
						block.setType(Material.AIR);
					}
					safeBlocks.clear();
					// add rejects a block already chosen, so duplicates are simply drawn again;
					// the zone must have at least as many columns as safe blocks for this loop to
					// end.
					while(safeBlocks.size() < safe) {
						int x = RandomUtil.nextIntBetween(playZone.getMin().getBlockX(),
								playZone.getMax().getBlockX());
						int z = RandomUtil.nextIntBetween(playZone.getMin().getBlockZ(),
								playZone.getMax().getBlockZ());
						// The slab goes 4 blocks above the zone's floor level.
						Block block = playZone.getWorld().getBlockAt(x,
								playZone.getMin().getBlockY() + 4, z);

						if(safeBlocks.add(block)) {
							block.setType(Material.OAK_SLAB);
							block.getWorld().playEffect(
									block.getLocation(), Effect.STEP_SOUND, block.getType());
						}
					}

					for(ArcadeGamePlayer player : (Iterable<ArcadeGamePlayer>) arena.getPlayers()) {
						player
								.sendMessage3(replacePlaceholders(PlaceholderText.avalancheStartsIn
										.replace("%safepoints%", String.valueOf(safe))));

						// From wave 10 on, both flags are removed and every player is told they
						// can hit; removing from the set again on later passes changes nothing.
						if(wave == 10) {
							arena.getEventTypes().remove(EventFlag.DAMAGE);
							arena.getEventTypes().remove(EventFlag.ATTACK);

							player.sendMessage3(PlaceholderText.avalancheCanHit);
						}
					}
				}

				if(countdown > 0) {
					// The hat sound marks the last three seconds.
					if(countdown < 4) {
						arena.getPlayers().playSound2(Sound.BLOCK_NOTE_BLOCK_HAT, 1.0f, 1.0f);
					}
					arena.getBossBar().setTitle(replacePlaceholders(PlaceholderText.bossBarAvalancheNext));
					--countdown;
				}
				else {
					// spawn avalanche
					phase = 1;
					// With countdown 1, phase 1 takes one second to reach 0 and resolves on the
					// next, about two seconds after the snowballs spawn.
					countdown = 1;

					// One snowball spawns at the centre of each empty block in the layer 20 above
					// the zone floor, raised by a random offset from nextIntBetween(0, 5).
					playZone.forEachBlockInLayer((Consumer<Block>) block -> {
						snowballs.add((Snowball) block.getWorld().spawn(
								block.getLocation().add(0.5, RandomUtil.nextIntBetween(0, 5), 0.5),
								Snowball.class));
							},
							playZone.getMin().getBlockY() + 20, (Predicate<Block>) block -> block.isEmpty());
				}
			}
			else if(phase == 1) {
				// avalanche passed?
				if(countdown <= 0) {
					++wave;
					phase = 0;
					// Only the tracking is dropped here; the snowball entities are left as they
					// are.
					snowballs.clear();
					countdown = 8;

					for(ArcadeGamePlayer player2 : (Iterable<ArcadeGamePlayer>) arena.getPlayers()) {
						Player player = player2.getPlayer();
						Location loc = player.getLocation();

						if(!player2.isSpectating()) {
							boolean fall = true;

							// players standing under a safe block survive the wave
							for(Block block : safeBlocks) {
								// Only X and Z are compared, so a player counts as covered
								// anywhere in the slab's column.
								if(block.getX() == loc.getBlockX()
										&&
										block.getZ() == loc.getBlockZ()) {
									fall = false;
									break;
								}
							}

							if(fall) {
								player.teleport(spectatorSpawn);
								player2.setSpectating(true, false);
								player.playEffect(EntityEffect.HURT);
								player2.getRoundStats().setScore(eliminatedCount++);

								// The return skips the other players, the scoreboard update and
								// super.tick for this tick.
								if(arena.getPlayers().countMatching(
										p -> p.isSpectating() == false) == 1) {
									// winner found
									awardPlaces();
									return;
								}
							}
						}
					}
				}
				else {
					--countdown;
				}
			}

			arena.getPlayers().broadcastScoreboard(
					replaceAllPlaceholders(PlaceholderText.avalancheSidebarLines));
		}

		// Every 5 ticks during a wave, the cover title alternates between §c and §b, because tick
		// % 10 switches between 0 and 5.
		if(phase == 1 && tick % 5 == 0) {
			arena.getBossBar().setTitle(PlaceholderText.bossBarAvalancheCover
					.replace("%cover%", tick % 10 == 0 ? "§c" : "§b"));
		}

		super.tick(tick);
	}

	@EventHandler
	private void onEntityDamage(EntityDamageEvent event) {
		if(event.getEntityType() != EntityType.PLAYER || !arena.getPlayers().containsEntity(event.getEntity())) {
			return;
		}

		// Players in the arena take no damage from any cause; losing depends only on where they
		// stand.
		event.setDamage(0.0);
	}
}
