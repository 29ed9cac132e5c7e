// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityHuman;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.HumanEntity;

public abstract class CraftHumanEntity extends CraftLivingEntity implements HumanEntity {
    public CraftHumanEntity(CraftServer server, EntityHuman entity) {
        super(server, entity);
    }

    @Override
    public EntityHuman getHandle() { return (EntityHuman) entity; }
}
