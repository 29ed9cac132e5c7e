// Stand-in for CraftBukkit 1.17 (v1_17_R1) (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_17_R1.inventory;

import net.minecraft.world.item.ItemStack;

public final class CraftItemStack {
    private CraftItemStack() { }

    public static ItemStack asNMSCopy(org.bukkit.inventory.ItemStack original) {
        return new ItemStack(original == null ? null : original.clone());
    }
}
