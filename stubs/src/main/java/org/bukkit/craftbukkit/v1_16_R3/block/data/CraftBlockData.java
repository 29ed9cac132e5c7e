// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3.block.data;

import net.minecraft.server.v1_16_R3.IBlockData;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_16_R3.util.CraftMagicNumbers;

public class CraftBlockData implements BlockData {
    private final IBlockData state;

    protected CraftBlockData(IBlockData state) {
        this.state = state;
    }

    /**
     * Only wall signs get a specific subclass in this stub; every other block gets a plain
     * CraftBlockData, unlike CraftBukkit, which maps each block to its own data class.
     */
    public static CraftBlockData fromData(IBlockData state) {
        boolean wallSign = CraftMagicNumbers.getMaterial(state.getBlock()).name().endsWith("_WALL_SIGN");
        return wallSign ? new org.bukkit.craftbukkit.v1_16_R3.block.impl.CraftWallSign(state) : new CraftBlockData(state);
    }

    public static CraftBlockData newData(Material material) {
        return fromData(CraftMagicNumbers.getBlock(material).getBlockData());
    }

    public IBlockData getState() { return state; }

    @Override
    public Material getMaterial() { return CraftMagicNumbers.getMaterial(state.getBlock()); }

    @Override
    public CraftBlockData clone() { return fromData(state); }

    @Override
    public boolean equals(Object o) { return o instanceof CraftBlockData && ((CraftBlockData) o).state == state; }

    @Override
    public int hashCode() { return state.hashCode(); }

    @Override
    public String toString() { return "CraftBlockData{" + state.getBlock().getName() + "}"; }
}
