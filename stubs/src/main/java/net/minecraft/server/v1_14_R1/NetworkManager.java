// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_14_R1;

import io.netty.channel.Channel;

public class NetworkManager {
    public Channel channel;

    public NetworkManager(Channel channel) {
        this.channel = channel;
    }

    public void sendPacket(Packet<?> packet) {
        if (channel != null) channel.writeAndFlush(packet);
    }
}
