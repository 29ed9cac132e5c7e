/*
 * A knockback game on a floor that collapses. Players throw snowballs that push others without
 * hurting them, and anyone who moves out of the play zone becomes a spectator until one player is
 * left. forceLoadZone places players on the configured spawns, stops them walking and indexes the
 * floor's solid blocks. loadPlayers lets them move, fills their hotbars and removes the DAMAGE and
 * ATTACK flags. tick strips the floor through pollFarthest over the play time and records each
 * block state so the arena can restore it. The damage handlers turn snowball hits into knockback,
 * and the move handler eliminates players.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class SnowballSurvival extends PartyGame {
	private int eliminatedCount;
	private int collapseTimer;
	private Location spectatorSpawn;

	private CuboidRegion floorZone;
	private BlockDistanceIndex floor;
	private float collapseProgress;

	private List/*<Location>*/ spawns = new ArrayList();

	public SnowballSurvival(PartyArena arena, PartyGameType type) {
		super(arena, type);

		started = true;
	}

	@Override
	public final void forceLoadZone() {
		eliminatedCount = 0;
		// The extra second matches the decrement-first countdown in tick.
		collapseTimer = (Integer) arena.getSetting(PartyArena.FROZEN_FLOOR_PLAY_TIME)
				+ 1;

		// 1. Prepare players
		int i = 0;
		super.forceLoadZone();
		for (ArcadeGamePlayer player : (Iterable<ArcadeGamePlayer>) arena.getPlayers()) {
			// Spawns are used in player order, so there must be at least as many stored spawns as
			// players, or get throws IndexOutOfBoundsException.
			player.teleportTo((Location) spawns.get(i));

			player.setScore(new SnowballPlayerState());
			player.getRoundStats().setScore(8);
			// Walk speed 0 keeps players on their spawns until loadPlayers sets it to 0.20.
			player.getPlayer().setWalkSpeed(0.00f);

			player.sendMessages(replaceAllPlaceholders(PlaceholderText.frozenFloorStartLines));
			++i;
		}

		// 2. Prepare floor
		floor = new BlockDistanceIndex(spectatorSpawn);

		floorZone.forEachBlock((Consumer<Block>) block -> {
			floor.insert(block);
				}, (Predicate<Block>) block -> !block.isEmpty()// exclude air
		);
	}

	@Override
	public final void loadPlayers() {
		super.loadPlayers();

		arena.getEventTypes().remove(EventFlag.DAMAGE);
		arena.getEventTypes().remove(EventFlag.ATTACK);

		arena.getBossBar().setVisible(false);

		for (ArcadeGamePlayer player2 : (Iterable<ArcadeGamePlayer>) arena.getPlayers()) {
			player2.getPlayer().setWalkSpeed(0.20f);

			Inventory inv = player2.getPlayer().getInventory();
			for(int i = 0; i < /* hotbar */9; ++i) {
				// All 9 hotbar slots get 16 snowballs.
				inv.setItem(i, new ItemStack(Material.SNOWBALL, 16));
			}
		}
	}

	@Override
	public final void awardPlaces() {
		arena.getEventTypes().add(EventFlag.DAMAGE);
		arena.getEventTypes().add(EventFlag.ATTACK);

		super.awardPlaces();
	}

	@Override
	public final void tick(long tick) {
		// remove the floor piece by piece, spread over the remaining play time
		if(tick % 5 == 0) {
			// Runs 4 times a second and adds the remaining buckets divided by the quarter-seconds
			// left before the last two seconds; for example, 40 buckets with collapseTimer 12 adds
			// 40 / (10 * 4) = 1, so one bucket goes per step. The rate is worked out again each
			// step as both values shrink.
			collapseProgress += floor.bucketCount() /
					((collapseTimer - 2) * 4.0f);
			// Only whole units remove buckets; the fraction carries over to the next step.
			while(floor.bucketCount() > 0 && collapseProgress >= 1) {
				for(Block block : (Iterable<Block>) floor.pollFarthest()) {
					// The block state is stored before the block turns to air, so the arena can
					// rebuild the floor.
					arena.getBlockRestores().add(block.getState());
					block.setType(Material.AIR);
				}

				--collapseProgress;
			}
		}

		if(tick % 20 == 0) {
			if(collapseTimer > 0) {
				--collapseTimer;
			}

			arena.getPlayers().broadcastScoreboard(replaceAllPlaceholders(PlaceholderText.frozenFloorSidebarLines));
		}

		super.tick(tick);
	}

	@Override
	public final void finish() {
		// The index is rebuilt in forceLoadZone, and resetting the progress stops a leftover
		// fraction carrying into the next round.
		floor = null;
		collapseProgress = 0.0f;

		super.finish();
	}

	public final List getSpawns() {
		return spawns;
	}

	public final void setSpectatorSpawn(Location spawnPoint) {
		this.spectatorSpawn = spawnPoint;
	}

	public final void setFloorZone(CuboidRegion zone) {
		this.floorZone = zone;
	}

	@Override
	public final void save(ConfigSection section) {
		super.save(section);

		section.setLocations("Spawns", spawns);
		section.setLocation("Spectator", spectatorSpawn);
		section.setSelection("FloorZone", floorZone);
	}

	@Override
	public final void load(ConfigSection section) {
		super.load(section);

		spawns = section.getLocations("Spawns");
		spectatorSpawn = section.getLocation("Spectator");
		floorZone = section.getSelection("FloorZone");
	}

	@Override
	public final String replacePlaceholders(String line) {
		// %left% is the number of players still not spectating.
		return super.replacePlaceholders(line.replace("%left%", String.valueOf(
				arena.getPlayers().countMatching(player -> player.isSpectating() == false))));
	}

	@EventHandler
	private void onEntityDamage(EntityDamageEvent event) {
		ArcadeGamePlayer player = (ArcadeGamePlayer) arena.getPlayers()
				.getByEntity(event.getEntity());
		if(player == null || player.isSpectating()) {
			return;
		}

		// Projectile damage is left to onEntityDamageByEntity; every other kind of damage to an
		// active player is cancelled.
		if(event.getCause() == DamageCause.PROJECTILE) {
			return;
		}

		event.setCancelled(true);
	}

	@EventHandler
	private void onPlayerInteract(PlayerInteractEvent event) {
		ArcadeGamePlayer player2 = (ArcadeGamePlayer) arena.getPlayers().getByEntity(event.getPlayer());
		if(player2 == null || player2.isSpectating()) {
			return;
		}

		// While a Countdown named Snowball with length 3 is present, further interactions are
		// cancelled; any interaction, not only a throw, counts a shot and starts it.
		if(player2.getData("Snowball") == null) {
			((SnowballPlayerState) player2.getRoundStats()).recordShot(1);
			player2.addData(new Countdown("Snowball", 3));
		}
		else {
			event.setCancelled(true);
		}

		// The held stack is reset to 16 on every interaction, so ammunition never runs out.
		event.getPlayer().getInventory().getItemInMainHand().setAmount(16);
	}

	@EventHandler
	private void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		ArcadeGamePlayer reciever = (ArcadeGamePlayer) arena.getPlayers()
				.getByEntity(event.getEntity());
		if(reciever == null || reciever.isSpectating()) {
			return;
		}

		if(event.getCause() == DamageCause.PROJECTILE) {
			Snowball snowball = (Snowball) event.getDamager();
			ArcadeGamePlayer shooter = (ArcadeGamePlayer) arena.getPlayers()
					.getByObject(snowball.getShooter());
			// A projectile whose shooter is not an arena player has its hit cancelled.
			if(shooter == null) {
				event.setCancelled(true);
				return;
			}

			// The near-zero damage and the reset to 20 health keep the hit without real harm; the
			// velocity follows the snowball's direction with a fixed upward 0.30 for knockback.
			event.setDamage(0.02);
			reciever.getPlayer().setHealth(20.0);
			reciever.getPlayer().setVelocity(snowball.getVelocity()
					.normalize()
					.multiply(1)
					.setY(0.30));

			((SnowballPlayerState) reciever.getRoundStats()).setShooter(shooter);
		}
	}

	/**
	 * LOWEST priority makes this handler run before others, so later handlers see the teleport
	 * target.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	private void onPlayerMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		ArcadeGamePlayer player2 = (ArcadeGamePlayer) arena.getPlayers().getByEntity(player);

		if(player2 == null || player2.isSpectating()) {
			return;
		}

		// eliminate
		Location loc1 = event.getTo();
		// Moves that stay inside the same block are ignored; leaving the play zone sends the
		// player to the spectator spawn.
		if(!SpectatorMenu2.isSameBlock(event.getFrom(), loc1) && !playZone.containsLocation(loc1)) {
			event.setTo(spectatorSpawn);
			player2.setSpectating(true, false);

			SnowballPlayerState stats = (SnowballPlayerState) player2.getRoundStats();
			if(stats.getShooter() != null) {
				stats.getShooter().playSound3(Sound.ENTITY_ARROW_HIT_PLAYER, 1.0f, 1.0f);
			}

			// The first player out scores 0, the next 1; the last one standing keeps the starting
			// 8.
			player2.getRoundStats().setScore(eliminatedCount++);

			if(arena.getPlayers().countMatching(p -> p.isSpectating() == false) == 1) {
				// winner found
				awardPlaces();
			}
		}
	}
}
