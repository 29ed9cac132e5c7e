// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;

public interface WallSign extends Directional {
}
