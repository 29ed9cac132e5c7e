// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only the members the plug-in's 1.16 R2 classes compile against; this version does not run here.
package org.bukkit.craftbukkit.v1_16_R2;

import net.minecraft.server.v1_16_R2.WorldServer;
import org.bukkit.World;

public abstract class CraftWorld implements World {
    private WorldServer world;

    public WorldServer getHandle() { return world; }
}
