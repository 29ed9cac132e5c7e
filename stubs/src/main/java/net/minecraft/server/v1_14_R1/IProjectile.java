// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only the members the plug-in's 1.14 classes compile against; this version does not run here.
package net.minecraft.server.v1_14_R1;

public abstract class IProjectile extends Entity {
    protected IProjectile(EntityTypes<? extends IProjectile> type, World world) { super(type, world); }

    public void a(Entity shooter, float pitch, float yaw, float roll, float speed, float inaccuracy) { }

    protected void a(MovingObjectPosition hit) { }
}
