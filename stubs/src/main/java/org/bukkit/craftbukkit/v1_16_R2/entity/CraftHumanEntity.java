// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only the members the plug-in's 1.16 R2 classes compile against; this version does not run here.
package org.bukkit.craftbukkit.v1_16_R2.entity;

import net.minecraft.server.v1_16_R2.EntityHuman;
import org.bukkit.craftbukkit.v1_16_R2.CraftServer;
import org.bukkit.entity.HumanEntity;

public abstract class CraftHumanEntity extends CraftLivingEntity implements HumanEntity {
    public CraftHumanEntity(CraftServer server, EntityHuman entity) { super(server, entity); }

    @Override
    public EntityHuman getHandle() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }
}
