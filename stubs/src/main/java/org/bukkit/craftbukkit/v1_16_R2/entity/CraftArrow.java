// Stand-in for the CraftBukkit 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R2.entity;

import net.minecraft.server.v1_16_R2.EntityArrow;
import org.bukkit.craftbukkit.v1_16_R2.CraftServer;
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
