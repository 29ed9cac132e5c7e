// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public class MovingObjectPositionEntity extends MovingObjectPosition {
    private final Entity entity;

    public MovingObjectPositionEntity(Entity entity) {
        super(new Vec3D(entity.locX(), entity.locY(), entity.locZ()));
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }

    @Override
    public EnumMovingObjectType getType() { return EnumMovingObjectType.ENTITY; }
}
