// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

import java.util.UUID;

public class PacketPlayOutNamedEntitySpawn implements Packet<PacketListenerPlayOut> {
    private final int a;
    private final UUID b;
    private final double c, d, e;
    private final float yaw, pitch;

    public PacketPlayOutNamedEntitySpawn(EntityHuman entity) {
        this.a = entity.getId();
        this.b = entity.getProfile().getId();
        this.c = entity.locX();
        this.d = entity.locY();
        this.e = entity.locZ();
        this.yaw = entity.yaw;
        this.pitch = entity.pitch;
    }

    @Override
    public String toString() {
        return "PacketPlayOutNamedEntitySpawn{id=" + a + ", uuid=" + b + ", x=" + c + ", y=" + d + ", z=" + e + "}";
    }
}
