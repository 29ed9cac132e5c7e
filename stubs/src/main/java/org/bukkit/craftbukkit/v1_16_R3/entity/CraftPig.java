// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityPig;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.Pig;
import org.bukkit.entity.EntityType;

public class CraftPig extends CraftAgeable implements Pig {
    public CraftPig(CraftServer server, EntityPig entity) {
        super(server, entity);
    }

    @Override
    public EntityType getType() { return EntityType.PIG; }

    @Override
    public void setSaddle(boolean saddled) { ((EntityPig) entity).saddled = saddled; }
}
