// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit;

import java.util.Set;
import org.bukkit.block.data.BlockData;

public enum Material {
    ACTIVATOR_RAIL, AIR, ALLIUM, ANVIL, ARROW, AZURE_BLUET, BIRCH_LOG, BIRCH_PLANKS, BLACK_TERRACOTTA, BLACK_WOOL,
    BLAZE_ROD, BLUE_ORCHID, BLUE_TERRACOTTA, BLUE_WOOL, BOOKSHELF, BOW, BROWN_MUSHROOM, BROWN_TERRACOTTA, CAKE,
    CARROT_ON_A_STICK, CHAINMAIL_BOOTS, CLOCK, COAL_ORE, COBWEB, COMPARATOR, COMPASS, CRAFTING_TABLE, CYAN_TERRACOTTA,
    DARK_OAK_LOG, DARK_OAK_PLANKS, DEAD_BUSH, DETECTOR_RAIL, DIAMOND_AXE, DIAMOND_BOOTS, DIAMOND_HOE, DIAMOND_PICKAXE,
    DIAMOND_SWORD, DIRT, EMERALD_BLOCK, ENCHANTING_TABLE, ENDER_EYE, ENDER_PEARL, FEATHER, FERN, FIRE, FISHING_ROD,
    FURNACE, GOLDEN_BOOTS, GOLD_NUGGET, GRASS, GRASS_BLOCK, GRAVEL, GRAY_TERRACOTTA, GREEN_TERRACOTTA, HAY_BLOCK,
    IRON_AXE, IRON_BOOTS, IRON_HOE, IRON_PICKAXE, IRON_SHOVEL, IRON_SWORD, JUKEBOX, JUNGLE_LOG, JUNGLE_PLANKS, LADDER,
    LAPIS_BLOCK, LAVA, LEATHER_BOOTS, LEATHER_CHESTPLATE, LEATHER_HELMET, LEATHER_LEGGINGS, LEVER, LIGHT_BLUE_TERRACOTTA,
    LIGHT_BLUE_WOOL, LIGHT_GRAY_TERRACOTTA, LILY_PAD, LIME_TERRACOTTA, LIME_WOOL, MAGENTA_TERRACOTTA, MELON_STEM,
    OAK_SIGN, OAK_WALL_SIGN,
    NOTE_BLOCK, OAK_LOG, OAK_PLANKS, OAK_SLAB, ORANGE_TERRACOTTA, ORANGE_TULIP, ORANGE_WOOL, OXEYE_DAISY, PAPER,
    PINK_TERRACOTTA, PINK_TULIP, PINK_WOOL, PLAYER_HEAD, POPPY, POWERED_RAIL, PUMPKIN_STEM, PURPLE_TERRACOTTA,
    PURPLE_WOOL, RAIL, REDSTONE_BLOCK, REDSTONE_WALL_TORCH, REDSTONE_WIRE, RED_BED, RED_MUSHROOM, RED_TERRACOTTA, RED_TULIP,
    RED_WOOL, SAND, SNOW, SNOWBALL, STICK, STICKY_PISTON, STONE_AXE, STONE_PRESSURE_PLATE, STONE_PICKAXE, STONE_SHOVEL, STONE_SWORD, TNT,
    TORCH, TRIPWIRE, WALL_TORCH, WHEAT, WHITE_TERRACOTTA, WHITE_TULIP, WHITE_WOOL, WOODEN_AXE, WOODEN_SHOVEL,
    WOODEN_SWORD, YELLOW_TERRACOTTA, YELLOW_WOOL;

    private static final Set<String> ITEMS = Set.of("ARROW", "BLAZE_ROD", "BOW", "CARROT_ON_A_STICK", "CLOCK", "COMPASS",
            "ENDER_EYE", "ENDER_PEARL", "FEATHER", "FISHING_ROD", "GOLD_NUGGET", "PAPER", "SNOWBALL", "STICK");

    public static Material getMaterial(String name) {
        return getMaterial(name, false);
    }

    /**
     * The legacyName flag is ignored here, so only current constant names match, whereas Bukkit
     * with true looks the name up among the legacy materials.
     */
    public static Material getMaterial(String name, boolean legacyName) {
        if (name == null) return null;
        for (Material m : values()) {
            if (m.name().equals(name)) return m;
        }
        return null;
    }

    private boolean isTool() {
        String n = name();
        return n.endsWith("_SWORD") || n.endsWith("_AXE") || n.endsWith("_PICKAXE") || n.endsWith("_SHOVEL") || n.endsWith("_HOE");
    }

    private boolean isArmour() {
        String n = name();
        return n.endsWith("_HELMET") || n.endsWith("_CHESTPLATE") || n.endsWith("_LEGGINGS") || n.endsWith("_BOOTS");
    }

    public boolean isBlock() {
        return !ITEMS.contains(name()) && !isTool() && !isArmour();
    }

    public short getMaxDurability() {
        String n = name();
        if (isTool()) {
            if (n.startsWith("WOODEN_")) return 59;
            if (n.startsWith("STONE_")) return 131;
            if (n.startsWith("IRON_")) return 250;
            if (n.startsWith("DIAMOND_")) return 1561;
            if (n.startsWith("GOLDEN_")) return 32;
        }
        if (isArmour()) {
            int base = n.startsWith("LEATHER_") ? 5 : n.startsWith("GOLDEN_") ? 7 : n.startsWith("DIAMOND_") ? 33 : 15;
            int part = n.endsWith("_HELMET") ? 11 : n.endsWith("_CHESTPLATE") ? 16 : n.endsWith("_LEGGINGS") ? 15 : 13;
            return (short) (base * part);
        }
        switch (n) {
            case "BOW": return 384;
            case "FISHING_ROD": return 64;
            case "CARROT_ON_A_STICK": return 25;
            default: return 0;
        }
    }

    public BlockData createBlockData() {
        return Bukkit.createBlockData(this);
    }
}
