// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
