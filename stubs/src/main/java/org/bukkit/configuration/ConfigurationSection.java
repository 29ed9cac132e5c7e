// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
    Object get(String path);
    void set(String path, Object value);
    void addDefault(String path, Object value);
    ConfigurationSection createSection(String path);
    ConfigurationSection getConfigurationSection(String path);
    String getString(String path);
    int getInt(String path);
    double getDouble(String path);
    boolean getBoolean(String path);
    List<String> getStringList(String path);
    boolean isString(String path);
    boolean isInt(String path);
    boolean isList(String path);
    boolean isConfigurationSection(String path);
}
