// Stand-in for the CraftBukkit 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_14_R1.entity;

import net.minecraft.server.v1_14_R1.EntityWither;
import org.bukkit.craftbukkit.v1_14_R1.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Wither;

public class CraftWither extends CraftLivingEntity implements Wither {
    public CraftWither(CraftServer server, EntityWither entity) {
        super(server, entity);
    }

    @Override
    public EntityWither getHandle() { return (EntityWither) entity; }

    @Override
    public EntityType getType() { return EntityType.WITHER; }
}
