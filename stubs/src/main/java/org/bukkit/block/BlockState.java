// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.block;

public interface BlockState {
    boolean update(boolean force);
    boolean update(boolean force, boolean applyPhysics);
}
