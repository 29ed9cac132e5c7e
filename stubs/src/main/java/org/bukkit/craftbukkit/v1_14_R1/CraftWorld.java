// Stand-in for the CraftBukkit 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_14_R1;

import net.minecraft.server.v1_14_R1.WorldServer;
import org.bukkit.World;

public abstract class CraftWorld implements World {
    private final WorldServer world;

    protected CraftWorld(WorldServer world) {
        this.world = world;
        world.setWorld(this);
    }

    public WorldServer getHandle() { return world; }
}
