// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

import java.util.ArrayList;
import java.util.List;

public class WorldServer extends World {
    public WorldServer(MinecraftServer server) {
        super(server);
    }

    public List<EntityPlayer> getPlayers() {
        List<EntityPlayer> players = new ArrayList<>();
        for (Entity entity : getEntities()) {
            if (entity instanceof EntityPlayer) players.add((EntityPlayer) entity);
        }
        return players;
    }

    public <T extends ParticleParam> int sendParticles(EntityPlayer sender, T particle, double x, double y, double z,
            int count, double offsetX, double offsetY, double offsetZ, double speed, boolean force) {
        PacketPlayOutWorldParticles packet = new PacketPlayOutWorldParticles(particle, force, x, y, z,
                (float) offsetX, (float) offsetY, (float) offsetZ, (float) speed, count);
        int sent = 0;
        for (EntityPlayer player : getPlayers()) {
            if (sender != null && sender != player) continue;
            if (player.playerConnection != null) {
                player.playerConnection.sendPacket(packet);
                sent++;
            }
        }
        return sent;
    }
}
