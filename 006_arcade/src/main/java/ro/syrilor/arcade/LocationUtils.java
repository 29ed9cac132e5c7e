/*
 * Static helpers for Locations and Blocks: copying, the minimum and maximum corners of the box
 * spanned by two points, their midpoint, and comparison by block coordinates.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public final class LocationUtils {


    public static Location copy(Location loc){
        return new Location(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
    }
    /**
     * Takes the minimum on each axis: (5, 2, -1) and (3, 8, 4) give (3, 2, -1), and maxCorner
     * gives (5, 8, 4). The result has zero yaw and pitch.
     */
    public static Location minCorner(World world, double x, double y, double z, double x1, double y1, double z1){
        return new Location(world, Math.min(x, x1), Math.min(y, y1), Math.min(z, z1));
    }
    public static Location maxCorner(World world, double x, double y, double z, double x1, double y1, double z1){
        return new Location(world, Math.max(x, x1), Math.max(y, y1), Math.max(z, z1));
    }

    /**
     * The world comes from loc1, and the two worlds are not compared.
     */
    public static Location midpoint(Location loc1, Location loc2){
        return new Location(loc1.getWorld(), (loc1.getX() + loc2.getX()) / 2, (loc1.getY() + loc2.getY()) / 2, (loc1.getZ() + loc2.getZ()) / 2);
    }
    public static Location minCornerOf(Location loc1, Location loc2){
        // Worlds are compared by reference; different worlds give null, which callers must handle.
        if(loc1.getWorld() == loc2.getWorld())
            return LocationUtils.minCorner(loc1.getWorld(), loc1.getX(), loc1.getY(), loc1.getZ(), loc2.getX(), loc2.getY(), loc2.getZ());
        return null;
    }
    public static Location maxCornerOf(Location loc1, Location loc2){
        if(loc1.getWorld() == loc2.getWorld())
            return LocationUtils.maxCorner(loc1.getWorld(), loc1.getX(), loc1.getY(), loc1.getZ(), loc2.getX(), loc2.getY(), loc2.getZ());
        return null;
    }

    /**
     * Block coordinates are used as they are, so blocks at x 3 and x 5 give a maximum x of 5.0,
     * the lower edge of that block.
     */
    public static Location minCornerOfBlocks(Block loc1, Block loc2){
        if(loc1.getWorld() == loc2.getWorld())
            return LocationUtils.minCorner(loc1.getWorld(), loc1.getX(), loc1.getY(), loc1.getZ(), loc2.getX(), loc2.getY(), loc2.getZ());
        return null;
    }
    public static Location maxCornerOfBlocks(Block loc1, Block loc2){
        if(loc1.getWorld() == loc2.getWorld())
            return LocationUtils.maxCorner(loc1.getWorld(), loc1.getX(), loc1.getY(), loc1.getZ(), loc2.getX(), loc2.getY(), loc2.getZ());
        return null;
    }

    /**
     * Compares floored coordinates, so x 2.1 and 2.9 match, while -0.5 (block -1) and 0.5 (block
     * 0) do not. The world is not checked.
     */
    public static boolean sameBlock(Location loc1, Location loc2){
        if(loc1.getBlockX() == loc2.getBlockX() && loc1.getBlockY() == loc2.getBlockY() && loc1.getBlockZ() == loc2.getBlockZ())
            return true;
        return false;
    }
    public static boolean isAtBlock(Location loc1, Block loc2){
        if(loc1.getBlockX() == loc2.getX() && loc1.getBlockY() == loc2.getY() && loc1.getBlockZ() == loc2.getZ())
            return true;
        return false;
    }

}
