/*
 * Turns locations and cuboid selections into comma-separated strings and back. A selection is the
 * world name plus six block coordinates. A location is the world name plus x, y, z, yaw and pitch,
 * each with two decimals. Decoding looks up the world by name on the running server and throws
 * ArcadeException if the field count is wrong or no world has that name.
 */
package ro.syrilor.arcade;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public final class LocationCodec {
    /**
     * Only block coordinates are kept, so positions are floored to their block. A min of (10.7,
     * 64, -3.2) and a max of (20, 70, 5) in "world" give "world,10,64,-4,20,70,5".
     */
    public static String encodeSelection(CuboidRegion region) {
        Location pos1 = region.getMin();
        Location pos2 = region.getMax();

        String worldName = pos1.getWorld().getName();

        int x1 = pos1.getBlockX();
        int y1 = pos1.getBlockY();
        int z1 = pos1.getBlockZ();

        int x2 = pos2.getBlockX();
        int y2 = pos2.getBlockY();
        int z2 = pos2.getBlockZ();

        return worldName + "," + x1 + "," + y1 + "," + z1 + "," + x2 + "," + y2 + "," + z2;
    }

    public static CuboidRegion decodeSelection(String line) {
        // A world name that contains a comma splits into an extra field and fails the count check.
        String[] args = line.split(",");

        if (args.length != 7) {
            throw new ArcadeException("The selection couldn't be parsed!");
        }

        World world = Bukkit.getWorld(args[0]);

        if (world == null) {
            throw new ArcadeException("The world " + args[0] + " doesn't exist!");
        }

        int x1, y1, z1, x2, y2, z2;

        // A non-numeric field throws NumberFormatException rather than ArcadeException, so
        // ConfigSection does not add the key to that message.
        x1 = Integer.parseInt(args[1]);
        y1 = Integer.parseInt(args[2]);
        z1 = Integer.parseInt(args[3]);

        x2 = Integer.parseInt(args[4]);
        y2 = Integer.parseInt(args[5]);
        z2 = Integer.parseInt(args[6]);

        return new CuboidRegion(world, x1, y1, z1, x2, y2, z2);
    }

    public static String encodeLocation(Location location) {
        String worldName = location.getWorld().getName();

        // Locale.ROOT forces a dot as the decimal separator; a comma-decimal locale would add
        // extra commas and break the split. For example, 64.0 becomes "64.00".
        String x = String.format(Locale.ROOT, "%.2f", location.getX());
        String y = String.format(Locale.ROOT, "%.2f", location.getY());
        String z = String.format(Locale.ROOT, "%.2f", location.getZ());

        String yaw = String.format(Locale.ROOT, "%.2f", location.getYaw());
        String pitch = String.format(Locale.ROOT, "%.2f", location.getPitch());

        return worldName + ',' + x + ',' + y + ',' + z + ',' + yaw + ',' + pitch;
    }

    /**
     * The values come back rounded to the two decimals they were written with.
     */
    public static Location decodeLocation(String line) {
        String[] args = line.split(",");

        if (args.length != 6) {
            throw new ArcadeException("The location couldn't be parsed!");
        }

        World world = Bukkit.getWorld(args[0]);

        if (world == null) {
            throw new ArcadeException("The world \"" + args[0] + "\" doesn't exist!");
        }

        double x = Double.parseDouble(args[1]);
        double y = Double.parseDouble(args[2]);
        double z = Double.parseDouble(args[3]);

        float yaw = Float.parseFloat(args[4]);
        float pitch = Float.parseFloat(args[5]);

        return new Location(world, x, y, z, yaw, pitch);
    }
}
