/*
 * Runs a floor-melting round. Each non-empty floor-zone block waits in a shuffled list until the
 * per-second quota in tick or a player stepping on it schedules it with a timer of 13. Each
 * 10-unit pass recolours a scheduled block yellow, orange and red, then turns it to air and drops
 * its entry. A player who leaves the play zone is moved to the spectator spawn, finished with the
 * next finish count as score, and the round ends when one player is left alive.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerMoveEvent;

public final class VolcanoGame extends ArcadeGame {
	private int finishCount;
	private Location spawn;
	private Location spectatorSpawn;
	private Region floorZone;
	/**
	 * Blocks not yet scheduled; removing a block from this list is what keeps it from being
	 * scheduled twice.
	 */
	private List<Block> floorBlocks;
	/**
	 * Countdown for each floor block, where -1 marks a block still waiting; an entry reaching 0 is
	 * set to air and removed on the following pass.
	 */
	private Map<Block, Integer> blockTimers;

	public VolcanoGame(final ArcadeManager plugin, final GameType gameType) {
		super(plugin, gameType);
		this.floorBlocks = new ArrayList<Block>();
		this.blockTimers = new HashMap<Block, Integer>();
	}

	@Override
	public final void start() {
		this.finishCount = 0;
		for (ArenaPlayer2 arenaPlayer : (Iterable<ArenaPlayer2>) plugin.getPlayerManager()) {
			arenaPlayer.teleport(this.spawn);
			arenaPlayer.setStats(new PlayerStats());
			// With three players the scores end as 0, 1 and 8, and since fresh stats keep place
			// -1, SCORE_ORDER ranks the survivor first, then the second and first players out.
			arenaPlayer.getStats().setScore(8);
			arenaPlayer.sendInfo(this.replacePlaceholders(Messages.GAME_START));
		}
		this.floorBlocks.clear();
		this.blockTimers.clear();
		this.floorZone.forEachBlock(b -> {
			this.floorBlocks.add(b);
			this.blockTimers.put(b, -1);
		}, b -> !b.isEmpty());
		// Shuffling lets the quota in tick take blocks in random order by always removing from the
		// front.
		Collections.shuffle(this.floorBlocks);
		super.start();
	}

	@Override
	public final void assignPlayers() {
		super.assignPlayers();
		plugin.getBossBar().setVisible(false);
		plugin.getFlags().add(GameFlag.CLICK);
		plugin.getFlags().add(GameFlag.DAMAGE);
		plugin.getFlags().add(GameFlag.BLOCK_BREAK);
		for (ArenaPlayer2 arenaPlayer : (Iterable<ArenaPlayer2>) plugin.getPlayerManager()) {
			Block b = arenaPlayer.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN);
			if (this.floorZone.contains(b)) {
				// Only a block still in floorBlocks gets a timer, so standing on one that is
				// already melting does not restart its countdown.
				if (this.floorBlocks.remove(b)) {
					this.blockTimers.put(b, 13);
				}
			}
		}
	}

	@Override
	public final void tick(final long remainingTime) {
		// A block scheduled with 13 takes 14 passes: yellow at 12, orange at 8, red at 4, and air
		// once its timer reads 0.
		if (remainingTime % 10L == 0L) {
			// Melt block
			Iterator<Map.Entry<Block, Integer>> it = this.blockTimers.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Block, Integer> e = it.next();
				Block b = e.getKey();
				int ticksLeft = e.getValue();
				if (ticksLeft > 0) {
					// Replace block
					if (ticksLeft == 12) {
						// The block's state is recorded once, at its first change, before the
						// block is altered.
						plugin.getBlockStates().add(b.getState());
						b.setType(Material.YELLOW_WOOL);
					}
					if (ticksLeft == 8) {
						b.setType(Material.ORANGE_WOOL);
					}
					if (ticksLeft == 4) {
						b.setType(Material.RED_WOOL);
					}
					// Decrease time left
					e.setValue(ticksLeft - 1);
				} else if (ticksLeft == 0) {
					// Destroy block
					b.setType(Material.AIR);
					// Removing through the iterator avoids a ConcurrentModificationException while
					// walking the map.
					it.remove();
				}
			}
		}
		if (remainingTime % 20L == 0L) {
			plugin.getPlayerManager().parseSelection(this.replacePlaceholders(Messages.SECOND_TICK));
			// Schedule blocks
			int count = Math.min(this.floorBlocks.size(),
					(int) plugin.getSetting(ArcadeManager.BLOCKS_PER_SECOND));
			for (int i = 0; i < count; ++i) {
				this.blockTimers.put(this.floorBlocks.remove(0), 13);
			}
		}
		super.tick(remainingTime);
	}

	public final void setSpawn(final Location spawn) {
		this.spawn = spawn;
	}

	public final void setSpectatorSpawn(final Location spectatorSpawn) {
		this.spectatorSpawn = spectatorSpawn;
	}

	public final void setFloorZone(final Region floorZone) {
		this.floorZone = floorZone;
	}

	@Override
	public final void save(final ConfigSection config) {
		super.save(config);
		config.set("Spawn", this.spawn);
		config.set("Spectator", this.spectatorSpawn);
		config.set("FloorZone", this.floorZone);
	}

	@Override
	public final void load(final ConfigSection config) {
		super.load(config);
		this.spawn = config.getLocation("Spawn");
		this.spectatorSpawn = config.getLocation("Spectator");
		this.floorZone = config.getRegion("FloorZone");
	}

	@Override
	public final String replacePlaceholders(String message) {
		// %blocks% is the size of blockTimers, which also includes the -1 entries of blocks still
		// waiting.
		return super.replacePlaceholders(message.replace("%blocks%", String.valueOf(this.blockTimers.size())));
	}

	@EventHandler(priority = EventPriority.LOWEST)
	private void onPlayerMove(final PlayerMoveEvent e) {
		Player player = e.getPlayer();
		ArenaPlayer2 arenaPlayer = (ArenaPlayer2) plugin.getPlayerManager().findPlayer(player);
		if (arenaPlayer != null && !arenaPlayer.isFinished()) {
			Location to = e.getTo();
			Location from = e.getFrom();
			// Only moves that change block coordinates are handled, so turning or shifting within
			// one block is ignored.
			if (from.getBlockX() != to.getBlockX() || from.getBlockY() != to.getBlockY()
					|| from.getBlockZ() != to.getBlockZ()) {
				if (this.playZone.contains(to)) {
					// Melt block
					Block b = to.getBlock().getRelative(BlockFace.DOWN);
					if (this.floorZone.contains(b)) {
						if (this.floorBlocks.remove(b)) {
							this.blockTimers.put(b, 13);
						}
					}
				} else {
					// Spectate
					e.setTo(this.spectatorSpawn);
					arenaPlayer.setFinished(true, false);
					arenaPlayer.getStats().setScore(this.finishCount++);
					// The round ends as soon as one player remains alive.
					if (plugin.getPlayerManager().countAlive() == 1) {
						this.endGame();
					}
				}
			}
		}
	}
}
