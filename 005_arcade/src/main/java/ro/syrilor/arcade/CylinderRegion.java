/*
 * Describes a vertical cylinder of blocks around a center Location, with a horizontal radius and a
 * vertical radius measured from the center's Y. The horizontal test drives the rest: the 3D test
 * adds a Y band on top of it, chunk iteration tests one column per chunk, and block iteration
 * walks the bounding box and keeps only the blocks that pass the 3D test and the caller's
 * predicate.
 */
package ro.syrilor.arcade;

import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public final class CylinderRegion implements Region {
    private int verticalRadius;
    private int radius;
    private Location center;

    private CylinderRegion(Location center, int verticalRadius, int radius) {
        this.verticalRadius = verticalRadius;
        this.radius = radius;
        this.center = center;
    }

    public final int getVerticalRadius() {
        return verticalRadius;
    }

    public final int getRadius() {
        return radius;
    }

    @Override
    public final World getWorld() {
        return center.getWorld();
    }

    @Override
    public final Location getCenter() {
        return center;
    }

    @Override
    public final boolean containsBlockColumn(int x, int z) {
        // Both squared values are floor-divided by 16 before the strict compare, so the test moves
        // in steps of 16. With radius 5, 25 >> 4 is 1. Offset (3, 2) gives 13 >> 4 = 0 and is
        // inside, while offset (4, 0) gives 16 >> 4 = 1 and is outside.
        int dx = center.getBlockX() - x;
        int dz = center.getBlockZ() - z;
        int distanceSquared = dx * dx + dz * dz;
        if (distanceSquared >> 4 < radius * radius >> 4)
            return true;
        return false;
    }

    @Override
    public final boolean contains2D(double x, double z, int expansion) {
        double dx = center.getX() - x;
        double dz = center.getZ() - z;
        // Expansion widens the radius before squaring, so radius 4 with expansion 1 accepts points
        // closer than 5 blocks.
        int radiusWithExpansion = radius + expansion;
        if (dx * dx + dz * dz < radiusWithExpansion * radiusWithExpansion)
            return true;
        return false;
    }

    @Override
    public final boolean contains3D(double x, double y, double z, int expansion) {
        // The Y band is half-open and one block taller than the radii, so the top block's whole
        // cube counts. With center Y 64, vertical radius 2 and expansion 0, Y from 62 up to just
        // below 67 is accepted.
        if (y >= center.getY() - verticalRadius - expansion &&
                y < center.getY() + verticalRadius + expansion + 1.0D &&
                contains2D(x, z))
            return true;
        return false;
    }

    @Override
    public final void forEachChunk(Consumer consumer) {
        // Subtraction binds before >>, so this is (x - radius) >> 4, a floor division by 16 that
        // also holds for negative coordinates. Center x 40 with radius 10 gives chunks 1 to 3.
        int minX = center.getBlockX() - radius >> 4;
        int maxX = center.getBlockX() + radius >> 4;
        int minZ = center.getBlockZ() - radius >> 4;
        int maxZ = center.getBlockZ() + radius >> 4;
        for (int cx = minX; cx <= maxX; cx++) {
            for (int cz = minZ; cz <= maxZ; cz++) {
                // Clamping the center into the chunk's 16-block span picks the chunk's column
                // nearest the center. For center x 40, chunk 1 (16..31) tests 31 and chunk 3
                // (48..63) tests 48.
                int x = Math.max(cx << 4, Math.min(center.getBlockX(), (cx << 4) + 15));
                int z = Math.max(cz << 4, Math.min(center.getBlockZ(), (cz << 4) + 15));
                if (containsBlockColumn(x, z))
                    consumer.accept(center.getWorld().getChunkAt(cx, cz));
            }
        }
    }

    @Override
    public final void forEachBlock(Consumer consumer, Predicate predicate) {
        Block block = center.getBlock();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -verticalRadius; y <= verticalRadius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    Block relative = block.getRelative(x, y, z);
                    // The shape test runs before the predicate, so the predicate only sees blocks
                    // inside the cylinder.
                    if (!contains3D(relative.getX(), relative.getY(), relative.getZ()) || !predicate.test(relative))
                        continue;
                    consumer.accept(relative);
                }
            }
        }
    }
}
