// Stand-in for CraftBukkit 1.17 (v1_17_R1) (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_17_R1.util;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import org.bukkit.Material;

public final class CraftMagicNumbers {
    private static final Map<Material, Block> blocks = new EnumMap<>(Material.class);

    private CraftMagicNumbers() { }

    public static Block getBlock(Material material) {
        if (material == Material.AIR) return Block.AIR;
        return blocks.computeIfAbsent(material, m -> new Block(m.name().toLowerCase(), true));
    }
}
