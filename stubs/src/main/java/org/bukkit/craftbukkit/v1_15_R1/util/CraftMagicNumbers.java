// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only the members the plug-in's 1.15 classes compile against; this version does not run here.
package org.bukkit.craftbukkit.v1_15_R1.util;

import net.minecraft.server.v1_15_R1.Block;
import org.bukkit.Material;

public final class CraftMagicNumbers {
    public static Block getBlock(Material material) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }
}
