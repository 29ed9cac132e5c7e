// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.permissions;

public interface Permissible {
    boolean isOp();
    boolean hasPermission(String name);
}
