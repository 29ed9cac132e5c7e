// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only the members the plug-in's 1.14 classes compile against; this version does not run here.
package org.bukkit.craftbukkit.v1_14_R1.entity;

import net.minecraft.server.v1_14_R1.EntityArmorStand;
import org.bukkit.craftbukkit.v1_14_R1.CraftServer;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

public class CraftArmorStand extends CraftLivingEntity implements ArmorStand {
    public CraftArmorStand(CraftServer server, EntityArmorStand entity) { super(server, entity); }

    @Override
    public EntityArmorStand getHandle() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public EntityType getType() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public void setVisible(boolean visible) { }

    @Override
    public void setGravity(boolean gravity) { }

    @Override
    public void setSmall(boolean small) { }

    @Override
    public void setMarker(boolean marker) { }
}
