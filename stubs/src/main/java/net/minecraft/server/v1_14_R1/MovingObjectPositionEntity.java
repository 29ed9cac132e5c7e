// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_14_R1;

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
