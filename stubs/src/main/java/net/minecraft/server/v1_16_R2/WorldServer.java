// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only the members the plug-in's 1.16 R2 classes compile against; this version does not run here.
package net.minecraft.server.v1_16_R2;

public class WorldServer extends World {
    public WorldServer(MinecraftServer server) { super(server); }

    public <T extends ParticleParam> int sendParticles(EntityPlayer sender, T particle, double x, double y, double z,
            int count, double offsetX, double offsetY, double offsetZ, double speed, boolean force) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }
}
