// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;
    private boolean cancelled;

    public synchronized void cancel() {
        cancelled = true;
        if (task != null) task.cancel();
    }

    public synchronized BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        if (task != null || cancelled) throw new IllegalStateException("Already scheduled or cancelled");
        return task = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period);
    }
}
