// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.plugin.Plugin;

public class HandlerList {
    public record Entry(Plugin plugin, Listener listener, Method method, EventPriority priority, boolean ignoreCancelled) {}

    private static final List<HandlerList> ALL = new ArrayList<>();
    private final List<Entry> entries = new ArrayList<>();

    public HandlerList() {
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /**
     * A listener registered twice gets a second entry here, whereas Bukkit's HandlerList throws
     * IllegalStateException for an already registered listener.
     */
    public synchronized void register(Entry entry) {
        entries.add(entry);
        entries.sort(Comparator.comparing(Entry::priority));
    }

    public synchronized void unregister(Listener listener) {
        entries.removeIf(e -> e.listener() == listener);
    }

    public synchronized List<Entry> getEntries() {
        return new ArrayList<>(entries);
    }

    public static void unregisterAll(Listener listener) {
        synchronized (ALL) {
            for (HandlerList list : ALL) list.unregister(listener);
        }
    }

    public static void unregisterAll(Plugin plugin) {
        synchronized (ALL) {
            for (HandlerList list : ALL) {
                synchronized (list) {
                    list.entries.removeIf(e -> e.plugin() == plugin);
                }
            }
        }
    }

    public static void unregisterAll() {
        synchronized (ALL) {
            for (HandlerList list : ALL) {
                synchronized (list) {
                    list.entries.clear();
                }
            }
        }
    }
}
