// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only the members the plug-in's 1.16 R2 classes compile against; this version does not run here.
package org.bukkit.craftbukkit.v1_16_R2.util;

import net.minecraft.server.v1_16_R2.Block;
import org.bukkit.Material;

public final class CraftMagicNumbers {
    public static Block getBlock(Material material) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }
}
