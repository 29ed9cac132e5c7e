// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

import java.util.List;

public class PacketPlayOutEntityMetadata implements Packet<PacketListenerPlayOut> {
    private final int a;
    private final List<DataWatcher.Item<?>> b;

    public PacketPlayOutEntityMetadata(int entityId, DataWatcher dataWatcher, boolean all) {
        this.a = entityId;
        this.b = dataWatcher.c();
    }

    @Override
    public String toString() { return "PacketPlayOutEntityMetadata{id=" + a + ", values=" + b + "}"; }
}
