/*
 * Runs the frozen-floor snowball round. onStart places each player on its own spawn with walking
 * disabled and fills a FloorTracker with every non-empty block of the floor zone. onStop removes
 * the DAMAGE and ATTACK flags, restores walking and fills each hotbar with snowballs, while
 * onBegin adds those flags back. During tick the floor is removed at a rate tied to the remaining
 * seconds. The event handlers turn snowball hits into knockback, and the move handler eliminates
 * anyone who leaves the play zone, calling onBegin when the manager's count reaches 1.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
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

public final class FrozenFloorGame extends ArenaGame {
	/**
	 * One spawn per player, used in player-manager order, so there must be at least as many as
	 * players; the setup asks for 8.
	 */
	private List<Location> spawns;
	
	/**
	 * Elimination counter: each player who falls gets the current value as their points, then it
	 * grows by one, so the first to fall gets 0, the next 1, and so on.
	 */
	private int resets;
	/**
	 * Seconds left, counted down once every 20 ticks and never below 0; the melt rate is derived
	 * from it.
	 */
	private int timeLeft;
	
	private Location spectatorLocation;
	private Region floorZone;
	
	private FloorTracker floorTracker;
	/**
	 * Fraction of a floor pass owed; each whole unit triggers one pass over the tracker's blocks.
	 */
	private float meltProgress;

	public FrozenFloorGame(ArcadePlugin plugin, ArenaConfig config) {
		super(plugin, config);
		this.spawns = new ArrayList<>();
		this.dirty = true;
	}

	@Override
	public final void onStart() {
		resets = 0;
		// One is added to the configured time, so a setting of 30 starts at 31.
		timeLeft = (int)arena.getSetting(ArcadePlugin.FROZEN_FLOOR_TIME) + 1;
		
		super.onStart();

		// Index into spawns, moving in step with the player iteration.
		int i = 0;
		for (PartyGamePlayer player : arena.getPlayerManager()) {
			player.setSpawn(spawns.get(i));
			player.setScore(new FrozenFloorPlayerState());
			// Every player starts with 8 points; elimination later overwrites this with the resets
			// counter.
			player.getScore().setPoints(8);
			// A walk speed of 0 freezes players in place; onStop sets it back to 0.2.
			player.getPlayer().setWalkSpeed(0.0F);
			player.setSidebar(formatLines(Messages2.FrozenFloorStartLines));
			i++;
		}
		
		// A new tracker is built on each start, since onReset drops it to null.
		this.floorTracker = new FloorTracker(spectatorLocation);
		// Only blocks that are not empty are tracked, so air inside the zone is never part of the
		// melt.
		this.floorZone.forEachBlock(block -> floorTracker.add(block),
				block -> {
					if (block.isEmpty()) {
						return false;
					}
					return true;
				});
	}

	@Override
	public final void onStop() {
		super.onStop();

		arena.getFlags().remove(GameFlag.DAMAGE);
		arena.getFlags().remove(GameFlag.ATTACK);
		arena.getTimer().setEnabled(false);

		for (PartyGamePlayer player : arena.getPlayerManager()) {
			player.getPlayer().setWalkSpeed(0.2F);

			Inventory inv = player.getPlayer().getInventory();
			// Slots 0 to 8 are the hotbar; each gets a stack of 16 snowballs.
			for (int i = 0; i < 9; i++) {
				inv.setItem(i, new ItemStack(Material.SNOW_BALL, 16));
			}
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void onBegin() {
		arena.getFlags().add(GameFlag.DAMAGE);
		arena.getFlags().add(GameFlag.ATTACK);

		super.onBegin();
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void tick(long time) {
		// Runs four times per second. Each step adds size / ((timeLeft - 2) * 4), so about size
		// units are spread over timeLeft - 2 seconds. For example, with 10 tracked blocks and
		// timeLeft 12, each step adds 10 / 40 = 0.25, and one pass runs after four steps.
		if (time % 5L == 0L) {
			// the floor melts away layer by layer over the remaining time
			meltProgress += (((float) floorTracker.size()) / ((timeLeft - 2) * 4F));
			// A large step can hold several whole units; each loop spends one, stopping early if
			// the tracker becomes empty.
			while (floorTracker.size() > 0 && meltProgress >= 1F) {
				for (Block block : floorTracker.getBlocks()) {
					// The state is recorded before the block becomes air, so the arena's
					// changed-blocks list holds the original block.
					arena.getChangedBlocks().add(block.getState());
					block.setType(Material.AIR);
				}
				
				meltProgress--;
			}
		}
		
		if (time % 20L == 0L) {
			// Clamped at 0 so the countdown shown never goes negative.
			if (timeLeft > 0) {
				timeLeft--;
			}
			arena.getPlayerManager().sendActionBar(formatLines(Messages2.FrozenFloorSidebarLines));
		}
		
		super.tick(time);
	}

	@Override
	public final void onReset() {
		// Dropping the tracker and progress means a restart rebuilds the floor set from scratch in
		// onStart.
		floorTracker = null;
		meltProgress = 0.0F;
		
		super.onReset();
	}

	public final List<Location> getSpawns() {
		return spawns;
	}
	
	public final void setSpectator(Location spectatorLocation) {
		this.spectatorLocation = spectatorLocation;
	}
	
	public final void setFloorZone(Region floorZone) {
		this.floorZone = floorZone;
	}
	
	@Override
	public final void save(ConfigSection config) {
		super.save(config);

		config.set("Spawns", spawns);
		config.set("Spectator", spectatorLocation);
		config.set("FloorZone", floorZone);
	}

	@Override
	public final void load(ConfigSection config) {
		super.load(config);

		this.spawns = config.getLocations("Spawns");
		this.spectatorLocation = config.getLocation("Spectator");
		this.floorZone = config.getSelection("FloorZone");
	}

	@Override
	public final String formatText(String line) {
		// %left% is filled from the player manager's count, the same value the move handler
		// compares with 1 to end the round.
		line = line.replace("%left%", String.valueOf(arena.getPlayerManager().count()));
		return super.formatText(line);
	}
	
	@EventHandler
	private final void onEntityDamage(EntityDamageEvent event) {
		PartyGamePlayer player = (PartyGamePlayer) arena.getPlayerManager().findArenaPlayer(event.getEntity());
		// Only projectile damage reaches active players; falls, melee and all other causes are
		// cancelled.
		if (player != null && !player.isSpectator() && event.getCause() != DamageCause.PROJECTILE) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	private final void onPlayerInteract(PlayerInteractEvent event) {
		PartyGamePlayer player = (PartyGamePlayer) arena.getPlayerManager().findArenaPlayer(event.getPlayer());
		if (player == null || player.isSpectator()) {
			return;
		}

		// While a "Snowball" countdown item is present the throw is cancelled; otherwise the shot
		// is counted and a new countdown of 3 starts.
		if (player.getItem("Snowball") == null) {
			((FrozenFloorPlayerState) player.getScore()).addShot(1);
			player.giveItem(new Countdown("Snowball", 3));
		} else {
			event.setCancelled(true);
		}

		// The held stack is set back to 16 each time, so the supply never runs out.
		VersionBridge.getPlayerItem(event.getPlayer()).setAmount(16);
	}
	
	@EventHandler
	private final void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		PartyGamePlayer player = (PartyGamePlayer) arena.getPlayerManager().findArenaPlayer(event.getEntity());
		if (player != null && !player.isSpectator()) {
			if (event.getCause() == DamageCause.PROJECTILE) {
				Snowball snowball = (Snowball) event.getDamager();
				PartyGamePlayer shooter = (PartyGamePlayer) arena.getPlayerManager().findArenaPlayer(snowball.getShooter());
				// Snowballs from anyone outside the arena do nothing.
				if (shooter == null) {
					event.setCancelled(true);
					return;
				}

				// Damage is kept tiny and health is reset to 20, so a hit never kills and only
				// pushes.
				event.setDamage(0.02);
				player.getPlayer().setHealth(20.0);
				// The push follows the snowball's horizontal direction with a fixed upward lift of
				// 0.3.
				player.getPlayer().setVelocity(snowball.getVelocity().normalize().multiply(1).setY(0.3));
				
				FrozenFloorPlayerState score = (FrozenFloorPlayerState) player.getScore();
				// Remembers the last player who hit this one, so that player can be rewarded if
				// this one falls out.
				score.setTarget(shooter);
			}
		}
	}

	/**
	 * LOWEST priority lets this handler change the destination before later listeners see the
	 * move.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	private final void onPlayerMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		PartyGamePlayer apla = (PartyGamePlayer) arena.getPlayerManager().findArenaPlayer(player);
		if (apla != null && !apla.isSpectator()) {
			Location to = event.getTo();
			Location from = event.getFrom();
			// Only block-to-block moves are checked, which skips turning the head and small steps
			// inside one block.
			if (!PlayerSettings.sameBlock(from, to)) {
				if (!playZone.contains(to)) {
					// The fallen player is sent to the spectator point and switched to spectating.
					event.setTo(spectatorLocation);
					apla.setSpectating(true, false);
					
					FrozenFloorPlayerState score = (FrozenFloorPlayerState) apla.getScore();
					if (score.getTarget() != null) {
						score.getTarget().playSound(Sounds.successfulHit, 1.0F, 1.0F);
					}
					
					apla.getScore().setPoints(resets++);
					if (arena.getPlayerManager().count() == 1) {
						onBegin();
						return;
					}
				}
			}
		}
	}
}
