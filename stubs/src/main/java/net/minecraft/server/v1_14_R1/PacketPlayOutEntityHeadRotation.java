// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only the members the plug-in's 1.14 classes compile against; this version does not run here.
package net.minecraft.server.v1_14_R1;

public class PacketPlayOutEntityHeadRotation implements Packet<PacketListenerPlayOut> {
    public PacketPlayOutEntityHeadRotation(Entity entity, byte headYaw) { }
}
