// Stand-in for the CraftBukkit 1.16 R3 thrown egg (no registry serves it).
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityEgg;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EntityType;

public class CraftEgg extends CraftProjectile implements Egg {
    public CraftEgg(CraftServer server, EntityEgg entity) {
        super(server, entity);
    }

    @Override
    public EntityType getType() { return EntityType.EGG; }
}
