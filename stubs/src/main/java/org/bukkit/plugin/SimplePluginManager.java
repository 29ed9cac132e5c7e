// Stand-in for Bukkit's plug-in manager (no registry serves it): plug-ins by name, @EventHandler listeners, event calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.craftbukkit.v1_16_R3.StandInServer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class SimplePluginManager implements PluginManager {
    private final StandInServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public SimplePluginManager(StandInServer server) {
        this.server = server;
    }

    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    /** Enables the plug-in the way a server does: its onEnable runs; if it throws, the plug-in is disabled again. */
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        // Bukkit also registers the plug-in's commands and enables it through its plug-in loader;
        // this stub does neither and prints to standard error.
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable t) {
            System.err.println("Error occurred while enabling " + plugin.getName() + " (Is it up to date?)");
            t.printStackTrace();
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            try {
                ((JavaPlugin) plugin).setEnabled(false);
            } catch (Throwable t) {
                System.err.println("Error occurred while disabling " + plugin.getName());
                t.printStackTrace();
            }
        }
        // Bukkit also unregisters the plug-in's services and messaging channels here; this stub
        // only cancels tasks and event handlers.
        server.getScheduler().cancelTasks(plugin);
        HandlerList.unregisterAll(plugin);
    }

    public void disablePlugins() {
        List<Plugin> all = new ArrayList<>(plugins.values());
        for (int i = all.size() - 1; i >= 0; i--) disablePlugin(all.get(i));
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit throws IllegalPluginAccessException here; this stub throws IllegalStateException.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        for (Class<?> type = listener.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                EventHandler handler = method.getAnnotation(EventHandler.class);
                if (handler == null || method.isBridge() || method.isSynthetic()) continue;
                if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    System.err.println(plugin.getName() + " attempted to register an invalid EventHandler method signature \"" + method + "\"");
                    continue;
                }
                method.setAccessible(true);
                handlerListOf(method.getParameterTypes()[0])
                        .register(new HandlerList.Entry(plugin, listener, method, handler.priority(), handler.ignoreCancelled()));
            }
        }
    }

    /** The handler list of the event class, or of the nearest superclass that declares getHandlerList(). */
    private static HandlerList handlerListOf(Class<?> eventClass) {
        for (Class<?> type = eventClass; type != null && Event.class.isAssignableFrom(type); type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod("getHandlerList");
                if (!Modifier.isStatic(method.getModifiers())) continue;
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException e) {
                // look further up
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Unable to find a handler list for event " + eventClass.getName());
    }

    /** Calls each registered handler whose parameter type matches the event, lowest priority first. */
    public void callEvent(Event event) {
        // Skips Bukkit's check that synchronous events are called on the main thread and
        // asynchronous ones off it, which there throws IllegalStateException.
        for (HandlerList.Entry entry : event.getHandlers().getEntries()) {
            if (!entry.method().getParameterTypes()[0].isInstance(event)) continue;
            if (entry.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
            try {
                entry.method().invoke(entry.listener(), event);
            } catch (InvocationTargetException e) {
                System.err.println("Could not pass event " + event.getEventName() + " to " + entry.listener().getClass().getName());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
