// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

public class PacketPlayOutAnimation implements Packet<PacketListenerPlayOut> {
    private final int a;
    private final int b;

    public PacketPlayOutAnimation(Entity entity, int animation) {
        this.a = entity.getId();
        this.b = animation;
    }

    @Override
    public String toString() { return "PacketPlayOutAnimation{id=" + a + ", animation=" + b + "}"; }
}
