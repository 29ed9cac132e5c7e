// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

public abstract class IProjectile extends Entity {
    private Entity shooter;

    protected IProjectile(EntityTypes<? extends IProjectile> type, World world) {
        super(type, world);
    }

    public Entity getShooter() { return shooter; }
    public void setShooter(Entity shooter) { this.shooter = shooter; }

    public void shoot(double x, double y, double z, float speed, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        Vec3D mot = new Vec3D(x / length * speed, y / length * speed, z / length * speed);
        setMot(mot);
        this.yaw = (float) Math.toDegrees(Math.atan2(mot.x, mot.z));
        this.pitch = (float) Math.toDegrees(Math.atan2(mot.y, Math.sqrt(mot.x * mot.x + mot.z * mot.z)));
        this.lastYaw = yaw;
        this.lastPitch = pitch;
    }

    public void a(Entity shooter, float pitch, float yaw, float roll, float speed, float inaccuracy) {
        double x = -Math.sin(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch));
        double y = -Math.sin(Math.toRadians(pitch + roll));
        double z = Math.cos(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch));
        shoot(x, y, z, speed, inaccuracy);
    }

    protected void a(MovingObjectPosition hit) {
        die();
    }
}
