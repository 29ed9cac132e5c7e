// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only the members the plug-in's 1.14 classes compile against; this version does not run here.
package org.bukkit.craftbukkit.v1_14_R1.entity;

import net.minecraft.server.v1_14_R1.EntityWither;
import org.bukkit.craftbukkit.v1_14_R1.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Wither;

public class CraftWither extends CraftLivingEntity implements Wither {
    public CraftWither(CraftServer server, EntityWither entity) { super(server, entity); }

    @Override
    public EntityWither getHandle() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public EntityType getType() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }
}
