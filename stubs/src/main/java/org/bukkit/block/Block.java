// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
    int getX();
    int getY();
    int getZ();
    World getWorld();
    Chunk getChunk();
    Location getLocation();
    Material getType();
    void setType(Material type);
    BlockData getBlockData();
    Block getRelative(int modX, int modY, int modZ);
    Block getRelative(BlockFace face);
    BlockState getState();
    boolean isEmpty();
    boolean isLiquid();
}
