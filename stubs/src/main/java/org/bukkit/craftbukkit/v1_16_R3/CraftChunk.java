// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3;

import net.minecraft.server.v1_16_R3.Chunk;

public abstract class CraftChunk implements org.bukkit.Chunk {
    private final Chunk chunk;

    protected CraftChunk(Chunk chunk) {
        this.chunk = chunk;
    }

    public Chunk getHandle() { return chunk; }
}
