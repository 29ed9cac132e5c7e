// Stand-in for CraftBukkit 1.17 (v1_17_R1) (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_17_R1.entity;

import net.minecraft.world.entity.boss.wither.EntityWither;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Wither;

public abstract class CraftWither extends CraftLivingEntity implements Wither {
    protected CraftWither(CraftServer server, EntityWither entity) {
        super(server, entity);
    }

    @Override
    public EntityWither getHandle() { return (EntityWither) entity; }

    @Override
    public EntityType getType() { return EntityType.WITHER; }
}
