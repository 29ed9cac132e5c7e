// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

public class EntityFallingBlock extends Entity {
    private IBlockData block;
    public int ticksLived;
    public boolean dropItem = true;

    public EntityFallingBlock(EntityTypes<? extends EntityFallingBlock> type, World world) {
        super(type, world);
    }

    public EntityFallingBlock(World world, double x, double y, double z, IBlockData block) {
        this(EntityTypes.FALLING_BLOCK, world);
        this.block = block;
        setPosition(x, y, z);
    }

    public IBlockData getBlock() { return block; }

    @Override
    public void tick() {
        super.tick();
        ticksLived++;
        if (!isNoGravity()) setMot(getMot().add(0.0, -0.04, 0.0));
        move(EnumMoveType.SELF, getMot());
        setMot(getMot().a(0.98));
    }
}
