/*
 * Keeps one GamePlayer2 per joined player, keyed by UUID, and converts regions and locations to
 * and from comma-separated strings. addPlayer builds the wrapper, notifies every game, attaches
 * holograms where spawns are configured, stores the wrapper and then notifies the version adapter.
 * removePlayer takes the wrapper out of the map before notifying games and clearing its entity
 * tracker. The static conversion methods use none of the instance state.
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

public class PlayerDataManager {
    private Arcade arcade;
    /**
     * One entry per joined player; the entry is removed on leave.
     */
    private Map<UUID, GamePlayer2> players;

    public PlayerDataManager(final Arcade arcade) {
        this.players = new HashMap<UUID, GamePlayer2>();
        this.arcade = arcade;
    }

    public final GamePlayer2 getPlayerByUuid(final UUID uuid) {
        return this.players.get(uuid);
    }

    /**
     * Returns null for any entity that is not a Player, and for players never added.
     */
    public final GamePlayer2 getPlayerByEntity(final Object entity) {
        if (entity instanceof Player) {
            return this.players.get(((Player) entity).getUniqueId());
        }
        return null;
    }

    public final void addPlayer(final Player player) {
        final GamePlayer2 arcadePlayer = new GamePlayer2(this.arcade, player);
        // Games are notified before the wrapper is stored, so a lookup by UUID from inside onJoin
        // returns null.
        for (final GameType2 game : this.arcade.getGames()) {
            game.onJoin(arcadePlayer);
        }
        // Each hologram is created only when its spawn is configured; otherwise that menu is left
        // unset.
        if (this.arcade.getLeaderboardSpawn() != null) {
            arcadePlayer.getLeaderboard().setLeaderboardMenu(
                    new MultiLineHologram(this.arcade, arcadePlayer.getEntityTracker(), this.arcade.getLeaderboardSpawn()));
        }
        if (this.arcade.getTogglerSpawn() != null) {
            arcadePlayer.getLeaderboard().setGameMenu(
                    new MultiLineHologram(this.arcade, arcadePlayer.getEntityTracker(), this.arcade.getTogglerSpawn()));
        }
        // A second add for the same UUID replaces the earlier wrapper, and onLeave is never called
        // for the old one.
        this.players.put(player.getUniqueId(), arcadePlayer);
        Arcade.getVersionAdapter().onPlayerJoin(arcadePlayer);
    }

    public final void removePlayer(final Player player) {
        // The entry is removed first, so games' onLeave cannot find the player through this map. A
        // player who was never added is ignored.
        final GamePlayer2 arcadePlayer = this.players.remove(player.getUniqueId());
        if (arcadePlayer != null) {
            for (final GameType2 game : this.arcade.getGames()) {
                game.onLeave(arcadePlayer);
            }
            arcadePlayer.getEntityTracker().removePlayer(arcadePlayer);
            arcadePlayer.getEntityTracker().removeAll();
            Arcade.getVersionAdapter().onPlayerLeave(arcadePlayer);
        }
    }

    public final void forEachPlayer(final Consumer<GamePlayer2> function) {
        this.players.values().forEach(function);
    }

    /**
     * Leaves arcade and players null, so the player methods work only on instances made with the
     * other constructor.
     */
    public PlayerDataManager() {}

    /**
     * Stores block coordinates and takes the world name from min. For example, a region from
     * (1,2,3) to (4,5,6) in world "arena" gives "arena,1,2,3,4,5,6".
     */
    public static String serializeSelection(final CuboidRegion cuboid) {
        final Location min = cuboid.getMin();
        final Location max = cuboid.getMax();
        final String world = min.getWorld().getName();
        final int minX = min.getBlockX();
        final int minY = min.getBlockY();
        final int minZ = min.getBlockZ();
        final int maxX = max.getBlockX();
        final int maxY = max.getBlockY();
        final int maxZ = max.getBlockZ();
        return new StringBuilder(world)
                .append(",").append(minX)
                .append(",").append(minY)
                .append(",").append(minZ)
                .append(",").append(maxX)
                .append(",").append(maxY)
                .append(",").append(maxZ).toString();
    }

    @SneakyThrows
    public static CuboidRegion parseSelection(final String string) {
        // Expects exactly the seven fields written by serializeSelection. A world name that
        // contains a comma splits into extra fields and fails this check.
        final String[] split = string.split(",");
        if (split.length != 7) {
            throw new ArcadeException("The selection couldn't be parsed!");
        }
        final World world = Bukkit.getWorld(split[0]);
        if (world == null) {
            throw new ArcadeException(new StringBuilder("The world ").append(split[0]).append(" doesn't exist!").toString());
        }

        // A field that is not an integer makes parseInt throw NumberFormatException.
        int minX = Integer.parseInt(split[1]);
        int minY = Integer.parseInt(split[2]);
        int minZ = Integer.parseInt(split[3]);
        int maxX = Integer.parseInt(split[4]);
        int maxY = Integer.parseInt(split[5]);
        int maxZ = Integer.parseInt(split[6]);

        return new CuboidRegion(world, minX, minY, minZ, maxX, maxY, maxZ);
    }

    public static String serializeLocation(final Location loc) {
        final String world = loc.getWorld().getName();
        // Locale.ROOT keeps '.' as the decimal mark, so commas only ever separate fields. Each
        // value is rounded to two places: x 10.456 becomes "10.46", and yaw 90 becomes "90.00".
        final String x = String.format(Locale.ROOT, "%.2f", loc.getX());
        final String y = String.format(Locale.ROOT, "%.2f", loc.getY());
        final String z = String.format(Locale.ROOT, "%.2f", loc.getZ());
        final String yaw = String.format(Locale.ROOT, "%.2f", loc.getYaw());
        final String pitch = String.format(Locale.ROOT, "%.2f", loc.getPitch());
        return new StringBuilder(world).append(',').append(x).append(',').append(y).append(',').append(z).append(',')
                .append(yaw).append(',').append(pitch).toString();
    }

    @SneakyThrows
    public static Location parseLocation(final String string) {
        // Six fields in the order serializeLocation writes them: world, x, y, z, yaw, pitch.
        final String[] split = string.split(",");
        if (split.length != 6) {
            throw new ArcadeException("The location couldn't be parsed!");
        }
        final World world = Bukkit.getWorld(split[0]);
        if (world == null) {
            throw new ArcadeException(new StringBuilder("The world \"")
                    .append(split[0])
                    .append("\" doesn't exist!")
                    .toString());
        }
        final double x = Double.parseDouble(split[1]);
        final double y = Double.parseDouble(split[2]);
        final double z = Double.parseDouble(split[3]);
        final float yaw = Float.parseFloat(split[4]);
        final float pitch = Float.parseFloat(split[5]);
        return new Location(world, x, y, z, yaw, pitch);
    }
}
