// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface BlockState {
    Block getBlock();
    Location getLocation();
    World getWorld();
    Material getType();
    void setType(Material type);
    BlockData getBlockData();
    boolean update();
    boolean update(boolean force);
    boolean update(boolean force, boolean applyPhysics);
}
