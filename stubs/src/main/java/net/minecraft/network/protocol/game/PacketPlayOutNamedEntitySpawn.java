// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.EntityHuman;

public class PacketPlayOutNamedEntitySpawn implements Packet {
    private final int entityId;
    private final UUID playerId;
    private final double x, y, z;
    private final float yaw, pitch;

    public PacketPlayOutNamedEntitySpawn(EntityHuman human) {
        this.entityId = human.getId();
        this.playerId = human.getProfile().getId();
        this.x = human.locX();
        this.y = human.locY();
        this.z = human.locZ();
        this.yaw = human.getYRot();
        this.pitch = human.getXRot();
    }
}
