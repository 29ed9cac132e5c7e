// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.block;

public interface Sign extends BlockState {
    void setLine(int index, String line);
}
