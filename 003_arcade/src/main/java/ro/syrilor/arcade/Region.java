package ro.syrilor.arcade;

import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * An axis-aligned box of whole blocks between two corners, with min holding the lowest and max the
 * highest coordinate on each axis.
 */
public final class Region implements ArcadeHandler {

    private Location min;
    private Location max;

    private Location center;

    private int sizeX, sizeY, sizeZ;

    public Region(Location loc1, Location loc2) {
        // Corners are only computed when both locations share one world; otherwise min and max
        // stay null.
        this.min = loc1.getWorld() == loc2.getWorld() ? LocationUtil.min(loc1.getWorld(), loc1.getX(), loc1.getY(), loc1.getZ(), loc2.getX(), loc2.getY(), loc2.getZ()) : null;
        this.max = loc1.getWorld() == loc2.getWorld() ? LocationUtil.max(loc1.getWorld(), loc1.getX(), loc1.getY(), loc1.getZ(), loc2.getX(), loc2.getY(), loc2.getZ()) : null;
        this.center = LocationUtil.center(min, max);
        computeSize();
    }

    public Region(Block b1, Block b2) {
        this.min = b1.getWorld() == b2.getWorld() ? LocationUtil.min(b1.getWorld(), b1.getX(), b1.getY(), b1.getZ(), b2.getX(), b2.getY(), b2.getZ()) : null;
        this.max = b1.getWorld() == b2.getWorld() ? LocationUtil.max(b1.getWorld(), b1.getX(), b1.getY(), b1.getZ(), b2.getX(), b2.getY(), b2.getZ()) : null;
        this.center = LocationUtil.center(min, max);
        computeSize();
    }

    /**
     * Corners are cloned so moving the copy's corners leaves the source region untouched.
     */
    private Region(Region clone) {
        this.min = clone.min.clone();
        this.max = clone.max.clone();
        this.center = LocationUtil.copy(clone.center);
        computeSize();
    }

    /**
     * Corners are used as given, not sorted, so the lower corner must come first; x1 = 5, x2 = 2
     * would give sizeX -2.
     */
    public Region(World world, int x1, int y1, int z1, int x2, int y2, int z2) {
        this.min = new Location(world, x1, y1, z1);
        this.max = new Location(world, x2, y2, z2);
        this.center = LocationUtil.center(min, max);
        computeSize();
    }

    /*
     *   Compute the size of the region
     */
    private void computeSize() {
        // Both corners are inclusive, so min 0 and max 9 give 10 blocks.
        this.sizeX = this.max.getBlockX() - this.min.getBlockX() + 1;
        this.sizeY = this.max.getBlockY() - this.min.getBlockY() + 1;
        this.sizeZ = this.max.getBlockZ() - this.min.getBlockZ() + 1;
    }

    /*
     *   Minimum location inside the region
     */
    public final Location getMin() {
        return min;
    }

    /*
     *   Maximum location inside the region
     */
    public final Location getMax() {
        return max;
    }

    @Override
    public final World getWorld() {
        return min.getWorld();
    }

    @Override
    public final Location getOrigin() {
        return center;
    }

    /*
     *   Length of the diagonal of the region
     */
    private int getDiagonal() {
        // Truncated to whole blocks: corners (0,0,0) and (3,4,0) give 5.
        return (int) min.distance(max);
    }

    /*
     *   Width of the region
     */
    public final int getSizeX() {
        return sizeX;
    }

    /*
     *   Height of the region
     */
    public final int getSizeY() {
        return sizeY;
    }

    /*
     *   Length of the region
     */
    public final int getSizeZ() {
        return sizeZ;
    }

    /*
     *   Checks if this region contains the given region inside it's bounds
     */
    public final boolean containsRegion(Region other) {
        // The box is convex, so having both corners inside means the whole other region is inside.
        return isInsideLocation(other.min) && isInsideLocation(other.max);
    }

    /*
     *   Checks if the given region has the same dimensions as this one
     *   By dimensions we define the size on the X and Z axises
     */
    public final boolean hasSameSize(Region other) {
        // Height is ignored, so regions of different sizeY still match.
        return other.sizeX == sizeX && other.sizeZ == sizeZ;
    }

    /*
     *   Checks if a corner of the given region lies inside this region
     */
    public final boolean overlaps(Region other) {
        // Only the other region's two corners are tested, so a region that encloses this one
        // returns false.
        return isInsideLocation(other.min) || isInsideLocation(other.max);
    }

    @Override
    public final boolean isInsideChunk(int x, int z) {
        // Half-open range up to max + 1, so the whole max block counts.
        if (x >= min.getX() && x < max.getX() + 0x1) {
            if (z >= min.getZ() && z < max.getZ() + 0x1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isInsideBounds(double x, double y, double z, int modifier) {
        // modifier widens the box by that many blocks on every side: min y 10, max y 12, modifier
        // 1 accepts y from 9 up to, not including, 14.
        if (y >= min.getY() - modifier && y < max.getY() + modifier + 0x1) {
            if (isInsideXZ(x, z, modifier)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isInsideXZ(double x, double z, int modifier) {
        if (x >= min.getX() - modifier && x < max.getX() + modifier + 0x1) {
            if (z >= min.getZ() - modifier && z < max.getZ() + modifier + 0x1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void forEachPlayer(Consumer consumer) {
        // Shifting by 4 turns block coordinates into chunk coordinates and floors negatives: -1 >>
        // 4 is -1. Every chunk touching the box is passed to the consumer.
        int minX = min.getBlockX() >> 4;
        int maxX = max.getBlockX() >> 4;
        int minZ = min.getBlockZ() >> 4;
        int maxZ = max.getBlockZ() >> 4;
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                consumer.accept(min.getWorld().getChunkAt(x, z));
            }
        }
    }

    @Override
    public final void forEachPlayerWhere(Consumer consumer, Predicate condition) {
        // Visits every block in the box, one layer at a time from the bottom up.
        for (int y = min.getBlockY(); y <= max.getBlockY(); y++) {
            forEachBlockAtY(consumer, y, condition);
        }
    }

    /*
     *   Iterate over the specified Y axis level and perform operations on it's containing blocks
     *   Also we can filter the operations using a Predicate
     */
    public final void forEachBlockAtY(Consumer consumer, int y, Predicate condition) {
        for (int x = min.getBlockX(); x <= max.getBlockX(); x++) {
            for (int z = min.getBlockZ(); z <= max.getBlockZ(); z++) {
                // center is built from min and max, so it shares their world.
                Block b = center.getWorld().getBlockAt(x, y, z);
                if (condition.test(b)) {
                    consumer.accept(b);
                }
            }
        }
    }
}
