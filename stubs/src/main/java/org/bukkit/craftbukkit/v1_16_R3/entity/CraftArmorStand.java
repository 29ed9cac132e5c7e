// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityArmorStand;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

public class CraftArmorStand extends CraftLivingEntity implements ArmorStand {
    public CraftArmorStand(CraftServer server, EntityArmorStand entity) {
        super(server, entity);
    }

    @Override
    public EntityArmorStand getHandle() { return (EntityArmorStand) entity; }

    @Override
    public EntityType getType() { return EntityType.ARMOR_STAND; }

    @Override
    public void setVisible(boolean visible) { getHandle().setInvisible(!visible); }

    @Override
    public void setGravity(boolean gravity) { getHandle().setNoGravity(!gravity); }

    @Override
    public void setSmall(boolean small) { getHandle().setSmall(small); }

    @Override
    public void setMarker(boolean marker) { getHandle().setMarker(marker); }
}
