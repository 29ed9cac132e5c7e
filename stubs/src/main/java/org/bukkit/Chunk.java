// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit;

import org.bukkit.plugin.Plugin;

public interface Chunk {
    boolean addPluginChunkTicket(Plugin plugin);
    boolean removePluginChunkTicket(Plugin plugin);
}
