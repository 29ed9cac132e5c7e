// Stand-in for the CraftBukkit 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_15_R1;

import net.minecraft.server.v1_15_R1.Chunk;

public abstract class CraftChunk implements org.bukkit.Chunk {
    private final Chunk chunk;

    protected CraftChunk(Chunk chunk) {
        this.chunk = chunk;
    }

    public Chunk getHandle() { return chunk; }
}
