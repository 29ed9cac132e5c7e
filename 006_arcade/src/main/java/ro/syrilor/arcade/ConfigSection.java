/*
 * Wraps a Bukkit ConfigurationSection with typed getters and setters, and stores locations and
 * regions as strings made and parsed by PlayerManager's encode and decode methods. Sub-sections
 * are wrapped in new ConfigSection objects over the child section, so writes through them land in
 * the same configuration. A ConfigException from decoding is rethrown with the config path put in
 * front of the message, and any other exception passes through unchanged. A static helper puts a
 * player back into a plain survival state.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class ConfigSection
{
    /**
     * This is null for the no-argument constructor, and in ConfigFile until it assigns its
     * configuration; every accessor dereferences it.
     */
    protected ConfigurationSection section;

    ConfigSection(final ConfigurationSection section) {
        this.section = section;
    }

    public final Set getKeys() {
        // false limits the result to direct child keys, so nested paths are not listed.
        return this.section.getKeys(false);
    }

    public final Object get(final String path) {
        return this.section.get(path);
    }

    public final int getInt(final String path) {
        return this.section.getInt(path);
    }

    private double getDouble(final String path) {
        return this.section.getDouble(path);
    }

    public final boolean getBoolean(final String path) {
        return this.section.getBoolean(path);
    }

    private boolean isInt(final String path) {
        return this.section.isInt(path);
    }

    public final String getString(final String path) {
        return this.section.getString(path);
    }

    public final List getStringList(final String path) {
        return this.section.getStringList(path);
    }

    public final ConfigSection createSection(final String path) {
        return new ConfigSection(this.section.createSection(path));
    }

    public final ConfigSection getSection(final String path) {
        // Bukkit returns null when the path holds no section, and the wrapper then holds null.
        return new ConfigSection(this.section.getConfigurationSection(path));
    }

    public final boolean isString(final String path) {
        return this.section.isString(path);
    }

    public final boolean isList(final String path) {
        return this.section.isList(path);
    }

    public final boolean isSection(final String path) {
        return this.section.isConfigurationSection(path);
    }

    private void addDefault(final String path, final Object value) {
        this.section.addDefault(path, value);
    }

    public final void set(final String path, final Object value) {
        this.section.set(path, value);
    }

    public final void setLocation(final String path, final Location location) {
        this.section.set(path, (Object)PlayerManager.encodeLocation(location));
    }

    public final void setSelection(final String path, final Region selection) {
        this.section.set(path, (Object)PlayerManager.encodeSelection(selection));
    }

    /**
     * Each location becomes one string entry, in list order, and the whole is stored as a list of
     * strings that getLocations reads back.
     */
    public final void setLocations(final String path, final List locations) {
        final ArrayList<String> list = new ArrayList<String>();
        locations.forEach(location -> list.add(PlayerManager.encodeLocation((Location)location)));
        this.section.set(path, (Object)list);
    }

    public final void setSelections(final String path, final List selections) {
        final ArrayList<String> list = new ArrayList<String>();
        selections.forEach(selection -> list.add(PlayerManager.encodeSelection((Region)selection)));
        this.section.set(path, (Object)list);
    }

    private void forEachSection(final org.bukkit.util.Consumer consumer) {
        // Visits direct child keys only, wrapping each one as a section.
        final Iterator iterator = this.getKeys().iterator();
        while (iterator.hasNext()) {
            consumer.accept((Object)this.getSection((String)iterator.next()));
        }
    }

    // the decoders throw ConfigException without declaring it
    public final Location getLocation(final String path) {
        // A ConfigException is replaced by a new one naming the path: path "lobby" gives "Error
        // while parsing lobby: " followed by the original message. rethrow lets both kinds of
        // exception leave without a throws clause.
        try {
            return PlayerManager.decodeLocation(this.getString(path));
        }
        catch (Exception ex) {
            if (ex instanceof ConfigException) {
                throw rethrow(new ConfigException("Error while parsing " + path + ": " + ex.getMessage()));
            }
            throw rethrow(ex);
        }
    }

    public final Region getSelection(final String path) {
        try {
            return PlayerManager.decodeSelection(this.getString(path));
        }
        catch (Exception ex) {
            if (ex instanceof ConfigException) {
                throw rethrow(new ConfigException("Error while parsing " + path + ": " + ex.getMessage()));
            }
            throw rethrow(ex);
        }
    }

    public final List getLocations(final String path) {
        final ArrayList<Location> list = new ArrayList<Location>();
        // One bad entry aborts the whole list, so no partial result is returned. A missing path
        // gives an empty string list and so an empty result.
        try {
            for (String s : (List<String>) this.getStringList(path)) {
                list.add(PlayerManager.decodeLocation(s));
            }
        }
        catch (Exception ex) {
            if (ex instanceof ConfigException) {
                throw rethrow(new ConfigException("Error while parsing " + path + ": " + ex.getMessage()));
            }
            throw rethrow(ex);
        }
        return list;
    }

    public final List getSelections(final String path) {
        // Same rules as getLocations: entries stay in order, and one bad entry fails the whole
        // list.
        final ArrayList<Region> list = new ArrayList<Region>();
        try {
            for (String s : (List<String>) this.getStringList(path)) {
                list.add(PlayerManager.decodeSelection(s));
            }
        }
        catch (Exception ex) {
            if (ex instanceof ConfigException) {
                throw rethrow(new ConfigException("Error while parsing " + path + ": " + ex.getMessage()));
            }
            throw rethrow(ex);
        }
        return list;
    }

    public ConfigSection() {}

    private static void resetPlayer(final Player player) {
        player.setExp(0.0f);
        player.setLevel(0);
        player.leaveVehicle();
        player.setFireTicks(0);
        player.setFoodLevel(20);
        player.setFlySpeed(0.2f);
        player.setWalkSpeed(0.2f);
        player.setFallDistance(0.0f);
        player.setAllowFlight(false);
        VersionBridge.resetEffects(player);
        player.getEquipment().clear();
        player.getEnderChest().clear();
        player.setGameMode(GameMode.SURVIVAL);
        player.resetMaxHealth();
        player.setHealth(Math.min(player.getMaxHealth(), 20.0));
        player.closeInventory();
    }

    public static void resetPlayer(final Named playerWrapper) {
        final Player player = playerWrapper.getPlayer();
        player.setExp(0.0f);
        player.setLevel(0);
        player.leaveVehicle();
        player.setFireTicks(0);
        player.setFoodLevel(20);
        player.setFlySpeed(0.2f);
        player.setWalkSpeed(0.2f);
        player.setFallDistance(0.0f);
        player.setAllowFlight(false);
        VersionBridge.resetEffects(player);
        // Clears armor, held items and the ender chest; the main inventory is not cleared here.
        player.getEquipment().clear();
        player.getEnderChest().clear();
        player.setGameMode(GameMode.SURVIVAL);
        player.resetMaxHealth();
        // resetMaxHealth runs first so the health set here is capped by the restored maximum: with
        // a maximum of 20 the player gets 20, and with a lower maximum the player gets that
        // maximum.
        player.setHealth(Math.min(player.getMaxHealth(), 20.0));
        player.closeInventory();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
