// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPosition;
import net.minecraft.network.chat.ChatComponentText;
import net.minecraft.network.chat.IChatBaseComponent;

public class TileEntitySign extends TileEntity {
    public final IChatBaseComponent[] d = new IChatBaseComponent[4];

    public TileEntitySign(BlockPosition position) {
        super(position);
        for (int i = 0; i < d.length; i++) {
            d[i] = new ChatComponentText("");
        }
    }
}
