// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public class EntitySnowball extends EntityProjectileThrowable {
    public EntitySnowball(EntityTypes<? extends EntitySnowball> type, World world) {
        super(type, world);
    }

    public EntitySnowball(World world, EntityLiving shooter) {
        this(EntityTypes.SNOWBALL, world);
        setShooter(shooter);
        setPosition(shooter.locX(), shooter.locY() + shooter.getHeadHeight() - 0.1, shooter.locZ());
    }
}
