// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only the members the plug-in's 1.16 R2 classes compile against; this version does not run here.
package net.minecraft.server.v1_16_R2;

public class EntityFallingBlock extends Entity {
    public int ticksLived;
    public boolean dropItem = true;

    public EntityFallingBlock(EntityTypes<? extends EntityFallingBlock> type, World world) { super(type, world); }

    public EntityFallingBlock(World world, double x, double y, double z, IBlockData block) { this(EntityTypes.FALLING_BLOCK, world); }

    @Override
    public void tick() { }
}
