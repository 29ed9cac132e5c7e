// Stand-in for CraftBukkit 1.16 R3's wall sign block data (no registry serves it): a block state that is a WallSign.
package org.bukkit.craftbukkit.v1_16_R3.block.impl;

import net.minecraft.server.v1_16_R3.IBlockData;
import org.bukkit.block.data.type.WallSign;
import org.bukkit.craftbukkit.v1_16_R3.block.data.CraftBlockData;

public final class CraftWallSign extends CraftBlockData implements WallSign {
    public CraftWallSign(IBlockData state) {
        super(state);
    }
}
