/*
 * Declares the shape queries each region supplies (chunk, XZ and point tests, plus chunk and block
 * iteration) and builds Block and Location conveniences on top of them. The variants without a
 * range pass 0, and the range argument is handed to the implementation unchanged to widen its
 * bounds.
 */
package ro.syrilor.arcade;

import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Shape in a single world; the world of the Location from getCenter() decides membership. The
 * default methods return false for blocks and locations in another world before testing
 * coordinates.
 */
public interface Region {
    World getWorld();

    Location getCenter();

    boolean containsChunk(int chunkX, int chunkZ);

    boolean containsXZ(double x, double z, int range);

    boolean containsPoint(double x, double y, double z, int range);

    void forEachChunk(Consumer action);

    void forEachBlock(Consumer action, Predicate filter);

    default boolean containsBlock(Block block) {
        return this.blockInRange(block, 0);
    }

    default boolean containsBlockFlat(Block block) {
        return this.blockInRangeFlat(block, 0);
    }

    default boolean containsLocation(Location location) {
        return this.locationInRange(location, 0);
    }

    default boolean containsLocationFlat(Location location) {
        return this.locationInRangeFlat(location, 0);
    }

    default boolean containsXZDefault(double x, double z) {
        return this.containsXZ(x, z, 0);
    }

    default boolean containsPointDefault(double x, double y, double z) {
        return this.containsPoint(x, y, z, 0);
    }

    /**
     * Locations pass their exact double coordinates, unlike the block variants.
     */
    default boolean locationInRange(Location location, int range) {
        if (location.getWorld() != this.getCenter().getWorld()) {
            return false;
        }
        return this.containsPoint(location.getX(), location.getY(), location.getZ(), range);
    }

    /**
     * The flat variants ignore Y entirely.
     */
    default boolean blockInRangeFlat(Block block, int range) {
        if (block.getWorld() != this.getCenter().getWorld()) {
            return false;
        }
        return this.containsXZ(block.getX(), block.getZ(), range);
    }

    default boolean locationInRangeFlat(Location location, int range) {
        if (location.getWorld() != this.getCenter().getWorld()) {
            return false;
        }
        return this.containsXZ(location.getX(), location.getZ(), range);
    }

    /**
     * Block coordinates are integers, so the point tested is the block's minimum corner.
     */
    default boolean blockInRange(Block block, int range) {
        if (block.getWorld() != this.getCenter().getWorld()) {
            return false;
        }
        return this.containsPoint(block.getX(), block.getY(), block.getZ(), range);
    }
}
