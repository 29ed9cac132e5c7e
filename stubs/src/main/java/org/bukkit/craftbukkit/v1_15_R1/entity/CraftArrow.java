// Stand-in for the CraftBukkit 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_15_R1.entity;

import net.minecraft.server.v1_15_R1.EntityArrow;
import org.bukkit.craftbukkit.v1_15_R1.CraftServer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;

public class CraftArrow extends CraftProjectile implements Arrow {
    public CraftArrow(CraftServer server, EntityArrow entity) {
        super(server, entity);
    }

    @Override
    public EntityArrow getHandle() { return (EntityArrow) entity; }

    @Override
    public EntityType getType() { return EntityType.ARROW; }
}
