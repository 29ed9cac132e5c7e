// Stand-in for the CraftBukkit 1.16 R3 internals (no registry serves it): the Bukkit view of a dropped item.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityItem;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftItemStack;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class CraftItem extends CraftEntity implements Item {
    public CraftItem(CraftServer server, EntityItem entity) {
        super(server, entity);
    }

    @Override
    public EntityItem getHandle() { return (EntityItem) entity; }

    @Override
    public EntityType getType() { return EntityType.DROPPED_ITEM; }

    @Override
    public ItemStack getItemStack() { return CraftItemStack.asBukkitCopy(getHandle().getItemStack()); }
}
