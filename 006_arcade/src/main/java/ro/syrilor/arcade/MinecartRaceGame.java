/*
 * Runs the minecart race. onStart gives each player a spawn, freezes walking and takes the team
 * colour from the wool under that spawn. onStop spawns a cart per player, seats them and hands out
 * a bow, an arrow and wool of their colour. Every second the tick re-drives each cart along its
 * direction at the player's speed and scores distance from the first spawn. Arrows that strike
 * wool in the break zone remove it and speed up the owner of that colour, and reaching the finish
 * zone calls onBegin.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.vehicle.VehicleDestroyEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BlockIterator;

public final class MinecartRaceGame extends ArenaGame {

	private Region breakZone;
	private Region finishZone;

	private List<Location> spawns;
	private List<Location> minecartSpawns;
	/**
	 * Carts spawned by onStop; emptied in onBegin.
	 */
	private Set<Minecart> activeCarts;

	public MinecartRaceGame(ArcadePlugin plugin, ArenaConfig config) {
		super(plugin, config);

		this.spawns = new ArrayList<>();
		this.minecartSpawns = new ArrayList<>();
		this.activeCarts = new HashSet<>();

		this.dirty = true;
	}

	@Override
	public final void onStart() {
		super.onStart();

		int i = 0;
		for (PartyGamePlayer player : arena.getPlayerManager()) {
			player.setSpawn(spawns.get(i));
			player.getPlayer().setWalkSpeed(0.0F);
			// The block under each spawn must be wool, since its data value becomes that player's
			// team colour.
			player.setTeam(WoolColor.fromWoolData(spawns.get(i).getBlock().getRelative(BlockFace.DOWN).getData()));

			player.setSidebar(formatLines(Messages2.MinecartRacingStartLines));

			MinecartPlayerState score = new MinecartPlayerState(player);

			player.setScore(score);

			i++;
		}
	}

	@Override
	public final void onStop() {
		super.onStop();

		arena.getTimer().setEnabled(false);

		int i = 0;
		for (PartyGamePlayer apla : arena.getPlayerManager()) {
			Player player = apla.getPlayer();
			player.setWalkSpeed(0.2F);

			// Cart spawns pair with players by index, as spawns do in onStart.
			Location cart = minecartSpawns.get(i);

			player.getInventory().setItem(0, new ItemBuilder(Material.BOW, 0).enchant(Enchantment.ARROW_INFINITE, 1));
			// A single arrow is enough for an Infinity bow to fire.
			player.getInventory().setItem(9, new ItemStack(Material.ARROW));
			
			// Slots 3 to 6 get one wool block each in the player's own colour.
			for (int j = 3; j < 7; j++) {
				player.getInventory().setItem(j, new ItemStack(Material.WOOL, 1, (short) apla.getTeam().getWoolData()));
			}

			MinecartPlayerState score = (MinecartPlayerState) apla.getScore();

			Minecart minecart = (Minecart) cart.getWorld().spawn(cart, Minecart.class);
			// The maximum speed is raised so that boosted speeds are not limited.
			minecart.setMaxSpeed(100);
			
			score.setCart(minecart, cart.getDirection());
			activeCarts.add(minecart);
			
			score.getMinecart().setPassenger(player);
			score.getTask().join(player);
			
			i++;
		}
	}

	@Override
	public final void onBegin() {
		super.onBegin();
		
		activeCarts.clear();
	}

	@Override
	public final void tick(long time) {
		if (time % 20L == 0L) {
			Arrays.sort(ranking, rankComparator);

			for (PartyGamePlayer apla : arena.getPlayerManager()) {
				MinecartPlayerState score = (MinecartPlayerState) apla.getScore();

				// Points are the straight-line distance from the first spawn, which is what the
				// ranking sorts on.
				score.setPoints((int) apla.getPlayer().getLocation()
						.distance(spawns.get(0)));

				// The velocity is set again every second, so speed gained from a boost takes
				// effect within a second. At the starting 0.15 and with the cart keeping this
				// velocity, the title shows 0.0225 * 15 = 0.3375.
				score.getMinecart().setVelocity(score.getDirection().clone().normalize().multiply(score.getSpeed()));

				score.getTask().setTitle(Messages2.MinecartRacingBps.replace("%bps%", TextUtil.format(score.getMinecart().getVelocity().lengthSquared() * 15)));
				apla.updateScoreboard(formatLines(Messages2.PartyGameSidebarLines));
			}
		}

		super.tick(time);
	}

	public final List<Location> getSpawns() {
		return spawns;
	}

	public final List<Location> getMinecartSpawns() {
		return minecartSpawns;
	}

	public final void setBreakZone(Region zone) {
		this.breakZone = zone;
	}

	public final void setFinishZone(Region zone) {
		this.finishZone = zone;
	}

	@Override
	public final void save(ConfigSection config) {
		super.save(config);

		config.set("Spawns", spawns);
		config.set("BreakZone", breakZone);
		config.set("FinishZone", finishZone);
		config.set("Minecarts", minecartSpawns);
	}

	@Override
	public final void load(ConfigSection config) {
		super.load(config);

		this.spawns = config.getLocations("Spawns");
		this.breakZone = config.getSelection("BreakZone");
		this.finishZone = config.getSelection("FinishZone");
		this.minecartSpawns = config.getLocations("Minecarts");
	}

	@Override
	public final String formatText(String line) {
		return super.formatText(line);
	}
	
	/**
	 * Returns the first player whose colour matches, or null when nobody has that colour.
	 */
	private PartyGamePlayer getPlayerByWool(int woolData) {
		for (PartyGamePlayer arenaPlayer : arena.getPlayerManager()) {
			if (arenaPlayer.getTeam().getWoolData() == woolData) {
				return arenaPlayer;
			}
		}
		
		return null;
	}

	@EventHandler
	private void onVehicleDestroy(VehicleDestroyEvent event) {
		// Arena players can neither break carts nor leave them.
		if (arena.getPlayerManager().isArenaPlayer(event.getAttacker())) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	private void onVehicleExit(VehicleExitEvent event) {
		if (arena.getPlayerManager().isArenaPlayer(event.getExited())) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	private void onProjectileHit(ProjectileHitEvent event) {
		if (event.getEntityType() == EntityType.ARROW) {
			Projectile projectile = event.getEntity();
			if (playZone.contains(projectile.getLocation())) {
				if (arena.getPlayerManager().isShooter(projectile.getShooter())) {
					projectile.remove();

					// Walks up to 4 blocks along the arrow's heading from where it landed and
					// keeps the first solid block. If all are air, the last block is kept and
					// fails the wool check.
					BlockIterator iterator = new BlockIterator(projectile.getWorld(), projectile.getLocation().toVector(), projectile.getVelocity().normalize(), 0.0D, 4);
					Block hitBlock = null;

					while (iterator.hasNext()) {
						hitBlock = iterator.next();
						if (hitBlock.getType() != Material.AIR) {
							break;
						}
					}

					if (hitBlock != null) {
						if (breakZone.matches(hitBlock)) {
							if (hitBlock.getType() == Material.WOOL) {
								// The boost goes to the owner of the wool's colour, which can be
								// the shooter.
								PartyGamePlayer apla = getPlayerByWool(hitBlock.getData());
								if (apla != null) {

									apla.playSound(Sounds.successfulHit, 1, 1);
									((MinecartPlayerState) apla.getScore()).addSpeed(((double) arena.getSetting(ArcadePlugin.MINECART_SPEED_BOOST)));
								}

								// The state is recorded before removal, and the step effect uses
								// the block's type while it is still wool.
								arena.getChangedBlocks().add(hitBlock.getState());
								hitBlock.getWorld().playEffect(hitBlock.getLocation(), Effect.STEP_SOUND, hitBlock.getType());
								hitBlock.setType(Material.AIR);
							}
						}
					}
				}
			}
		}
	}

	@EventHandler
	private void onVehicleMove(VehicleMoveEvent event) {
		Location to = event.getTo();
		Location from = event.getFrom();
		// Only moves into a new block are checked; the first cart with an arena passenger to enter
		// the finish zone calls onBegin.
		if (!PlayerSettings.sameBlock(from, to)) {
			Vehicle vehicle = event.getVehicle();
			if (arena.getPlayerManager().isArenaPlayer(vehicle.getPassenger())) {
				if (finishZone.contains(to)) {
					onBegin();
				}
			}
		}
	}
}
