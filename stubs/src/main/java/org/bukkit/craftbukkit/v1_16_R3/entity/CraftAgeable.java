// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityAgeable;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.Animals;

public abstract class CraftAgeable extends CraftLivingEntity implements Animals {
    public CraftAgeable(CraftServer server, EntityAgeable entity) {
        super(server, entity);
    }

    @Override
    public EntityAgeable getHandle() { return (EntityAgeable) entity; }

    @Override
    public void setBaby() { getHandle().setAgeRaw(-24000); }
}
