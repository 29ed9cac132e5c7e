// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.network;

import io.netty.channel.Channel;
import net.minecraft.network.protocol.Packet;

public class NetworkManager {
    public Channel k;

    public void sendPacket(Packet packet) {
        if (k != null && k.isOpen()) {
            k.writeAndFlush(packet);
        }
    }
}
