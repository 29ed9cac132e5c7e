// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_14_R1;

import java.util.Arrays;

public class PacketPlayOutEntityDestroy implements Packet<PacketListenerPlayOut> {
    private final int[] a;

    public PacketPlayOutEntityDestroy(int... entityIds) {
        this.a = entityIds.clone();
    }

    @Override
    public String toString() { return "PacketPlayOutEntityDestroy{ids=" + Arrays.toString(a) + "}"; }
}
