// Stand-in for the CraftBukkit 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R2.inventory;

import net.minecraft.server.v1_16_R2.ItemStack;
import org.bukkit.Material;

public final class CraftItemStack {
    private CraftItemStack() {
    }

    public static ItemStack asNMSCopy(org.bukkit.inventory.ItemStack original) {
        if (original == null || original.getType() == null || original.getType() == Material.AIR) return ItemStack.b;
        return new ItemStack(original.getType(), original.getAmount(), original.hasItemMeta() ? original.getItemMeta() : null);
    }

    public static org.bukkit.inventory.ItemStack asBukkitCopy(ItemStack original) {
        if (original == null || original.isEmpty()) return new org.bukkit.inventory.ItemStack(Material.AIR, 0);
        org.bukkit.inventory.ItemStack copy = new org.bukkit.inventory.ItemStack(original.getType(), original.getCount());
        if (original.getTag() != null) copy.setItemMeta(original.getTag());
        return copy;
    }
}
