// Stand-in for the CraftBukkit 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_15_R1.entity;

import net.minecraft.server.v1_15_R1.EntityLiving;
import net.minecraft.server.v1_15_R1.EntityTNTPrimed;
import org.bukkit.craftbukkit.v1_15_R1.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TNTPrimed;

public class CraftTNTPrimed extends CraftEntity implements TNTPrimed {
    public CraftTNTPrimed(CraftServer server, EntityTNTPrimed entity) {
        super(server, entity);
    }

    @Override
    public EntityTNTPrimed getHandle() { return (EntityTNTPrimed) entity; }

    @Override
    public EntityType getType() { return EntityType.PRIMED_TNT; }

    @Override
    public int getFuseTicks() { return getHandle().getFuseTicks(); }

    @Override
    public void setFuseTicks(int fuseTicks) { getHandle().setFuseTicks(fuseTicks); }

    @Override
    public Entity getSource() {
        EntityLiving source = getHandle().getSource();
        return source == null ? null : source.getBukkitEntity();
    }

    @Override
    public float getYield() { return getHandle().yield; }

    @Override
    public void setYield(float yield) { getHandle().yield = yield; }
}
