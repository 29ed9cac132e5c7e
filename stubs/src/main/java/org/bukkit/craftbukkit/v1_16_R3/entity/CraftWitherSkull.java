// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityWitherSkull;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.WitherSkull;

public class CraftWitherSkull extends CraftProjectile implements WitherSkull {
    public CraftWitherSkull(CraftServer server, EntityWitherSkull entity) {
        super(server, entity);
    }

    @Override
    public EntityWitherSkull getHandle() { return (EntityWitherSkull) entity; }

    @Override
    public EntityType getType() { return EntityType.WITHER_SKULL; }

    @Override
    public float getYield() { return getHandle().yield; }

    @Override
    public void setYield(float yield) { getHandle().yield = yield; }
}
