// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.network;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.EntityPlayer;

public class PlayerConnection {
    public final NetworkManager a;
    public EntityPlayer b;

    public PlayerConnection(NetworkManager networkManager, EntityPlayer player) {
        this.a = networkManager;
        this.b = player;
        player.b = this;
    }

    public void sendPacket(Packet packet) {
        a.sendPacket(packet);
    }
}
