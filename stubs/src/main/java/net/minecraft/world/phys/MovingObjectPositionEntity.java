// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class MovingObjectPositionEntity extends MovingObjectPosition {
    private final Entity entity;

    public MovingObjectPositionEntity(Entity entity) {
        super(new Vec3D(entity.locX(), entity.locY(), entity.locZ()));
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }

    @Override
    public EnumMovingObjectType getType() { return EnumMovingObjectType.c; }
}
