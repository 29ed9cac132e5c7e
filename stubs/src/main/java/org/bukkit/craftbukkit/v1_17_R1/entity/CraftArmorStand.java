// Stand-in for CraftBukkit 1.17 (v1_17_R1) (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_17_R1.entity;

import net.minecraft.world.entity.decoration.EntityArmorStand;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

public abstract class CraftArmorStand extends CraftLivingEntity implements ArmorStand {
    protected CraftArmorStand(CraftServer server, EntityArmorStand entity) {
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
