package ro.syrilor.arcade;

import java.util.ArrayDeque;
import java.util.Deque;

import org.bukkit.block.BlockState;

/**
 * Puts back the blocks of stopped arenas, quantity blocks every ticksEach ticks, one arena after
 * another. An arena whose queue is empty waits for players again.
 */
public final class RollbackManager {
	private int quantity;
	private int ticksEach;
	private Deque<Arena3> arenas = new ArrayDeque<>();

	public RollbackManager(int quantity, int ticksEach) {
		this.quantity = quantity;
		this.ticksEach = ticksEach;
	}

	public void add(Arena3 arena) {
		arenas.add(arena);
	}

	public void tick(long tick) {
		if (arenas.isEmpty() || tick % Math.max(ticksEach, 1) != 0L) {
			return;
		}
		int limit = quantity;
		while (!arenas.isEmpty()) {
			Arena3 arena = arenas.peek();
			Deque<BlockState> blocks = arena.getBlockRestores();
			// Newest first, so a block changed several times ends in its earliest saved state.
			while (limit > 0 && blocks.size() > 0) {
				blocks.removeLast().update(true);
				limit--;
			}
			if (blocks.size() > 0) {
				return;
			}
			arenas.poll();
			arena.setState(GameState.WAITING);
			arena.updateSigns();
		}
	}
}
