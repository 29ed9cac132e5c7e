// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityChicken;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.EntityType;

public class CraftChicken extends CraftAgeable implements Chicken {
    public CraftChicken(CraftServer server, EntityChicken entity) {
        super(server, entity);
    }

    @Override
    public EntityType getType() { return EntityType.CHICKEN; }
}
