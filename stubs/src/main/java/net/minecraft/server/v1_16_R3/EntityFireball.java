// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public abstract class EntityFireball extends IProjectile {
    public double dirX, dirY, dirZ;
    public float yield = 1.0F;

    protected EntityFireball(EntityTypes<? extends EntityFireball> type, EntityLiving shooter, double dx, double dy, double dz, World world) {
        super(type, world);
        setShooter(shooter);
        setPositionRotation(shooter.locX(), shooter.locY(), shooter.locZ(), shooter.yaw, shooter.pitch);
        setDirection(dx, dy, dz);
    }

    public void setDirection(double dx, double dy, double dz) {
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (length == 0.0) return;
        this.dirX = dx / length * 0.1;
        this.dirY = dy / length * 0.1;
        this.dirZ = dz / length * 0.1;
    }

    @Override
    public void tick() {
        super.tick();
        MovingObjectPosition hit = rayTrace();
        if (hit != null) a(hit);
        if (dead) return;
        move(EnumMoveType.SELF, getMot());
        // Drag stays 0.95 in water too, where the server's fireball uses 0.8.
        setMot(getMot().add(dirX, dirY, dirZ).a(0.95));
    }
}
