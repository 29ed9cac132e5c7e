// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File dataFolder;
    private PluginDescriptionFile description;
    private Logger logger;
    private boolean enabled;

    public final void init(Server server, File dataFolder, PluginDescriptionFile description) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.description = description;
        // A plain java.util.logging Logger named after the plug-in; Bukkit's PluginLogger prefixes
        // each message with the plug-in name.
        this.logger = Logger.getLogger(description.getName());
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    @Override
    public final String getName() { return description.getName(); }

    @Override
    public final Server getServer() { return server; }

    @Override
    public final File getDataFolder() { return dataFolder; }

    @Override
    public final PluginDescriptionFile getDescription() { return description; }

    @Override
    public final boolean isEnabled() { return enabled; }

    public final Logger getLogger() { return logger; }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    /**
     * Gives the bare name, whereas Bukkit gives the full name with version, as "name v1.0".
     */
    @Override
    public String toString() { return getName(); }
}
