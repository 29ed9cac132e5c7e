// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_14_R1;

public class PacketPlayOutEntityHeadRotation implements Packet<PacketListenerPlayOut> {
    private final int a;
    private final byte b;

    public PacketPlayOutEntityHeadRotation(Entity entity, byte headYaw) {
        this.a = entity.getId();
        this.b = headYaw;
    }

    @Override
    public String toString() { return "PacketPlayOutEntityHeadRotation{id=" + a + ", yaw=" + b + "}"; }
}
