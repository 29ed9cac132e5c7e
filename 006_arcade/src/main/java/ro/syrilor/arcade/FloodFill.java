package ro.syrilor.arcade;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumSet;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/**
 * Collects a block plus everything resting on top of it or hanging from its sides, following those
 * links recursively.
 */
public final class FloodFill {

	private static Set<Material> surfaceBlocks;
	private static Set<Material> attachedBlocks;
	
	static {
		surfaceBlocks = EnumSet.noneOf(Material.class);
		attachedBlocks = EnumSet.noneOf(Material.class);
		// Both sets are EnumSets, so repeated entries have no effect.
		surfaceBlocks.add(Material.ACACIA_DOOR);
		surfaceBlocks.add(Material.WOOD_PLATE);
		surfaceBlocks.add(Material.STONE_PLATE);
		surfaceBlocks.add(Material.GOLD_PLATE);
		surfaceBlocks.add(Material.IRON_PLATE);
		surfaceBlocks.add(Material.CARPET);
		surfaceBlocks.add(Material.SAPLING);
		surfaceBlocks.add(Material.DEAD_BUSH);
		surfaceBlocks.add(Material.SIGN);
		surfaceBlocks.add(Material.SIGN_POST);
		surfaceBlocks.add(Material.WALL_SIGN);
		surfaceBlocks.add(Material.ACTIVATOR_RAIL);
		surfaceBlocks.add(Material.MELON_STEM);
		surfaceBlocks.add(Material.PUMPKIN_STEM);
		surfaceBlocks.add(Material.BIRCH_DOOR);
		surfaceBlocks.add(Material.BROWN_MUSHROOM);
		surfaceBlocks.add(Material.CAKE);
		surfaceBlocks.add(Material.REDSTONE_COMPARATOR_ON);
		surfaceBlocks.add(Material.REDSTONE_COMPARATOR_OFF);
		surfaceBlocks.add(Material.DARK_OAK_DOOR);
		surfaceBlocks.add(Material.DEAD_BUSH);
		surfaceBlocks.add(Material.DETECTOR_RAIL);
		surfaceBlocks.add(Material.FIRE);
		surfaceBlocks.add(Material.GRASS);
		surfaceBlocks.add(Material.IRON_DOOR);
		surfaceBlocks.add(Material.JUNGLE_DOOR);
		surfaceBlocks.add(Material.WATER_LILY);
		surfaceBlocks.add(Material.MELON_STEM);
		surfaceBlocks.add(Material.WOOD_DOOR);
		surfaceBlocks.add(Material.POWERED_RAIL);
		surfaceBlocks.add(Material.PUMPKIN_STEM);
		surfaceBlocks.add(Material.RAILS);
		surfaceBlocks.add(Material.REDSTONE_WIRE);
		surfaceBlocks.add(Material.RED_MUSHROOM);
		surfaceBlocks.add(Material.SNOW);
		surfaceBlocks.add(Material.SPRUCE_DOOR);
		surfaceBlocks.add(Material.LONG_GRASS);
		surfaceBlocks.add(Material.TORCH);
		surfaceBlocks.add(Material.SAND);
		surfaceBlocks.add(Material.ANVIL);
		surfaceBlocks.add(Material.GRAVEL);
		surfaceBlocks.add(Material.WHEAT);
		surfaceBlocks.add(Material.RED_ROSE);
		surfaceBlocks.add(Material.BANNER);
		/* Attached blocks */
		attachedBlocks.add(Material.LADDER);
		attachedBlocks.add(Material.STONE_BUTTON);
		attachedBlocks.add(Material.WOOD_BUTTON);
		attachedBlocks.add(Material.TRAP_DOOR);
		attachedBlocks.add(Material.STONE_BUTTON);
		attachedBlocks.add(Material.TORCH);
		attachedBlocks.add(Material.REDSTONE_TORCH_OFF);
		attachedBlocks.add(Material.REDSTONE_TORCH_ON);
		attachedBlocks.add(Material.LEVER);
		attachedBlocks.add(Material.TRIPWIRE);
	}
	
	private static boolean isSurfaceDecor(Material mat) {
		return surfaceBlocks.contains(mat);
	}
	
	private static boolean isWallAttached(Material mat) {
		return attachedBlocks.contains(mat);
	}
	
	public static void forEachConnected(Block block, Consumer<Block> consumer) {
		Deque<Block> connected = new ArrayDeque<Block>();
		collectConnected(connected, block);
		while (connected.size() > 0) {
			// Taking from the end hands blocks over in reverse discovery order, so the blocks that
			// rest on or hang from another come before the block holding them.
			consumer.accept(connected.removeLast());
		}
	}
	
	private static void collectConnected(Deque<Block> connected, Block block) {
		// The contains check stops cycles; a side neighbour's own neighbours include blocks
		// already collected. It is a linear scan per call.
		if (!connected.contains(block)) {
			connected.add(block);
			Block neighbor;
			// Only the block above is followed for surface decor; stacked decor such as a sand
			// column is followed all the way up.
			if (isSurfaceDecor((neighbor = block.getRelative(BlockFace.UP)).getType())) {
				collectConnected(connected, neighbor);
			}
			BlockFace[] faces = HORIZONTAL_FACES;
			for (int i = 0; i < 4; i++) {
				if (isWallAttached((neighbor = block.getRelative(faces[i])).getType())) {
					collectConnected(connected, neighbor);
				}
			}
		}
	}
	
	/**
	 * Assigned after the static block runs, so that block must not call collectConnected.
	 */
	private static final BlockFace[] HORIZONTAL_FACES = new BlockFace[] {
		BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST
	};
	
}
