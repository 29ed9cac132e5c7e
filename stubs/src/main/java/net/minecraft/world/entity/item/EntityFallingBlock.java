// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.state.IBlockData;

/**
 * Adds no landing logic, while the server entity places its block when it lands.
 */
public class EntityFallingBlock extends Entity {
    private final IBlockData block;
    private boolean dropItem = true;

    public EntityFallingBlock(World world, double x, double y, double z, IBlockData block) {
        super(EntityTypes.C, world);
        this.block = block;
        setPosition(x, y + 0.5D * (1.0D - EntityTypes.C.getHeight()), z);
    }

    public IBlockData getBlock() { return block; }
    public boolean getDropItem() { return dropItem; }
    public void setDropItem(boolean dropItem) { this.dropItem = dropItem; }
}
