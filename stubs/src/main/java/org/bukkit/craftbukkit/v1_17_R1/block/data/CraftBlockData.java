// Stand-in for CraftBukkit 1.17 (v1_17_R1) (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_17_R1.block.data;

import net.minecraft.world.level.block.state.IBlockData;
import org.bukkit.block.data.BlockData;

public abstract class CraftBlockData implements BlockData {
    private final IBlockData state;

    protected CraftBlockData(IBlockData state) {
        this.state = state;
    }

    public IBlockData getState() { return state; }

    @Override
    public CraftBlockData clone() {
        try {
            return (CraftBlockData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
