// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;


public class PacketPlayOutEntityEquipment implements Packet<PacketListenerPlayOut> {
    private final int a;
    private final EnumItemSlot b;
    private final ItemStack c;

    public PacketPlayOutEntityEquipment(int entityId, EnumItemSlot slot, ItemStack item) {
        this.a = entityId;
        this.b = slot;
        this.c = item;
    }

    @Override
    public String toString() { return "PacketPlayOutEntityEquipment{id=" + a + ", slot=" + b + ", item=" + c + "}"; }
}
