// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleParam;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.World;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;

public class WorldServer extends World {
    public WorldServer(CraftServer server) {
        super(server, false);
    }

    /**
     * Unlike the server, this stub sends no packet; it only counts other players within 32 blocks,
     * or 512 when forced.
     */
    public int sendParticles(EntityPlayer sender, ParticleParam particle, double x, double y, double z, int count,
            double offsetX, double offsetY, double offsetZ, double speed, boolean force) {
        int reached = 0;
        for (Entity entity : getEntities()) {
            if (entity instanceof EntityPlayer && entity != sender) {
                double dx = entity.locX() - x, dy = entity.locY() - y, dz = entity.locZ() - z;
                if (dx * dx + dy * dy + dz * dz < (force ? 512 * 512 : 32 * 32)) reached++;
            }
        }
        return reached;
    }
}
