/*
 * A bounce game: stepping onto a block of the floor zone launches the player upward along the
 * direction they face. begin() places 17 floating platforms around the spawn: a web booster and
 * wool blocks worth 1, 3 or 10 points at different heights. Each platform is a falling block
 * riding an invisible, gravity-free armor stand, and the pairs are tracked in platforms. Moving
 * close to a platform applies its effect and swaps it for a new one of the same kind. Reaching 40
 * points ends the round, and leaving the play zone sends the player back to spawn.
 */
package ro.syrilor.arcade;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BiConsumer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

public final class TrampolinoGame extends ArenaGame {

	private Location spawn;

	private Region floorZone;
	
	/**
	 * Keys are falling blocks and values the armor stands carrying them; both halves are removed
	 * together.
	 */
	private Map platforms = new HashMap<>();
	
	public TrampolinoGame(ArcadePlugin plugin, ArenaConfig phase) {
		super(plugin, phase);
	}

	
	@Override
	public final void start() {
		for(PartyGamePlayer player : (Iterable<PartyGamePlayer>) plugin.getPlayers()) {
			player.teleport(spawn);
			player.reset(new PlayerReset2());
			player.setSidebar(formatText(Messages2.TrampolinoStartLines));
		}
		
		super.start();
	}

	@Override
	public final void begin() {
		super.begin();
		
		spawnBooster("BOOSTER");
		for(int i = 0; i < 7; ++i)
			spawnBooster("§a+1");
		for(int i = 0; i < 5; ++i)
			spawnBooster("§a+3");
		for(int i = 0; i < 4; ++i)
			spawnBooster("§c+10");
		
		// The boss bar is hidden for the round; this class never sets its title.
		plugin.getBossBar().setVisible(false);
	}

	@Override
	public final void end() {
		platforms.forEach((BiConsumer<FallingBlock, ArmorStand>) (block, stand) -> {
			// The block is detached from the stand before both are removed.
			stand.setPassenger(null);
			stand.remove();
			block.remove();
		});
		platforms.clear();
		
		super.end();
	}
	
	private void spawnBooster(String text) {
		short color = 0;
		org.bukkit.Material mat = Material.WOOL;
		
		// Heights are above a random spot within 15 of spawn: the booster and +3 at 6, +1 at 3 and
		// +10 at 15.
		Location loc = RandomUtils.randomNearby(spawn, 15);
		loc.add(0, 6, 0);
		
		if("§a+1".equals(text)) {
			loc.add(0, -3, 0);
			color = 5;
		}
		else if("§a+3".equals(text)) {
			color = 1;
		}
		else if("§c+10".equals(text)) {
			loc.add(0, 9, 0);
			color = 14;
		}
		else mat = Material.WEB;
		
		// Any other text, including the booster name, gets a web block with data 0.
		FallingBlock block = plugin.getArenaManager().getVersionHandler().spawnFallingBlock(loc, mat, (byte)color);
		
		ArmorStand stand = (ArmorStand) loc.getWorld().spawn(loc, ArmorStand.class);
		stand.setVisible(false);
		stand.setGravity(false);
		// Riding the gravity-free stand keeps the block in the air; onPlayerMove reads the name on
		// the block, not on the stand.
		stand.setPassenger(block);
		
		block.setCustomName(text);
		block.setCustomNameVisible(true);
		
		platforms.put(block, stand);
	}
	
	public final void setSpawn(Location spawn) {
		this.spawn = spawn;
	}
	
	public final void setFloorZone(Region floorZone) {
		this.floorZone = floorZone;
	}
	
	@Override
	public final void writeConfig(ConfigSection config) {
		super.writeConfig(config);
		
		config.setLocation("Spawn", spawn);
		config.setSelection("FloorZone", floorZone);
	}

	@Override
	public final void readConfig(ConfigSection config) {
		super.readConfig(config);
		
		this.spawn = config.getLocation("Spawn");
		this.floorZone = config.getSelection("FloorZone");
	}

	@Override
	public final void tick(long ticks) {
		if(ticks % 20 == 0) {
			// There is no countdown here; the round ends only from onPlayerMove.
			Arrays.sort(ranking, rankingOrder);
			
			plugin.getPlayers().setSidebar(formatText(Messages2.PartyGameSidebarLines));
		}
		
		super.tick(ticks);
	}
	
	@EventHandler(priority = EventPriority.LOWEST)
	private void onPlayerMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		
		PartyGamePlayer gamePlayer = (PartyGamePlayer) plugin.getPlayers().get(player);
		if(gamePlayer == null)
			return;
		
		Location to = event.getTo();
		// Moves inside the same block are ignored, so a player standing beside a platform is not
		// scored on every small step.
		if(PlayerSettings.sameBlock(event.getFrom(), to))
			return;
		
		// Outside the play zone, the move target is replaced with the spawn.
		if (playZone.isInside(to)) {
			for (Iterator it = platforms.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry entry = (Map.Entry) it.next();
				
				Location sLoc = ((ArmorStand) entry.getValue()).getLocation();
				// A squared distance of 2.2 means within about 1.48 blocks of the stand.
				if (to.distanceSquared(sLoc) <= 2.2) {
					String name = ((FallingBlock) entry.getKey()).getCustomName();
					
					if (name.equals("BOOSTER"))
						player.setVelocity(new Vector(0, 3, 0));
					else if (name.equals("§a+1"))
						gamePlayer.getScore().addPoints(1);
					else if (name.equals("§a+3"))
						gamePlayer.getScore().addPoints(3);
					else if (name.equals("§c+10"))
						gamePlayer.getScore().addPoints(10);
					
					player.playSound(sLoc, Sounds.successfulHit, 1, 1);
					
					// end() removes every platform, and the break below stops the loop over the
					// map it has emptied.
					if(gamePlayer.getScore().getPoints() >= 40)
						end();
					else {
						// The entry is removed through the iterator before the replacement is
						// added, and the break keeps the loop from continuing over the changed
						// map.
						it.remove();
						spawnBooster(name);
						
						((FallingBlock) entry.getKey()).setPassenger(null);
						((FallingBlock) entry.getKey()).remove();
						((ArmorStand) entry.getValue()).remove();
					}
					
					break;
				}
			}
			
			Block below = to.getBlock().getRelative(BlockFace.DOWN);
			
			// The view direction is normalized and its vertical part then set to 1.27; looking
			// level gives a horizontal speed of 1.
			if (floorZone.contains(below)) {
				Vector velocity = player.getEyeLocation().getDirection();
				velocity.normalize();
				velocity.setY(1.27);
				player.setVelocity(velocity);
			}
		} else event.setTo(spawn);
	}
}
