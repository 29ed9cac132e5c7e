// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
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
    public EntityType getType() { return EntityType.FIREWORK; }

    @Override
    public FireworkMeta getFireworkMeta() { return (FireworkMeta) ((StandInItemMeta.Firework) meta).clone(); }

    @Override
    public void setFireworkMeta(FireworkMeta meta) { this.meta = (FireworkMeta) ((StandInItemMeta.Firework) meta).clone(); }

    @Override
    public void detonate() { remove(); }
}
