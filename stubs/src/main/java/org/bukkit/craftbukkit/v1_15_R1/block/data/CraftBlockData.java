// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only the members the plug-in's 1.15 classes compile against; this version does not run here.
package org.bukkit.craftbukkit.v1_15_R1.block.data;

import net.minecraft.server.v1_15_R1.IBlockData;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class CraftBlockData implements BlockData {
    private IBlockData state;

    public IBlockData getState() { return state; }

    @Override
    public Material getMaterial() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public CraftBlockData clone() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }
}
