// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityFallingBlock;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.block.data.CraftBlockData;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;

public class CraftFallingBlock extends CraftEntity implements FallingBlock {
    public CraftFallingBlock(CraftServer server, EntityFallingBlock entity) {
        super(server, entity);
    }

    @Override
    public EntityFallingBlock getHandle() { return (EntityFallingBlock) entity; }

    @Override
    public EntityType getType() { return EntityType.FALLING_BLOCK; }

    @Override
    public BlockData getBlockData() { return CraftBlockData.fromData(getHandle().getBlock()); }

    @Override
    public boolean getDropItem() { return getHandle().dropItem; }

    @Override
    public void setDropItem(boolean drop) { getHandle().dropItem = drop; }
}
