// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only the members the plug-in's 1.15 classes compile against; this version does not run here.
package net.minecraft.server.v1_15_R1;

public class EntityFallingBlock extends Entity {
    public int ticksLived;
    public boolean dropItem = true;

    public EntityFallingBlock(EntityTypes<? extends EntityFallingBlock> type, World world) { super(type, world); }

    public EntityFallingBlock(World world, double x, double y, double z, IBlockData block) { this(EntityTypes.FALLING_BLOCK, world); }

    @Override
    public void tick() { }
}
