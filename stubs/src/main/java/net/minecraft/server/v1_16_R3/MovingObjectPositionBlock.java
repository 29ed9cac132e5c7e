// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public class MovingObjectPositionBlock extends MovingObjectPosition {
    private final BlockPosition position;

    public MovingObjectPositionBlock(Vec3D pos, BlockPosition position) {
        super(pos);
        this.position = position;
    }

    public BlockPosition getBlockPosition() { return position; }

    @Override
    public EnumMovingObjectType getType() { return EnumMovingObjectType.BLOCK; }
}
