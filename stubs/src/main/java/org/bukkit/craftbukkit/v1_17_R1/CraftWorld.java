// Stand-in for CraftBukkit 1.17 (v1_17_R1) (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_17_R1;

import net.minecraft.server.level.WorldServer;
import org.bukkit.World;

public abstract class CraftWorld implements World {
    private final WorldServer world;

    protected CraftWorld(WorldServer world) {
        this.world = world;
        world.setWorld(this);
    }

    public WorldServer getHandle() { return world; }
}
