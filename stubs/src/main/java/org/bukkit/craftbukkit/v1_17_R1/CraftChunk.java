// Stand-in for CraftBukkit 1.17 (v1_17_R1) (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_17_R1;

import net.minecraft.world.level.chunk.Chunk;

public abstract class CraftChunk implements org.bukkit.Chunk {
    private final Chunk chunk;

    protected CraftChunk(Chunk chunk) {
        this.chunk = chunk;
    }

    public Chunk getHandle() { return chunk; }
}
