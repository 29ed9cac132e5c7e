/*
 * Models a vertical cylinder in a Bukkit world around a center location. It answers containment
 * questions at chunk, column and block level, and visits the chunks or blocks the cylinder covers.
 * Radius applies on X and Z, and height extends both above and below the center. The chunk and
 * block visitors reuse the containment tests to decide which candidates reach the consumer. Fields
 * are set only through the private constructor, so an instance built with the public no-argument
 * constructor has no center. The static array and reflection helpers use none of the region state.
 */
package ro.syrilor.arcade;

import java.lang.reflect.Method;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public class CylinderRegion implements GameArena {

    private int height;
    private int radius;
    private Location center;

    public CylinderRegion() {
    }

    public static void swap(Object[] arr, int i, int i2) {
        Object buf = arr[i];
        arr[i] = arr[i2];
        arr[i2] = buf;
    }

    public static boolean contains(Object[] elements, Object key) {
        return containsUpTo(elements, key, elements.length);
    }

    /**
     * Scans indices below min(length, maxIndex), so a maxIndex beyond the array end is harmless;
     * each element's equals is called with key as the argument.
     */
    public static boolean containsUpTo(Object[] elements, Object key, int maxIndex) {
        for (int i = 0; i < Math.min(elements.length, maxIndex); i++) {
            if (elements[i].equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * getDeclaredMethods covers only methods declared by c itself, not inherited ones, and the
     * scan stops at the first method the predicate accepts.
     */
    public static boolean anyDeclaredMethodMatches(Class<?> c, Predicate<Method> func) {
        for (final Method method : c.getDeclaredMethods()) {
            if (func.test(method)) {
                return true;
            }
        }
        return false;
    }

    private CylinderRegion(Location loc, int height, int radius) {
        this.height = height;
        this.radius = radius;
        this.center = loc;
    }

    public int getHeight() {
        return this.height;
    }

    public int getRadius() {
        return this.radius;
    }

    @Override
    public World getWorld2() {
        return this.center.getWorld();
    }

    @Override
    public Location getOrigin() {
        return this.center;
    }

    @Override
    public boolean isInsideChunk(int x, int z) {
        // Distance runs from the center block to the middle block of the chunk (chunk coordinate
        // times 16 plus 8), and both sides are shifted right by 4 before comparing; center block
        // 0, chunk (1,0) and radius 30 give 576>>4 = 36 against 900>>4 = 56, so the chunk counts
        // as inside.
        final int xDiff = this.center.getBlockX() - ((x << 4) + 8);
        final int zDiff = this.center.getBlockZ() - ((z << 4) + 8);
        return (xDiff * xDiff + zDiff * zDiff >> 4) < this.radius * this.radius >> 4;
    }

    @Override
    public boolean isInsideXZ(double x, double z, int offset) {
        final double xDiff = this.center.getX() - x;
        final double zDiff = this.center.getZ() - z;
        // The comparison is strict, and offset widens or narrows the radius; radius 10 with offset
        // 2 accepts squared distances below 144.
        return xDiff * xDiff + zDiff * zDiff < (this.radius + offset) * (this.radius + offset);
    }

    @Override
    public boolean isInsideBounds(double x, double y, double z, int offset) {
        // The vertical range is half-open: center y 64, height 5 and offset 0 accept 59 <= y < 70,
        // and the horizontal part is left to isInsideXZAt.
        return y >= this.center.getY() - this.height - offset && y < this.center.getY() + this.height + offset + 1.0 && this.isInsideXZAt(x, z);
    }

    @Override
    public void forEachPlayer(Consumer<Chunk> consumer) {
        // Block bounds shifted by 4 give chunk coordinates, flooring negatives. baseX..baseZ is
        // the chunk X range and baseY..maxY the chunk Z range, so center x 100 with radius 20
        // gives chunk X 5 to 7. Each candidate must pass isInsideChunk before getChunkAt is
        // called.
        final int baseX = this.center.getBlockX() - this.radius >> 4;
        final int baseZ = this.center.getBlockX() + this.radius >> 4;
        final int baseY = this.center.getBlockZ() - this.radius >> 4;
        final int maxY = this.center.getBlockZ() + this.radius >> 4;
        for (int x = baseX; x <= baseZ; ++x) {
            for (int z = baseY; z <= maxY; ++z) {
                if (this.isInsideChunk(x, z)) {
                    consumer.accept(this.center.getWorld().getChunkAt(x, z));
                }
            }
        }
    }

    @Override
    public void forEachPlayerWhere(Consumer<Block> consumer, Predicate<Block> filter) {
        // Scans the (2r+1) by (2h+1) by (2r+1) box around the center block; isInsideBoundsAt
        // receives offsets from the center rather than world coordinates, and the filter runs only
        // for blocks that pass it.
        final Block base = this.center.getBlock();
        for (int x = -this.radius; x <= this.radius; ++x) {
            for (int y = -this.height; y <= this.height; ++y) {
                for (int z = -this.radius; z <= this.radius; ++z) {
                    final Block block = base.getRelative(x, y, z);
                    if (this.isInsideBoundsAt((double) x, (double) y, (double) z) && filter.test(block)) {
                        consumer.accept(block);
                    }
                }
            }
        }
    }

}
