/*
 * Converts regions and locations to comma-separated strings and back. A region is stored as the
 * world name of its first corner, followed by both corners' block coordinates. A location is
 * stored as world name, x, y, z, yaw and pitch, each number with two decimals. The parsers check
 * the field count and that Bukkit returns the named world, and throw ConfigException otherwise.
 */
package ro.syrilor.arcade;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public final class LocationCodec
{
    public static String serializeSelection(final Region selection) {
        final Location a = selection.getFirstLocation();
        final Location b = selection.getSecondLocation();
        // Only the first corner's world is written, so both corners are read back in that world;
        // getBlockX and its siblings floor, so x 10.7 and -3.2 become 10 and -4.
        final String name = a.getWorld().getName();
        final int x1 = a.getBlockX();
        final int y1 = a.getBlockY();
        final int z1 = a.getBlockZ();
        final int x2 = b.getBlockX();
        final int y2 = b.getBlockY();
        return name + "," + x1 + "," + y1 + "," + z1 + "," + x2 + "," + y2 + "," + b.getBlockZ();
    }

    public static Region parseSelection(final String value) {
        try {
            final String[] split;
            // split drops trailing empty fields and nothing is trimmed, so "w,1,2,3,4,5," fails
            // the count and " 1" fails parseInt; a world name containing a comma also breaks the
            // count.
            if ((split = value.split(",")).length != 7) {
                throw new ConfigException("The selection couldn't be parsed!");
            }
            final World world;
            if ((world = Bukkit.getWorld(split[0])) == null) {
                throw new ConfigException("The world " + split[0] + " doesn't exist!");
            }
            final int x1 = Integer.parseInt(split[1]);
            final int y1 = Integer.parseInt(split[2]);
            final int z1 = Integer.parseInt(split[3]);
            final int x2 = Integer.parseInt(split[4]);
            final int y2 = Integer.parseInt(split[5]);
            final int z2 = Integer.parseInt(split[6]);
            return new Region(world, x1, y1, z1, x2, y2, z2);
        }
        catch (Throwable t) {
            // ConfigException is passed on without being declared
            throw rethrow(t);
        }
    }

    public static String serializeLocation(final Location location) {
        final String name = location.getWorld().getName();
        // Locale.ROOT keeps the decimal separator a '.', because a decimal comma would add fields
        // and break the six-field split in parseLocation. Values are rounded to two places, so
        // 12.5 is written as 12.50.
        final String x = String.format(Locale.ROOT, "%.2f", location.getX());
        final String y = String.format(Locale.ROOT, "%.2f", location.getY());
        final String z = String.format(Locale.ROOT, "%.2f", location.getZ());
        final String yaw = String.format(Locale.ROOT, "%.2f", location.getYaw());
        return name + "," + x + "," + y + "," + z + "," + yaw + "," + String.format(Locale.ROOT, "%.2f", location.getPitch());
    }

    public static Location parseLocation(final String value) {
        try {
            final String[] split;
            if ((split = value.split(",")).length != 6) {
                throw new ConfigException("The location couldn't be parsed!");
            }
            final World world;
            if ((world = Bukkit.getWorld(split[0])) == null) {
                throw new ConfigException("The world \"" + split[0] + "\" doesn't exist!");
            }
            final double x = Double.parseDouble(split[1]);
            final double y = Double.parseDouble(split[2]);
            final double z = Double.parseDouble(split[3]);
            final float yaw = Float.parseFloat(split[4]);
            final float pitch = Float.parseFloat(split[5]);
            return new Location(world, x, y, z, yaw, pitch);
        }
        catch (Throwable t) {
            // Failures other than ConfigException, such as NumberFormatException, pass through
            // unchanged as well.
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
