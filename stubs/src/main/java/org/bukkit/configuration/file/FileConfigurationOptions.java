// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    private final FileConfiguration configuration;

    FileConfigurationOptions(FileConfiguration configuration) {
        this.configuration = configuration;
    }

    public boolean copyDefaults() { return configuration.copyDefaultsFlag(); }

    public FileConfigurationOptions copyDefaults(boolean value) {
        configuration.copyDefaultsFlag(value);
        return this;
    }
}
