// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds a type, a count and a Bukkit ItemMeta as its tag, where the server's stack keeps an NBT
 * compound.
 */
public final class ItemStack {
    public static final ItemStack b = new ItemStack(Material.AIR, 0, null);

    private final Material type;
    private int count;
    private final ItemMeta tag;

    public ItemStack(Material type, int count, ItemMeta tag) {
        this.type = type;
        this.count = count;
        this.tag = tag;
    }

    public ItemMeta getTag() { return tag; }

    public Material getType() { return type; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public boolean isEmpty() { return this == b || type == Material.AIR || count <= 0; }

    @Override
    public String toString() { return count + " " + type; }
}
