// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only the members the plug-in's 1.14 classes compile against; this version does not run here.
package org.bukkit.craftbukkit.v1_14_R1.block;

import net.minecraft.server.v1_14_R1.BlockPosition;
import net.minecraft.server.v1_14_R1.IBlockData;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_14_R1.CraftWorld;

public abstract class CraftBlock implements Block {
    private CraftWorld world;
    private BlockPosition position;

    public CraftWorld getCraftWorld() { return world; }
    public BlockPosition getPosition() { return position; }
    public IBlockData getNMS() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }
}
