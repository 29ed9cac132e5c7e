// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only the members the plug-in's 1.16 R2 classes compile against; this version does not run here.
package org.bukkit.craftbukkit.v1_16_R2.inventory;

import net.minecraft.server.v1_16_R2.ItemStack;

public final class CraftItemStack {
    public static ItemStack asNMSCopy(org.bukkit.inventory.ItemStack original) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }
}
