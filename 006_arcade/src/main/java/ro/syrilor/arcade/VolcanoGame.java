/*
 * Players stand on a floor that gives way under them. Every solid block of the floor zone starts
 * as pending, in shuffled order. A block is triggered when a player steps on it or when the
 * per-second quota takes it from the pending list. Each triggered block counts down every 10 ticks
 * through three wool colours and then becomes air. A player who leaves the play zone becomes a
 * spectator and is scored by finishing order, and the game ends when one player is left alive.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerMoveEvent;

public final class VolcanoGame extends ArenaGame {

	private int finishCount;
	
	private Location spawn;
	private Location spectatorSpawn;
	
	private Region floorZone;
	
	private List pendingBlocks = new ArrayList<>();
	/**
	 * Untriggered floor blocks map to -1, which matches neither branch in tick, and triggered
	 * blocks count down from 13; entries leave the map when their block turns to air.
	 */
	private Map blockTimers = new HashMap<>();
	
	public VolcanoGame(ArcadePlugin plugin, ArenaConfig phase) {
		super(plugin, phase);
	}

	@Override
	public final void start() {
		finishCount = 0;
		
		for(final PartyGamePlayer player : (Iterable<PartyGamePlayer>) plugin.getPlayers()) {
			player.teleport(spawn);
			player.reset(new PlayerReset2());
			
			// Each player starts at 8 points; an eliminated player's score is then overwritten by
			// the finish order.
			player.getScore().setPoints(8);
			player.setSidebar(formatText(Messages2.VolcanoStartLines));
		}
		
		pendingBlocks.clear();
		blockTimers.clear();
		// Only non-empty blocks are collected, so gaps in the floor are never scheduled.
		floorZone.forEachBlock((Consumer<Block>) block -> {
			pendingBlocks.add(block);
			blockTimers.put(block, -1);
		}, (Predicate<Block>) block -> !block.isEmpty());
		
		Collections.shuffle(pendingBlocks);
		
		super.start();
	}
	
	@Override
	public final void begin() {
		super.begin();
		
		plugin.getBossBar().setVisible(false);
		
		plugin.getDisabledFlags().add(GameFlag.CLICK);
		plugin.getDisabledFlags().add(GameFlag.DAMAGE);
		plugin.getDisabledFlags().add(GameFlag.BLOCK_BREAK);
		
		for(final PartyGamePlayer player : (Iterable<PartyGamePlayer>) plugin.getPlayers()) {
			Block below = player.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN);
			// Blocks already under players at the start are triggered at once.
			if (floorZone.contains(below) && pendingBlocks.remove(below))
				blockTimers.put(below, 13);
		}
	}
	
	@Override
	public final void tick(long ticks) {
		if(ticks % 10 == 0) {
			// each triggered block counts down: yellow at 12, orange at 8, red at 4, gone at 0
			for(Iterator i = blockTimers.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				
				Block block = (Block) entry.getKey();
				
				int timer = ((Integer) entry.getValue()).intValue();
				if(timer > 0) {
					if(timer == 12) {
						// The block state is saved only at 12, before the first change, so the
						// plugin holds the original block.
						plugin.getChangedBlocks().add(block.getState());
						
						block.setType(Material.WOOL);
						block.setData((byte) 4);
					}
					
					if(timer == 8) {
						block.setType(Material.WOOL);
						block.setData((byte) 1);
					}
					
					if(timer == 4) {
						block.setType(Material.WOOL);
						block.setData((byte) 14);
					}
					
					// A block set to 13 is decremented on 13 runs and becomes air on the 14th,
					// about 140 ticks after triggering.
					entry.setValue(timer - 1);
				} else if(timer == 0) {
					block.setType(Material.AIR);
					i.remove();
				}
			}
		}
		
		if(ticks % 20 == 0) {
			plugin.getPlayers().setSidebar(formatText(Messages2.VolcanoSidebarLines));
			
			// The bound is re-evaluated as the list shrinks; with a quota of 8 and 10 blocks
			// pending, this takes 5.
			for(int i = 0; i < Math.min(pendingBlocks.size(),
					((Integer) plugin.getSetting(ArcadePlugin.VOLCANO_BLOCKS_PER_SECOND)).intValue()); ++i)
				blockTimers.put((Block) pendingBlocks.remove(0), 13);
		}
		
		super.tick(ticks);
	}
	
	public final void setSpawn(Location spawn) {
		this.spawn = spawn;
	}
	
	public final void setSpectatorSpawn(Location spawn) {
		this.spectatorSpawn = spawn;
	}
	
	public final void setFloorZone(Region floorZone) {
		this.floorZone = floorZone;
	}
	
	@Override
	public final void writeConfig(ConfigSection config) {
		super.writeConfig(config);
		
		config.setLocation("Spawn", spawn);
		config.setLocation("Spectator", spectatorSpawn);
		config.setSelection("FloorZone", floorZone);
	}

	@Override
	public final void readConfig(ConfigSection config) {
		super.readConfig(config);

		this.spawn = config.getLocation("Spawn");
		this.spectatorSpawn = config.getLocation("Spectator");
		this.floorZone = config.getSelection("FloorZone");
	}
	
	@Override
	public final String formatText(String text) {
		// The blocks placeholder counts untriggered blocks plus those still counting down.
		return super.formatText(text.replace("%blocks%", String.valueOf(blockTimers.size())));
	}
	
	@EventHandler(priority = EventPriority.LOWEST)
	private void onPlayerMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		
		PartyGamePlayer gamePlayer = (PartyGamePlayer) plugin.getPlayers().get(player);
		// Spectators are skipped, so an eliminated player is not eliminated again.
		if(gamePlayer == null || gamePlayer.isSpectator())
			return;
		
		Location to = event.getTo();
		Location from = event.getFrom();
		// Only moves that cross into another block are checked.
		if(from.getBlockX() != to.getBlockX() ||
				from.getBlockY() != to.getBlockY() ||
				from.getBlockZ() != to.getBlockZ()) {
			if (playZone.isInside(to)) {
				Block below = to.getBlock().getRelative(BlockFace.DOWN);
				
				if (floorZone.contains(below) && pendingBlocks.remove(below))
					blockTimers.put(below, 13);
			} else {
				event.setTo(spectatorSpawn);
			
				gamePlayer.setSpectating(true, false);
				// The first player out gets 0 and each later one gets one more, so players who
				// stay longer score higher.
				gamePlayer.getScore().setPoints(finishCount++);
				
				if(plugin.getPlayers().getAliveCount() == 1)
					end();
			}
		}
	}
}
