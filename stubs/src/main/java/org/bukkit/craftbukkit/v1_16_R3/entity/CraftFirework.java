// Stand-in for the CraftBukkit 1.16 R3 firework rocket (no registry serves it): detonating bursts and removes it.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityFireworks;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.StandInItemMeta;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

public class CraftFirework extends CraftProjectile implements Firework {
    public CraftFirework(CraftServer server, EntityFireworks entity) {
        super(server, entity);
    }

    @Override
    public EntityFireworks getHandle() { return (EntityFireworks) entity; }

    @Override
    public EntityType getType() { return EntityType.FIREWORK; }

    @Override
    public FireworkMeta getFireworkMeta() {
        if (getHandle().meta == null) getHandle().meta = new StandInItemMeta.Firework();
        return (FireworkMeta) getHandle().meta.clone();
    }

    @Override
    public void setFireworkMeta(FireworkMeta meta) { getHandle().meta = (FireworkMeta) meta.clone(); }

    @Override
    public void detonate() { remove(); }
}
