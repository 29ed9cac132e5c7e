// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class PacketPlayOutAnimation implements Packet {
    private final int entityId;
    private final int action;

    public PacketPlayOutAnimation(Entity entity, int action) {
        this.entityId = entity.getId();
        this.action = action;
    }
}
