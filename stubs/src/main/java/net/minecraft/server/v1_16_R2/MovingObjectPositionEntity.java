// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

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
