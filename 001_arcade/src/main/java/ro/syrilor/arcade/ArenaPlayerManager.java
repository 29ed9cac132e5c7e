/*
 * Keeps one CommandContext per joined player, keyed by UUID, and offers static helpers that turn
 * regions and locations into comma-separated text and back. addPlayer builds the context, lets
 * every plugin sender react, attaches join and leave events when those actions are configured,
 * then stores and registers it. removePlayer undoes those steps in reverse. Lookups return null
 * for players never added or already removed.
 */
package ro.syrilor.arcade;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class ArenaPlayerManager {
    private Arcade plugin;

    /**
     * Raw map from player UUID to CommandContext; an entry exists only between addPlayer and
     * removePlayer for that player.
     */
    private Map players;

    public ArenaPlayerManager(Arcade plugin) {
        players = new HashMap();
        this.plugin = plugin;
    }

    /**
     * Returns null when no context is stored for the id.
     */
    public final CommandContext getPlayer(UUID id) {
        return (CommandContext) players.get(id);
    }

    /**
     * Takes any object so callers can pass a Bukkit entity as is; anything that is not a Player,
     * null included, gives null.
     */
    public final CommandContext findPlayer(Object object) {
        if (object instanceof Player) {
            return (CommandContext) players.get(((Player) object).getUniqueId());
        }
        return null;
    }

    public final void addPlayer(Player player) {
        CommandContext context = new CommandContext(plugin, player);
        CommandSender[] senders = plugin.getSenders();

        // Senders run before the context is put in the map, so findPlayer for this player still
        // returns null inside onJoin.
        for (CommandSender sender : senders) {
            sender.onJoin(context);
        }

        // Each event is attached only when the plugin has that action configured.
        if (plugin.getJoinAction() != null) {
            context.getEvents().addJoinEvent(new ArenaEvent(plugin, context.getArena(), plugin.getJoinAction()));
        }

        if (plugin.getLeaveAction() != null) {
            context.getEvents().addLeaveEvent(new ArenaEvent(plugin, context.getArena(), plugin.getLeaveAction()));
        }

        // Adding the same UUID again replaces the stored context.
        players.put(player.getUniqueId(), context);
        Arcade.getManager().register(context);
    }

    public final void removePlayer(Player player) {
        // Removing first means a second call for the same player finds null and does nothing.
        CommandContext context = (CommandContext) players.remove(player.getUniqueId());

        if (context != null) {
            CommandSender[] senders = plugin.getSenders();

            for (CommandSender sender : senders) {
                sender.onLeave(context);
            }

            // The arena is told of the departure and refreshed before the context is unregistered.
            context.getArena().leave(context);
            context.getArena().refresh();
            Arcade.getManager().unregister(context);
        }
    }

    /**
     * Walks the live map values, so the order follows the HashMap and not join order.
     */
    public final void forEachPlayer(Consumer consumer) {
        players.values().forEach(consumer);
    }

    public ArenaPlayerManager() {
    }

    /**
     * Corners are cut to block coordinates, and only the first corner's world is written. Example:
     * world "arena", corners (10,64,-3) and (20,70,5) give "arena,10,64,-3,20,70,5".
     */
    public static String serializeSelection(Region selection) {
        Location one = selection.getFirst();
        Location two = selection.getSecond();
        String name = one.getWorld().getName();
        int firstX = one.getBlockX();
        int firstY = one.getBlockY();
        int firstZ = one.getBlockZ();
        int secondX = two.getBlockX();
        int secondY = two.getBlockY();
        int secondZ = two.getBlockZ();
        return name + "," + firstX + "," + firstY + "," + firstZ + "," + secondX + "," + secondY + "," + secondZ;
    }

    @SneakyThrows
    public static Region parseSelection(String locAsString) {
        String[] arrayBukkah = locAsString.split(",");
        // Needs exactly seven fields: the world name and two corners of three ints each.
        if (arrayBukkah.length != 7) {
            throw new ArenaException("The selection couldn't be parsed!");
        } else {
            World world = Bukkit.getWorld(arrayBukkah[0]);
            if (world == null) {
                throw new ArenaException("The world " + arrayBukkah[0] + " doesn't exist!");
            } else {
                // Integer.parseInt throws NumberFormatException on a decimal such as "10.50", so
                // text from serializeLocation is not accepted here.
                int firstX = Integer.parseInt(arrayBukkah[1]);
                int firstY = Integer.parseInt(arrayBukkah[2]);
                int firstZ = Integer.parseInt(arrayBukkah[3]);
                int secondX = Integer.parseInt(arrayBukkah[4]);
                int secondY = Integer.parseInt(arrayBukkah[5]);
                int secondZ = Integer.parseInt(arrayBukkah[6]);
                return new Region(world, firstX, firstY, firstZ, secondX, secondY, secondZ);
            }
        }
    }

    /**
     * Locale.ROOT keeps the decimal point a dot, so commas only split fields. Example: x 10.456, y
     * 64, z -3.5, yaw 90, pitch 0 in "world" give "world,10.46,64.00,-3.50,90.00,0.00".
     */
    public static String serializeLocation(Location location) {
        String worldName = location.getWorld().getName();
        String x = String.format(Locale.ROOT, "%.2f", location.getX());
        String y = String.format(Locale.ROOT, "%.2f", location.getY());
        String z = String.format(Locale.ROOT, "%.2f", location.getZ());
        String yaw = String.format(Locale.ROOT, "%.2f", location.getYaw());
        String pitch = String.format(Locale.ROOT, "%.2f", location.getPitch());
        return worldName + ',' + x + ',' + y + ',' + z + ',' + yaw + ',' + pitch;
    }

    @SneakyThrows
    public static Location parseLocation(String locAsString) {
        String[] arrayBukkah = locAsString.split(",");
        // Needs exactly six fields: world, x, y, z, yaw and pitch.
        if (arrayBukkah.length != 6) {
            throw new ArenaException("The location couldn't be parsed!");
        } else {
            World world = Bukkit.getWorld(arrayBukkah[0]);
            if (world == null) {
                throw new ArenaException("The world \"" + arrayBukkah[0] + "\" doesn't exist!");
            } else {
                // Values come back rounded to the two decimals written by serializeLocation.
                double x = Double.parseDouble(arrayBukkah[1]);
                double y = Double.parseDouble(arrayBukkah[2]);
                double z = Double.parseDouble(arrayBukkah[3]);
                float yaw = Float.parseFloat(arrayBukkah[4]);
                float pitch = Float.parseFloat(arrayBukkah[5]);
                return new Location(world, x, y, z, yaw, pitch);
            }
        }
    }
}
