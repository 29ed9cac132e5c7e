// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.network.protocol.game;

import java.util.Map;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.DataWatcher;

public class PacketPlayOutEntityMetadata implements Packet {
    private final int entityId;
    private final Map<Integer, Object> values;

    public PacketPlayOutEntityMetadata(int entityId, DataWatcher watcher, boolean all) {
        this.entityId = entityId;
        this.values = watcher.copyValues();
    }
}
