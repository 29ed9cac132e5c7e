// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

public class EntityArmorStand extends EntityLiving {
    private boolean marker;
    private boolean small;
    private Vector3f rightArmPose = new Vector3f(-15.0F, 0.0F, 10.0F);

    public EntityArmorStand(EntityTypes<? extends EntityArmorStand> type, World world) {
        super(type, world);
    }

    public boolean isMarker() { return marker; }
    public void setMarker(boolean marker) { this.marker = marker; }
    public boolean isSmall() { return small; }
    public void setSmall(boolean small) { this.small = small; }
    public Vector3f getRightArmPose() { return rightArmPose; }
    public void setRightArmPose(Vector3f pose) { this.rightArmPose = pose; }

    public void a() {
    }
}
