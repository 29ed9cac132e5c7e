// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only the members the plug-in's 1.14 classes compile against; this version does not run here.
package org.bukkit.craftbukkit.v1_14_R1.entity;

import net.minecraft.server.v1_14_R1.EntityPlayer;
import org.bukkit.craftbukkit.v1_14_R1.CraftServer;
import org.bukkit.entity.Player;

public abstract class CraftPlayer extends CraftHumanEntity implements Player {
    public CraftPlayer(CraftServer server, EntityPlayer entity) { super(server, entity); }

    @Override
    public EntityPlayer getHandle() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public abstract Player.Spigot spigot();
}
