// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public class PacketPlayInUseEntity implements Packet<PacketListenerPlayIn> {
    private int a;
    private EnumEntityUseAction action;
    private EnumHand d;

    public PacketPlayInUseEntity(int entityId, EnumEntityUseAction action, EnumHand hand) {
        this.a = entityId;
        this.action = action;
        this.d = hand;
    }

    public int getEntityId() { return a; }
    public EnumEntityUseAction b() { return action; }
    public EnumHand c() { return d; }

    public enum EnumEntityUseAction {
        INTERACT, ATTACK, INTERACT_AT
    }
}
