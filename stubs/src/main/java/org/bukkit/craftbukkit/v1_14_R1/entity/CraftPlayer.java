// Stand-in for the CraftBukkit 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_14_R1.entity;

import net.minecraft.server.v1_14_R1.EntityPlayer;
import org.bukkit.craftbukkit.v1_14_R1.CraftServer;
import org.bukkit.entity.Player;

public abstract class CraftPlayer extends CraftHumanEntity implements Player {
    public CraftPlayer(CraftServer server, EntityPlayer entity) {
        super(server, entity);
    }

    @Override
    public EntityPlayer getHandle() { return (EntityPlayer) entity; }

    @Override
    public abstract Player.Spigot spigot();
}
