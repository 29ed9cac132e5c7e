// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.plugin;

import java.io.File;
import org.bukkit.Server;

public interface Plugin {
    String getName();
    Server getServer();
    File getDataFolder();
    PluginDescriptionFile getDescription();
    boolean isEnabled();
    void onEnable();
    void onDisable();
}
