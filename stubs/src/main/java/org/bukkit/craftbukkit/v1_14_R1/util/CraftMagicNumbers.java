// Stand-in for the CraftBukkit 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_14_R1.util;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.server.v1_14_R1.Block;
import net.minecraft.server.v1_14_R1.Blocks;
import net.minecraft.server.v1_14_R1.VoxelShape;
import net.minecraft.server.v1_14_R1.VoxelShapes;
import org.bukkit.Material;

public final class CraftMagicNumbers {
    private static final String[] PASSABLE = { "AIR", "SIGN", "TORCH", "GRASS", "ROSE", "FLOWER", "RAIL", "BUTTON", "PLATE",
            "WIRE", "SAPLING", "MUSHROOM", "LEVER", "STEM", "WHEAT", "FIRE", "DEAD_BUSH", "COBWEB", "TRIPWIRE", "BANNER" };
    private static final Map<Material, Block> BLOCKS = new EnumMap<>(Material.class);
    private static final Map<Block, Material> MATERIALS = new HashMap<>();

    private CraftMagicNumbers() {
    }

    private static VoxelShape shapeOf(Material material) {
        String name = material.name();
        if (name.equals("GRASS_BLOCK")) return VoxelShapes.block();
        for (String passable : PASSABLE) {
            if (name.contains(passable)) return VoxelShapes.empty();
        }
        if (name.endsWith("_SLAB")) return VoxelShapes.create(0, 0, 0, 1, 0.5, 1);
        if (name.endsWith("CARPET")) return VoxelShapes.create(0, 0, 0, 1, 0.0625, 1);
        if (name.equals("SNOW")) return VoxelShapes.create(0, 0, 0, 1, 0.125, 1);
        if (name.equals("LADDER") || name.equals("WATER_LILY")) return VoxelShapes.create(0, 0, 0, 1, 0.0625, 1);
        return VoxelShapes.block();
    }

    public static Block getBlock(Material material) {
        if (material == null) return null;
        if (material == Material.AIR) return Blocks.AIR;
        return BLOCKS.computeIfAbsent(material, m -> {
            Block block = new Block(m.name().toLowerCase(Locale.ROOT), shapeOf(m));
            MATERIALS.put(block, m);
            return block;
        });
    }

    public static Material getMaterial(Block block) {
        return block == Blocks.AIR ? Material.AIR : MATERIALS.get(block);
    }
}
