// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EntityLiving;

public class PacketPlayOutSpawnEntityLiving implements Packet {
    private final int entityId;
    private final double x, y, z;

    public PacketPlayOutSpawnEntityLiving(EntityLiving entity) {
        this.entityId = entity.getId();
        this.x = entity.locX();
        this.y = entity.locY();
        this.z = entity.locZ();
    }
}
