// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class PacketPlayOutEntityHeadRotation implements Packet {
    private final int entityId;
    private final byte yaw;

    public PacketPlayOutEntityHeadRotation(Entity entity, byte yaw) {
        this.entityId = entity.getId();
        this.yaw = yaw;
    }
}
