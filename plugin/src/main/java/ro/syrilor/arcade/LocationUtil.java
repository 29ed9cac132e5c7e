/*
 * Static helpers for location copies, box corners, midpoints and block comparisons. The minOf and
 * maxOf pairs turn any two opposite corners into the lowest and highest corner of the box they
 * span, and the Location and Block overloads first check that both inputs share a world.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public final class LocationUtil {

    public static Location copyLocation(Location loc) {
        // Keeps yaw and pitch, which the corner and midpoint helpers leave at zero.
        return new Location(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
    }

    public static Location minOf(World world, double x1, double y1, double z1, double x2, double y2, double z2) {
        // Each axis is taken separately: corners (5, 70, -3) and (2, 80, 1) give min (2, 70, -3)
        // and max (5, 80, 1).
        return new Location(world, Math.min(x1,  x2), Math.min(y1,  y2), Math.min(z1,  z2));
    }

    public static Location maxOf(World world, double x1, double y1, double z1, double x2, double y2, double z2) {
        return new Location(world, Math.max(x1,  x2), Math.max(y1,  y2), Math.max(z1,  z2));
    }

    public static Location midpoint(Location loc1, Location loc2) {
        // Uses the first location's world and does not check the second's.
        return new Location(loc1.getWorld(),
                (loc1.getX() + loc2.getX()) / 2,
                (loc1.getY() + loc2.getY()) / 2,
                (loc1.getZ() + loc2.getZ()) / 2);
    }

    public static Location minOf(Location loc1, Location loc2) {
        // Worlds are compared by reference; different worlds give null, which callers must handle.
        if (loc1.getWorld() == loc2.getWorld()) {
            return minOf(loc1.getWorld(), loc1.getX(), loc1.getY(), loc1.getZ(), loc2.getX(), loc2.getY(), loc2.getZ());
        }
        return null;
    }

    public static Location maxOf(Location loc1, Location loc2) {
        if (loc1.getWorld() == loc2.getWorld()) {
            return maxOf(loc1.getWorld(), loc1.getX(), loc1.getY(), loc1.getZ(), loc2.getX(), loc2.getY(), loc2.getZ());
        }
        return null;
    }

    public static Location minOf(Block block1, Block block2) {
        if (block1.getWorld() == block2.getWorld()) {
            // Block coordinates are whole numbers, so maxOf gives the low corner of the highest
            // block, not the outer face of the box.
            return minOf(block1.getWorld(), block1.getX(), block1.getY(), block1.getZ(), block2.getX(), block2.getY(), block2.getZ());
        }
        return null;
    }

    public static Location maxOf(Block block1, Block block2) {
        if (block1.getWorld() == block2.getWorld()) {
            return maxOf(block1.getWorld(), block1.getX(), block1.getY(), block1.getZ(), block2.getX(), block2.getY(), block2.getZ());
        }
        return null;
    }

    public static boolean isSameBlock(Location loc1, Location loc2) {
        // Compares floored block coordinates and ignores the world: (1.9, 64.2, -0.5) and (1.1,
        // 64.9, -0.1) both fall in block (1, 64, -1), so this is true.
        return loc1.getBlockX() == loc2.getBlockX() && loc1.getBlockY() == loc2.getBlockY() && loc1.getBlockZ() == loc2.getBlockZ();
    }

    public static boolean sameBlock(Location loc1, Block block2) {
        return loc1.getBlockX() == block2.getX() && loc1.getBlockY() == block2.getY() && loc1.getBlockZ() == block2.getZ();
    }

    public static boolean sameBlock(Block block1, Block block2) {
        return block1.getX() == block2.getX() && block1.getY() == block2.getY() && block1.getZ() == block2.getZ();
    }


}
