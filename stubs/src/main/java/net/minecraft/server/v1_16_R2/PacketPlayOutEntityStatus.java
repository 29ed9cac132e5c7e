// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

public class PacketPlayOutEntityStatus implements Packet<PacketListenerPlayOut> {
    private final int a;
    private final byte b;

    public PacketPlayOutEntityStatus(Entity entity, byte status) {
        this.a = entity.getId();
        this.b = status;
    }

    @Override
    public String toString() { return "PacketPlayOutEntityStatus{id=" + a + ", status=" + b + "}"; }
}
