/*
 * A timed party game in which players hit spawned chickens, pigs and cows with a wooden sword held
 * in the first hotbar slot to earn points. forceLoadZone sets the timer from the arena setting,
 * teleports everyone to the spawn and gives them fresh stats. loadPlayers hands out the swords and
 * removes the ATTACK flag. tick counts down once per second, spawns mobs every other second and
 * refreshes the ranking, sidebar and boss bar, then calls awardPlaces at zero. The mobs set is
 * shared by spawnMob, both event handlers and the cleanup in awardPlaces.
 */
package ro.syrilor.arcade;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public final class AnimalSlaughter extends PartyGame {
	private int timer;
	private Location spawn;

	/**
	 * Only entities in this set get the fixed damage, rewards and cleared drops; entries leave it
	 * on death or when awardPlaces removes them all.
	 */
	private Set<LivingEntity> mobs = new HashSet<>();

	public AnimalSlaughter(PartyArena arena, PartyGameType type) {
		super(arena, type);
	}

	public final void setSpawn(Location spawn) {
		this.spawn = spawn;
	}

	@Override
	public final void forceLoadZone() {
		// The extra second makes up for tick decrementing before it displays, so a setting of 60
		// first shows 60.
		timer = (Integer) arena.getSetting(PartyArena.ANIMAL_SLAUGHTER_PLAY_TIME) + 1;

		for(ArcadeGamePlayer player : (Iterable<ArcadeGamePlayer>) arena.getPlayers()) {
			player.teleportTo(spawn);
			player.setScore(new PlayerStats6());
			player.sendMessages(replaceAllPlaceholders(PlaceholderText.animalSlaughterStartLines));
		}

		super.forceLoadZone();
	}

	@Override
	public final void loadPlayers() {
		super.loadPlayers();

		// The flag stays off for the round; awardPlaces adds it back.
		arena.getEventTypes().remove(EventFlag.ATTACK);

		for(ArcadeGamePlayer player : (Iterable<ArcadeGamePlayer>) arena.getPlayers()) {
			// Slot 0 matches the held-slot check in onEntityDamageByEntity, so only this sword
			// scores.
			player.getPlayer().getInventory().setItem(0, new ItemBuilder(Material.WOODEN_SWORD));
		}
	}

	@Override
	public final void awardPlaces() {
		arena.getEventTypes().add(EventFlag.ATTACK);

		// Entities are removed from the world before the set is emptied, so the next round starts
		// with no leftover mobs.
		mobs.forEach(Entity::remove);
		mobs.clear();

		super.awardPlaces();
	}

	@Override
	public final void tick(long tick) {
		final int TICK_RATE = 2; // seconds

		if(tick % 20 == 0) {
			if(timer > 0) {
				--timer;

				// A wave of seven mobs spawns on even timer values, but only while the set holds
				// at most 50, so the set can reach 57.
				if(timer % TICK_RATE == 0
						&&
								mobs.size() <= 50) {
					for(int i = 0; i < 4; ++i) {
						spawnMob(Chicken.class, "§a+1", 1);
					}
					for(int i = 0; i < 2; ++i) {
						spawnMob(Pig.class, "§a+3", 2);
					}
					spawnMob(Cow.class, "§a+5", 3);
				}

				// Re-sorted every second so the sidebar placeholders show the current order.
				Arrays.sort(rankedPlayers, rankComparator);
				arena.getPlayers().broadcastScoreboard(replaceAllPlaceholders(PlaceholderText.partyGameSidebarLines));
				arena.getBossBar().setTitle(replacePlaceholders(PlaceholderText.animalSlaughterTimeLeft));
			}
			else {
				awardPlaces();
			}
		}

		super.tick(tick);
	}

	@Override
	public final void save(ConfigSection section) {
		super.save(section);

		section.setLocation("Spawn", spawn);
	}

	@Override
	public final void load(ConfigSection section) {
		super.load(section);

		spawn = section.getLocation("Spawn");
	}

	@Override
	public final String replacePlaceholders(String line) {
		// %timer% is replaced first, then the base class handles the shared placeholders.
		return super.replacePlaceholders(line.replace("%timer%", String.valueOf(timer)));
	}

	@EventHandler
	private void onEntityDeath(EntityDeathEvent event) {
		// remove returns true only for mobs this game spawned, so other deaths keep their drops.
		if(mobs.remove(event.getEntity())) {
			event.getDrops().clear();
			event.setDroppedExp(0);
		}
	}

	@EventHandler
	private void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		Entity entity = event.getDamager();
		// Only a direct hit by a player passes; for a projectile the damager is the projectile, so
		// it is ignored here.
		if(entity.getType() != EntityType.PLAYER) {
			return;
		}

		Player player = (Player) entity;
		ArcadeGamePlayer player2;
		if((player2 = (ArcadeGamePlayer) arena.getPlayers().getByEntity(player)) == null) {
			return;
		}

		if(player.getInventory().getHeldItemSlot() == 0/* only first hotbar slot */) {
			if(mobs.contains(event.getEntity())) {
				LivingEntity mob = (LivingEntity) event.getEntity();
				// Every hit deals exactly 1 damage, so the health set in spawnMob is the number of
				// hits needed: chicken 1, pig 2, cow 3.
				event.setDamage(1);

				// A -50% mob halves the score with integer division, so 7 becomes 3, and its
				// damage of 3 kills any of these mobs; its name matches none of the reward names
				// below, so no points are added.
				if(mob.getCustomName().equals("§c-50%")) {
					player2.getRoundStats().setScore(player2.getRoundStats().getScore() / 2);
					event.setDamage(3.0); // kill the mob, but don't gain reward
				}

				// Health is compared with the damage about to be applied, so the reward comes on
				// the killing hit, before the death event.
				if(mob.getHealth() <= event.getDamage()) {
					if(mob.getCustomName().equals("§a+1")) {
						player2.getRoundStats().addScore(1);
					}
					else if(mob.getCustomName().equals("§a+3")) {
						player2.getRoundStats().addScore(3);
					}
					else if(mob.getCustomName().equals("§a+5")) {
						player2.getRoundStats().addScore(5);
					}

					player2.playSound3(Sound.ENTITY_ARROW_HIT_PLAYER, 1.0f, 1.0f);

					// effect
					mob.getWorld().playEffect(
							mob.getLocation(), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
				}
			}
		}
		else {
			// A hit from any other slot does nothing.
			event.setDamage(0.0);
		}
	}

	private LivingEntity spawnMob(Class type, String name, int health) {
		LivingEntity mob = (LivingEntity) spawn.getWorld().spawn(RandomUtil.randomNearby(spawn, 13),
				type);
		mob.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.3);
		// About one spawn in ten gets the score-halving name instead of its reward name.
		boolean critical = RandomUtil.nextFloat() < 0.10;
		mob.setCustomName(critical ?
				"§c-50%" /* half your score */
				:
				name);
		mob.setCustomNameVisible(true);
		mob.setHealth(health);

		mobs.add(mob);
		return mob;
	}
}
