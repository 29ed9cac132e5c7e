/*
 * Runs a race in which each member rides an invulnerable minecart pushed forward at a speed kept
 * in a RacerCart. start pairs the i-th member with the i-th spawn and takes their tier from the
 * block under it. assignPlayers then spawns the i-th cart, arms the player and seats them in it.
 * Every 20 ticks, tick resets each cart's velocity to its facing direction times its speed and
 * updates the score and speed bar. Arrows that break a tier's material in the break zone raise
 * that tier owner's speed, and the first member-carrying cart to enter the finish zone ends the
 * game.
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
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.boss.BossBar;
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

public final class MinecartRace extends ArcadeGame
{
	private Region breakZone;
	private Region finishZone;
	/**
	 * Indexed in step with member order. This list and minecartSpawns both need at least as many
	 * entries as there are members, since start and assignPlayers call get(i).
	 */
	private List<Location> spawns = new ArrayList<>();
	private List<Location> minecartSpawns = new ArrayList<>();
	/**
	 * Carts spawned this round; destroy events for them are cancelled until endGame clears the
	 * set.
	 */
	private Set<Minecart> activeCarts = new HashSet<>();
	
	public MinecartRace(ArcadeManager manager, GameType type)
	{
		super(manager, type);
		ready = true;
	}
	
	@Override
	public final void start()
	{
		super.start();
		int i = 0;
		for (ArenaPlayer member : plugin.getMembers())
		{
			member.setStartLocation(spawns.get(i));
			// Walk speed 0 holds players in place before the carts exist; assignPlayers restores
			// 0.2.
			member.getPlayer().setWalkSpeed(0);
			member.setTier(Tier.fromMaterial(spawns.get(i).getBlock()
					.getRelative(BlockFace.DOWN).getType()));
			member.setDisplayName(replacePlaceholders(Messages.MINECART_DISPLAY_NAME));
			// Setup data
			RacerCart kart = new RacerCart(member);
			member.setData(kart);
			i++;
		}
	}
	
	@Override
	public final void assignPlayers()
	{
		super.assignPlayers();
		plugin.getBossBar().setVisible(false);
		int i = 0;
		for (ArenaPlayer member : plugin.getMembers())
		{
			Player player = member.getPlayer();
			player.setWalkSpeed(0.2f);
			Location spawn = minecartSpawns.get(i);
			player.getInventory().setItem(0, new ItemBuilder(Material.BOW)
					.enchant(Enchantment.ARROW_INFINITE, 1));
			// The infinity bow still needs one arrow in the inventory to fire.
			player.getInventory().setItem(9, new ItemStack(Material.ARROW));
			
			// Slots 3 to 6 hold the tier material, the same block type that findByMaterial matches
			// when a block is shot.
			player.getInventory().setItem(3,
					new ItemStack(member.getTier().getMaterial()));
			player.getInventory().setItem(4,
					new ItemStack(member.getTier().getMaterial()));
			player.getInventory().setItem(5,
					new ItemStack(member.getTier().getMaterial()));
			player.getInventory().setItem(6,
					new ItemStack(member.getTier().getMaterial()));
			
			RacerCart kart = (RacerCart) member.getData();
			// The spawn location's facing is stored as the cart's direction, and tick rescales it
			// every second.
			kart.attach(
					spawn.getWorld().spawn(spawn, Minecart.class, minecart ->
			{
				minecart.setMaxSpeed(100.0);
				minecart.setInvulnerable(true);
			}), spawn.getDirection());
			activeCarts.add(kart.getMinecart());
			kart.getMinecart().addPassenger(player);
			kart.getBossBar().addPlayer(player);
			i++;
		}
	}
	
	@Override
	public final void endGame()
	{
		super.endGame();
		activeCarts.clear();
	}
	
	@Override
	public final void tick(long t)
	{
		if (t % 20 == 0)
		{
			Arrays.sort(players, SCORE_ORDER);
			for (ArenaPlayer member : plugin.getMembers())
			{
				RacerCart kart = (RacerCart) member.getData();
				// The score is the whole-block distance from the first spawn: 37.8 becomes 37.
				kart.setScore((int) member.getPlayer().getLocation()
						.distance(spawns.get(0)));
				// Cloning keeps the stored direction untouched by normalize. At the default speed
				// of 0.15, the cart moves 0.15 blocks per tick.
				kart.getMinecart().setVelocity(kart.getVelocity().clone()
						.normalize().multiply(kart.getSpeed()));
				BossBar bb = kart.getBossBar();
				// The bar shows the velocity length (blocks per tick) times 20 ticks per second. A
				// velocity length of 0.15 shows 0.15 * 20 = 3.
				bb.setTitle(Messages.SPEED_BAR.replace("%bps%", Format
						.format(kart.getMinecart().getVelocity().length()
								* 20.0)));
				member.setActionBar(replacePlaceholders(Messages.ACTION_BAR));
			}
		}
		super.tick(t);
	}
	
	public final List<Location> getSpawns()
	{
		return spawns;
	}
	
	public final List<Location> getMinecartSpawns()
	{
		return minecartSpawns;
	}
	
	public final void setBreakZone(Region breakZone)
	{
		this.breakZone = breakZone;
	}
	
	public final void setFinishZone(Region finishZone)
	{
		this.finishZone = finishZone;
	}
	
	@Override
	public final void save(ConfigSection section)
	{
		super.save(section);
		section.set("Spawns", spawns);
		section.set("BreakZone", breakZone);
		section.set("FinishZone", finishZone);
		section.set("Minecarts", minecartSpawns);
	}
	
	@Override
	public final void load(ConfigSection section)
	{
		super.load(section);
		spawns = section.getList("Spawns");
		breakZone = section.getRegion("BreakZone");
		finishZone = section.getRegion("FinishZone");
		minecartSpawns = section.getList("Minecarts");
	}
	
	@Override
	public final String replacePlaceholders(String message)
	{
		return super.replacePlaceholders(message);
	}
	
	/**
	 * Returns the first member whose tier material is mat, or null when no member uses it.
	 */
	private ArenaPlayer findByMaterial(Material mat)
	{
		for (ArenaPlayer member : plugin.getMembers())
			if (member.getTier().getMaterial() == mat)
				return member;
		return null;
	}
	
	@EventHandler
	private void onVehicleDestroy(VehicleDestroyEvent event)
	{
		if (activeCarts.contains(event.getVehicle()))
			event.setCancelled(true);
	}
	
	@EventHandler
	private void onVehicleExit(VehicleExitEvent event)
	{
		// Members cannot leave their carts during the race.
		if (plugin.getMembers().contains(event.getExited()))
			event.setCancelled(true);
	}
	
	@EventHandler
	private void onArrowHit(ProjectileHitEvent event)
	{
		if (event.getEntityType() == EntityType.ARROW)
		{
			Projectile arrow = event.getEntity();
			if (playZone.contains(arrow.getLocation()) && plugin.getMembers()
					.containsShooter(arrow.getShooter()))
			{
				// Any member's arrow that lands in the play zone is removed, whether or not it
				// breaks a block.
				arrow.remove();
				Block b;
				if ((b = event.getHitBlock()) != null
						&& breakZone.contains(b) &&
						MaterialFilter.filter(b.getType()))
				{
					ArenaPlayer shooter = null;
					// The boost goes to the member who owns the block's material, not to the
					// shooter, and is added on every such hit.
					if ((shooter = findByMaterial(b.getType())) != null)
					{
						shooter.playSound(Sound.ENTITY_ARROW_HIT_PLAYER, 1, 1);
						((RacerCart) shooter.getData()).addSpeed(
								(double) plugin.getSetting(ArcadeManager.SPEED_BOOST));
					}
					plugin.getRemovedBlocks().add(b.getState());
					// Tricky way of playing break particle of the block
					b.getWorld().playEffect(b.getLocation(), Effect.STEP_SOUND,
							b.getType());
					// The block is cleared only after the effect, which reads b.getType() for its
					// particles.
					b.setType(Material.AIR);
				}
			}
		}
	}
	
	@EventHandler
	private void onVehicleMove(VehicleMoveEvent event)
	{
		if (!LocationUtil.isSameBlock(event.getFrom(), event.getTo()))
		{
			Vehicle vehicle = event.getVehicle();
			// Only a cart with exactly one passenger, who is a member, can finish; the first such
			// cart to reach the finish zone ends the whole game.
			if (vehicle.getPassengers().size() == 1)
				if (plugin.getMembers().contains(vehicle.getPassengers().get(0)))
					if (finishZone.contains(event.getTo()))
						endGame();
		}
	}
}
