// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3;

import net.minecraft.server.v1_16_R3.WorldServer;
import org.bukkit.World;

public abstract class CraftWorld implements World {
    private final WorldServer world;

    protected CraftWorld(WorldServer world) {
        this.world = world;
        world.setWorld(this);
    }

    public WorldServer getHandle() { return world; }
}
