// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): the Bukkit view of a firework rocket.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityFireworks;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.StandInItemMeta;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

public class CraftFirework extends CraftProjectile implements Firework {
    private FireworkMeta meta = new StandInItemMeta.Firework();

    public CraftFirework(CraftServer server, EntityFireworks entity) {
        super(server, entity);
    }

    @Override
    public EntityFireworks getHandle() { return (EntityFireworks) entity; }

    @Override
    public EntityType getType() { return EntityType.FIREWORK; }

    @Override
    public FireworkMeta getFireworkMeta() { return (FireworkMeta) ((StandInItemMeta) meta).clone(); }

    @Override
    public void setFireworkMeta(FireworkMeta meta) { this.meta = (FireworkMeta) ((StandInItemMeta) meta).clone(); }

    /** Bursts on the next tick. */
    @Override
    public void detonate() { getHandle().expectedLifespan = 0; }
}
