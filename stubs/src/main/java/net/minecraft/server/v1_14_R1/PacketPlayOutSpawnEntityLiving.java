// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_14_R1;

public class PacketPlayOutSpawnEntityLiving implements Packet<PacketListenerPlayOut> {
    private final int a;
    private final EntityTypes<?> c;
    private final double d, e, f;
    private final float yaw, pitch;

    public PacketPlayOutSpawnEntityLiving(EntityLiving entity) {
        this.a = entity.getId();
        this.c = entity.getEntityType();
        this.d = entity.locX();
        this.e = entity.locY();
        this.f = entity.locZ();
        this.yaw = entity.yaw;
        this.pitch = entity.pitch;
    }

    @Override
    public String toString() {
        return "PacketPlayOutSpawnEntityLiving{id=" + a + ", type=" + c + ", x=" + d + ", y=" + e + ", z=" + f
                + ", yaw=" + yaw + ", pitch=" + pitch + "}";
    }
}
