// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public class PlayerConnection {
    private final MinecraftServer minecraftServer;
    public final NetworkManager networkManager;
    public EntityPlayer player;

    public PlayerConnection(MinecraftServer server, NetworkManager networkManager, EntityPlayer player) {
        this.minecraftServer = server;
        this.networkManager = networkManager;
        this.player = player;
        player.playerConnection = this;
    }

    public void sendPacket(Packet<?> packet) {
        if (packet != null) networkManager.sendPacket(packet);
    }
}
