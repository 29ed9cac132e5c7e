// Stand-in for the CraftBukkit item factory (no registry serves it): a fresh meta of the kind the material takes.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInItemFactory implements ItemFactory {
    public ItemMeta getItemMeta(Material material) {
        if (material == null || material == Material.AIR) return null;
        if (material.name().startsWith("LEATHER_")) return new StandInItemMeta.Leather();
        if (material.name().startsWith("FIREWORK")) return new StandInItemMeta.Firework();
        return new StandInItemMeta();
    }
}
