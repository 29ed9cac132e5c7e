// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

public interface WallSign extends BlockData {
}
