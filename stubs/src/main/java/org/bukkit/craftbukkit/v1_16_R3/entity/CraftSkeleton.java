// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): the Bukkit view of a skeleton.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntitySkeleton;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Skeleton;

public class CraftSkeleton extends CraftLivingEntity implements Skeleton {
    public CraftSkeleton(CraftServer server, EntitySkeleton entity) {
        super(server, entity);
    }

    @Override
    public EntityType getType() { return EntityType.SKELETON; }
}
