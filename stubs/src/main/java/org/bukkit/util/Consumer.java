// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.util;

@FunctionalInterface
public interface Consumer<T> {
    void accept(T t);
}
