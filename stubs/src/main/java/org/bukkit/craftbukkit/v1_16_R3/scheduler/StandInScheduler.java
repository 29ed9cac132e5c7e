// Stand-in for the CraftBukkit scheduler (no registry serves it): tasks run on server ticks; async ones on worker threads.
package org.bukkit.craftbukkit.v1_16_R3.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "Scheduler worker");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;
    private int nextId = 1;

    public final class Task implements BukkitTask {
        private final int id;
        private final Plugin plugin;
        private final Runnable runnable;
        private final boolean async;
        private final long period;
        private long nextRun;
        private volatile boolean cancelled;
        private final AtomicBoolean running = new AtomicBoolean();

        private Task(int id, Plugin plugin, Runnable runnable, boolean async, long delay, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.async = async;
            this.period = period;
            this.nextRun = currentTick + Math.max(0, delay);
        }

        public int getTaskId() { return id; }

        public boolean isCancelled() { return cancelled; }

        public void cancel() { cancelled = true; }

        public Plugin getOwner() { return plugin; }
        public boolean isSync() { return !async; }

        private void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                // Errors go to standard error here; CraftBukkit logs them as warnings through the
                // plugin's logger.
                System.err.println("Task #" + id + " for " + (plugin == null ? "the server" : plugin.getName()) + " generated an exception");
                t.printStackTrace();
            }
        }
    }

    private synchronized Task schedule(Plugin plugin, Runnable runnable, boolean async, long delay, long period) {
        // Only the runnable is checked; CraftBukkit also rejects a null plugin and throws
        // IllegalPluginAccessException for a disabled one.
        if (runnable == null) throw new IllegalArgumentException("Task cannot be null");
        Task task = new Task(nextId++, plugin, runnable, async, delay, period);
        tasks.add(task);
        return task;
    }

    /** Advances one tick: due sync tasks run here, in the order they were scheduled; due async tasks go to the workers. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(Task::isCancelled);
            for (Task task : tasks) {
                if (task.nextRun <= currentTick) due.add(task);
            }
            for (Task task : due) {
                if (task.period <= 0) tasks.remove(task);
                else task.nextRun = currentTick + task.period;
            }
        }
        for (Task task : due) {
            if (task.cancelled) continue;
            if (!task.async) {
                task.run();
            } else if (task.running.compareAndSet(false, true)) {
                workers.execute(() -> {
                    try {
                        if (!task.cancelled) task.run();
                    } finally {
                        task.running.set(false);
                    }
                });
            }
        }
    }

    public synchronized long getCurrentTick() { return currentTick; }

    public synchronized void cancelTasks(Plugin plugin) {
        for (Task task : tasks) {
            if (task.plugin == plugin) task.cancel();
        }
        tasks.removeIf(Task::isCancelled);
    }

    public synchronized List<Task> getPendingTasks() { return new ArrayList<>(tasks); }

    /** Cancels everything and waits briefly for running async tasks. */
    public void shutdown() {
        synchronized (this) {
            for (Task task : tasks) task.cancel();
            tasks.clear();
        }
        workers.shutdown();
        try {
            workers.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, false, 0, 0); }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, false, delay, 0); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A zero or negative period becomes 1, so the task repeats every tick; CraftBukkit also
        // turns 0 into 1, but turns a period below -1 into -1, which runs the task once. The async
        // timer below does the same.
        return schedule(plugin, task, false, delay, Math.max(1, period));
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, task, true, 0, 0); }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay, 0);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, true, delay, Math.max(1, period));
    }
}
