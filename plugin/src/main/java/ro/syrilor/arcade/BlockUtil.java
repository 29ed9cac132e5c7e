/*
 * Finds the blocks that rest or hang on a given block, so a caller can handle them together with
 * it, and tells which materials the arena games treat as breakable. The static initializer sorts
 * materials once into surface decorations, which rest on top of a block, and wall-attached blocks,
 * which hang on its sides. forEachConnected uses the recursive collectConnected to gather the
 * starting block and everything chained onto it through these two sets, then hands them to the
 * consumer.
 */
package ro.syrilor.arcade;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumSet;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public final class BlockUtil {

	private static Set<Material> surfaceBlocks;
	private static Set<Material> attachedBlocks;
	
	static {
		surfaceBlocks = EnumSet.noneOf(Material.class);
		attachedBlocks = EnumSet.noneOf(Material.class);
		// The 1.13+ names: the old single materials (CARPET, SAPLING, SIGN, BANNER, WOOD_BUTTON,
		// TRAP_DOOR, the plates and doors) are now one material per wood or colour, picked here by
		// suffix so that only the materials the running server has are named. Wall-mounted variants
		// (signs, banners, torches) have their own materials and are attached blocks.
		for (Material material : Material.values()) {
			String name = material.name();
			// LEGACY_ constants are skipped, as are potted plants such as POTTED_OAK_SAPLING,
			// which would otherwise match the _SAPLING suffix.
			if (name.startsWith("LEGACY_") || name.startsWith("POTTED_")) continue;
			// This branch must be tested first: OAK_WALL_SIGN also ends in _SIGN and every wall
			// banner ends in _BANNER, so the else branch would file them as surface blocks.
			if (name.endsWith("_WALL_SIGN") || name.endsWith("_WALL_BANNER") || name.endsWith("_BUTTON")
					|| name.endsWith("_TRAPDOOR")) {
				attachedBlocks.add(material);
			} else if (name.endsWith("_DOOR") || name.endsWith("_PRESSURE_PLATE") || name.endsWith("_CARPET")
					|| name.endsWith("_SAPLING") || name.endsWith("_SIGN") || name.endsWith("_BANNER")) {
				surfaceBlocks.add(material);
			}
		}
		surfaceBlocks.add(Material.DEAD_BUSH);
		surfaceBlocks.add(Material.ACTIVATOR_RAIL);
		surfaceBlocks.add(Material.MELON_STEM);
		surfaceBlocks.add(Material.PUMPKIN_STEM);
		surfaceBlocks.add(Material.BROWN_MUSHROOM);
		surfaceBlocks.add(Material.CAKE);
		surfaceBlocks.add(Material.COMPARATOR);
		surfaceBlocks.add(Material.DETECTOR_RAIL);
		surfaceBlocks.add(Material.FIRE);
		surfaceBlocks.add(Material.GRASS_BLOCK);
		surfaceBlocks.add(Material.GRASS);
		surfaceBlocks.add(Material.FERN);
		surfaceBlocks.add(Material.LILY_PAD);
		surfaceBlocks.add(Material.POWERED_RAIL);
		surfaceBlocks.add(Material.RAIL);
		surfaceBlocks.add(Material.REDSTONE_WIRE);
		surfaceBlocks.add(Material.RED_MUSHROOM);
		surfaceBlocks.add(Material.SNOW);
		surfaceBlocks.add(Material.TORCH);
		surfaceBlocks.add(Material.SAND);
		surfaceBlocks.add(Material.ANVIL);
		surfaceBlocks.add(Material.GRAVEL);
		surfaceBlocks.add(Material.WHEAT);
		// RED_ROSE was every small flower but the dandelion.
		surfaceBlocks.add(Material.POPPY);
		surfaceBlocks.add(Material.BLUE_ORCHID);
		surfaceBlocks.add(Material.ALLIUM);
		surfaceBlocks.add(Material.AZURE_BLUET);
		surfaceBlocks.add(Material.RED_TULIP);
		surfaceBlocks.add(Material.ORANGE_TULIP);
		surfaceBlocks.add(Material.WHITE_TULIP);
		surfaceBlocks.add(Material.PINK_TULIP);
		surfaceBlocks.add(Material.OXEYE_DAISY);
		/* Attached blocks */
		attachedBlocks.add(Material.LADDER);
		attachedBlocks.add(Material.WALL_TORCH);
		attachedBlocks.add(Material.REDSTONE_WALL_TORCH);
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
			// removeLast hands the blocks over in reverse discovery order. Each block found on
			// another block therefore reaches the consumer before that block does, and the
			// starting block comes last.
			consumer.accept(connected.removeLast());
		}
	}
	
	private static void collectConnected(Deque<Block> connected, Block block) {
		// The contains check keeps the recursion from visiting a block twice when two chains reach
		// it.
		if (!connected.contains(block)) {
			connected.add(block);
			Block neighbor;
			// Only upward chains are followed. For a column of sand with a torch on top, the sand
			// and then the torch are collected, and nothing below the starting block is ever
			// examined.
			if (isSurfaceDecor((neighbor = block.getRelative(BlockFace.UP)).getType())) {
				collectConnected(connected, neighbor);
			}
			BlockFace[] faces = HORIZONTAL_FACES;
			// Checks the four horizontal faces for attached blocks such as ladders, levers and
			// wall torches.
			for (int i = 0; i < 4; i++) {
				if (isWallAttached((neighbor = block.getRelative(faces[i])).getType())) {
					collectConnected(connected, neighbor);
				}
			}
		}
	}
	
	/**
	 * Wool of any colour: the only blocks players place and break in the arena games.
	 */
	public static boolean isWool(Material material) {
		return material.name().endsWith("_WOOL");
	}
	
	/**
	 * Uses the same test as isWool, so the blocks players may break are exactly the wool blocks.
	 */
	public static boolean isBreakable(Material material) {
		return isWool(material);
	}
	
	public static boolean isBlock(Material material) {
		return material.isBlock();
	}
	
	private static final BlockFace[] HORIZONTAL_FACES = new BlockFace[] {
		BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST
	};
	
}
