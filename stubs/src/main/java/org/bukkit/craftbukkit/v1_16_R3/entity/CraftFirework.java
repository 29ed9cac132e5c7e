// Stand-in for the CraftBukkit 1.16 R3 firework rocket (no registry serves it): its effects and its burst.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityFireworks;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.StandInItemMeta;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

public class CraftFirework extends CraftProjectile implements Firework {
    /**
     * The firework meta lives on this wrapper and not on the entity, so each new view from
     * getEntity starts with empty meta, unlike CraftBukkit, which reads the meta from the rocket
     * entity's item.
     */
    private StandInItemMeta.Firework meta = new StandInItemMeta.Firework();

    public CraftFirework(CraftServer server, EntityFireworks entity) {
        super(server, entity);
    }

    @Override
    public EntityFireworks getHandle() { return (EntityFireworks) entity; }

    @Override
    public EntityType getType() { return EntityType.FIREWORK; }

    public FireworkMeta getFireworkMeta() { return meta.clone(); }

    public void setFireworkMeta(FireworkMeta meta) { this.meta = ((StandInItemMeta.Firework) meta).clone(); }

    public void detonate() { getHandle().explode(); }
}
