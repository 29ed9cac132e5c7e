// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

public interface Messenger {
    void registerOutgoingPluginChannel(Plugin plugin, String channel);
}
