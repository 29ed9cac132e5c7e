/*
 * Wraps a Bukkit ConfigurationSection and adds getters and setters that turn locations and cuboid
 * selections into strings and back through PlayerDataManager. Each nested-section call builds a
 * new wrapper around whatever section Bukkit returns. Parse failures come back as ArcadeException
 * with the failing key put in front of the message. The static reset routine puts an online player
 * back into a default survival state.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.util.Consumer;

public class ConfigSection {
    protected ConfigurationSection section;

    ConfigSection(ConfigurationSection section) {
        this.section = section;
    }

    /**
     * Passing false to getKeys returns only the direct child keys, not the dotted paths of deeper
     * sections.
     */
    public final Set<String> getKeys() {
        return this.section.getKeys(false);
    }

    public final Object get(String key) {
        return this.section.get(key);
    }

    public final int getInt(String key) {
        return this.section.getInt(key);
    }

    private double getDouble(String key) {
        return this.section.getDouble(key);
    }

    public final boolean getBoolean(String key) {
        return this.section.getBoolean(key);
    }

    private boolean isInt(String key) {
        return this.section.isInt(key);
    }

    public final String getString(String key) {
        return this.section.getString(key);
    }

    public final List getStringList(String key) {
        return this.section.getStringList(key);
    }

    public final ConfigSection createSection(String key) {
        return new ConfigSection(this.section.createSection(key));
    }

    /**
     * Bukkit returns null when the key is missing or is not a section, yet a wrapper is still
     * built, and its first accessor call then throws NullPointerException.
     */
    public final ConfigSection getSection(String key) {
        return new ConfigSection(this.section.getConfigurationSection(key));
    }

    public final boolean isString(String key) {
        return this.section.isString(key);
    }

    public final boolean isList(String key) {
        return this.section.isList(key);
    }

    public final boolean isSection(String key) {
        return this.section.isConfigurationSection(key);
    }

    private void addDefault(String name, Object val) {
        this.section.addDefault(name, val);
    }

    public final void set(String key, Object val) {
        this.section.set(key, val);
    }

    public final void setLocation(String key, Location loc) {
        this.section.set(key, PlayerDataManager.serializeLocation(loc));
    }

    public final void setSelection(String key, CuboidRegion region) {
        this.section.set(key, PlayerDataManager.serializeSelection(region));
    }

    /**
     * The list is raw and each element is cast to Location, so any other element type throws
     * ClassCastException. The values are stored as a list of strings.
     */
    public final void setLocations(String key, List list) {
        ArrayList<String> l = new ArrayList<>();
        list.forEach(e -> l.add(PlayerDataManager.serializeLocation((Location) e)));
        this.section.set(key, l);
    }

    /**
     * Same as setLocations, but each element must be a CuboidRegion.
     */
    public final void setSelections(String key, List list) {
        ArrayList<String> l = new ArrayList<>();
        list.forEach(e -> l.add(PlayerDataManager.serializeSelection((CuboidRegion) e)));
        this.section.set(key, l);
    }

    private void forEachSection(Consumer<ConfigSection> consumer) {
        for (String key : (Set<String>) getKeys()) {
            consumer.accept(getSection(key));
        }
    }

    /**
     * Only an ArcadeException from the parser is rewrapped, so a bad "spawn" entry reports "Error
     * while parsing spawn: ..."; other runtime exceptions pass through unchanged.
     */
    public final Location getLocation(String id) {
        try {
            return PlayerDataManager.parseLocation(getString(id));
        } catch (ArcadeException ex) {
            throw new ArcadeException("Error while parsing " + id + ": " + ex.getMessage());
        }
    }

    public final CuboidRegion getSelection(String id) {
        try {
            return PlayerDataManager.parseSelection(getString(id));
        } catch (ArcadeException ex) {
            throw new ArcadeException("Error while parsing " + id + ": " + ex.getMessage());
        }
    }

    /**
     * A missing key gives an empty string list and so an empty result. The first bad entry aborts
     * the whole list, and no partial result is returned.
     */
    public final List<Location> getLocations(String id) {
        try {
            List<Location> locs = new ArrayList<>();
            for (String e : (List<String>) getStringList(id)) {
                locs.add(PlayerDataManager.parseLocation(e));
            }
            return locs;
        } catch (ArcadeException ex) {
            throw new ArcadeException("Error while parsing " + id + ": " + ex.getMessage());
        }
    }

    public final List<CuboidRegion> getSelectionList(String id) {
        try {
            List<CuboidRegion> locs = new ArrayList<>();
            for (String e : (List<String>) getStringList(id)) {
                locs.add(PlayerDataManager.parseSelection(e));
            }
            return locs;
        } catch (ArcadeException ex) {
            throw new ArcadeException("Error while parsing " + id + ": " + ex.getMessage());
        }
    }

    /**
     * Leaves section null, so every accessor fails unless a subclass sets the protected field
     * first.
     */
    public ConfigSection() {
    }

    private static void resetPlayer(Player p) {
        p.setExp(0);
        p.setLevel(0);
        p.leaveVehicle();
        p.setFireTicks(0);
        p.setFoodLevel(20);
        p.setFlySpeed(0.2f);
        p.setWalkSpeed(0.2f);
        p.setFallDistance(0);
        p.setAllowFlight(false);
        Arcade.getVersionAdapter().clearArrowsAndEffects(p);
        p.getEquipment().clear();
        p.getEnderChest().clear();
        p.setGameMode(GameMode.SURVIVAL);
        p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(20);
        p.setHealth(Math.min(p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue(), 20));
        p.closeInventory();
    }

    /**
     * Resets XP, fire, food (20 is full), fall distance and flight, and sets fly and walk speed to
     * 0.2. It clears effects, equipment and the ender chest and switches to survival. This code
     * does not touch the main inventory contents.
     */
    public static void reset(GamePlayer e) {
        Player p = e.getPlayer();
        p.setExp(0);
        p.setLevel(0);
        p.leaveVehicle();
        p.setFireTicks(0);
        p.setFoodLevel(20);
        p.setFlySpeed(0.2f);
        p.setWalkSpeed(0.2f);
        p.setFallDistance(0);
        p.setAllowFlight(false);
        Arcade.getVersionAdapter().clearArrowsAndEffects(p);
        p.getEquipment().clear();
        p.getEnderChest().clear();
        p.setGameMode(GameMode.SURVIVAL);
        // The base max health is set before health, so the min below gives min(20, 20) = 20 and
        // health never goes above the maximum.
        p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(20);
        p.setHealth(Math.min(p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue(), 20));
        p.closeInventory();
    }
}
