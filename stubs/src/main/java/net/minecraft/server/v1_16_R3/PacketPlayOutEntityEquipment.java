// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

import java.util.ArrayList;
import java.util.List;
import com.mojang.datafixers.util.Pair;

public class PacketPlayOutEntityEquipment implements Packet<PacketListenerPlayOut> {
    private final int a;
    private final List<Pair<EnumItemSlot, ItemStack>> b;

    public PacketPlayOutEntityEquipment(int entityId, List<Pair<EnumItemSlot, ItemStack>> equipment) {
        this.a = entityId;
        this.b = new ArrayList<>(equipment);
    }

    @Override
    public String toString() { return "PacketPlayOutEntityEquipment{id=" + a + ", equipment=" + b + "}"; }
}
