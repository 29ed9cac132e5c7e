// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

/**
 * Only holds its arguments, while the server's packet also writes them to the network buffer.
 */
public class PacketPlayOutWorldParticles implements Packet<PacketListenerPlayOut> {
    private final ParticleParam particle;
    private final boolean force;
    private final double x, y, z;
    private final float offsetX, offsetY, offsetZ, speed;
    private final int count;

    public PacketPlayOutWorldParticles(ParticleParam particle, boolean force, double x, double y, double z,
            float offsetX, float offsetY, float offsetZ, float speed, int count) {
        this.particle = particle;
        this.force = force;
        this.x = x;
        this.y = y;
        this.z = z;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.speed = speed;
        this.count = count;
    }

    @Override
    public String toString() {
        return "PacketPlayOutWorldParticles{particle=" + particle + ", x=" + x + ", y=" + y + ", z=" + z + ", count=" + count + "}";
    }
}
