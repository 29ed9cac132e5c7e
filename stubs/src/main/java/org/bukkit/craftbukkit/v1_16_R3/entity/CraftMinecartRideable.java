// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityMinecartRideable;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Minecart;

public class CraftMinecartRideable extends CraftEntity implements Minecart {
    public CraftMinecartRideable(CraftServer server, EntityMinecartRideable entity) {
        super(server, entity);
    }

    @Override
    public EntityType getType() { return EntityType.MINECART; }

    @Override
    public void setMaxSpeed(double speed) { ((EntityMinecartRideable) entity).maxSpeed = speed; }
}
