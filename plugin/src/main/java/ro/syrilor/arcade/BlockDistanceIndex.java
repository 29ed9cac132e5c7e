/*
 * Groups blocks by their squared horizontal distance from a center in a TreeMap, so the outermost
 * group can be taken first. Blocks are queued with addPending, and rebuild clears the buckets and
 * reinserts every queued block. After that, pollFarthest removes the largest-distance set and
 * isOutside compares a block against the largest distance still present. The static array and
 * reflection helpers share no state with the index.
 */
package ro.syrilor.arcade;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class BlockDistanceIndex {
	private Location center;
	private List pending = new ArrayList();
	private TreeMap buckets = new TreeMap();

	public BlockDistanceIndex(Location center) {
		this.center = center;
	}

	public final int bucketCount() {
		return this.buckets.size();
	}

	public final void addPending(Block block) {
		this.pending.add(block);
	}

	public final Set pollFarthest() {
		// Needs at least one bucket (check bucketCount()), since pollLastEntry returns null on an
		// empty map.
		return (Set)this.buckets.pollLastEntry().getValue();
	}

	public final void rebuild() {
		// The pending list is not cleared, so each rebuild restores every block ever queued,
		// including ones polled or removed since.
		this.buckets.clear();
		Iterator iterator = this.pending.iterator();

		while(iterator.hasNext()) {
			Block block = (Block)iterator.next();
			this.insert(block);
		}

	}

	public final boolean isOutside(Block block) {
		int dx = block.getX() - this.center.getBlockX();
		int dz = block.getZ() - this.center.getBlockZ();
		// The comparison is strict: with center (0,0) the block (3,4) has distance 25 and is
		// outside only if the largest remaining key is below 25. lastKey throws on an empty map.
		if ((Integer)this.buckets.lastKey() < dx * dx + dz * dz) {
			return true;
		} else {
			return false;
		}
	}

	// Buckets are keyed by the squared horizontal distance to the center.
	public final void insert(Block block) {
		int dx = block.getX() - this.center.getBlockX();
		int dz = block.getZ() - this.center.getBlockZ();
		Set bucket;
		// The key is dx*dx + dz*dz, so offsets (2,-1), (1,2) and (-2,1) all land in bucket 5.
		if ((bucket = (Set)this.buckets.get(dx * dx + dz * dz)) == null) {
			bucket = new HashSet();
			this.buckets.put(dx * dx + dz * dz, bucket);
		}

		bucket.add(block);
	}

	public final void remove(final Block block) {
		// The block is dropped from every bucket holding it, and a bucket is deleted only when
		// this removal leaves it empty.
		this.buckets.entrySet().removeIf(new Predicate<Map.Entry<Object, Set>>() {
			public final boolean test(Map.Entry<Object, Set> entry) {
				if (entry.getValue().remove(block) && entry.getValue().isEmpty()) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	public BlockDistanceIndex() {}

	public static void swap(Object[] array, int first, int second) {
		Object value = array[first];
		array[first] = array[second];
		array[second] = value;
	}

	public static boolean contains(Object[] array, Object value) {
		return containsUpTo(array, value, array.length);
	}

	public static boolean containsUpTo(Object[] array, Object value, int limit) {
		// The limit is capped at the array length, and elements must be non-null because equals is
		// called on each element.
		for (int index = 0; index < Math.min(array.length, limit); index++) {
			if (array[index].equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only methods declared on the class itself are tested; inherited methods are not seen.
	 */
	public static boolean hasMethod(Class type, Predicate filter) {
		Method[] declaredMethods;
		int length = (declaredMethods = type.getDeclaredMethods()).length;
		for (int index = 0; index < length; index++) {
			if (filter.test(declaredMethods[index])) {
				return true;
			}
		}
		return false;
	}
}
