// Stand-in for a CraftBukkit 1.16 R3 chunk (no registry serves it): a view on the NMS chunk with plug-in tickets.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.server.v1_16_R3.Chunk;
import org.bukkit.plugin.Plugin;

public class StandInChunk extends CraftChunk {
    private static final Map<Chunk, Set<Plugin>> TICKETS = Collections.synchronizedMap(new WeakHashMap<>());

    public StandInChunk(Chunk chunk) {
        super(chunk);
    }

    /**
     * Tickets are only recorded and load nothing; in CraftBukkit a ticket keeps the chunk loaded.
     */
    public boolean addPluginChunkTicket(Plugin plugin) { return TICKETS.computeIfAbsent(getHandle(), c -> new HashSet<>()).add(plugin); }

    public boolean removePluginChunkTicket(Plugin plugin) {
        Set<Plugin> tickets = TICKETS.get(getHandle());
        return tickets != null && tickets.remove(plugin);
    }

    public boolean equals(Object o) { return o instanceof StandInChunk && ((StandInChunk) o).getHandle() == getHandle(); }

    public int hashCode() { return getHandle().hashCode(); }
}
