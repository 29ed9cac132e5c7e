// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.item;

public class ItemStack {
    private final org.bukkit.inventory.ItemStack source;

    public ItemStack(org.bukkit.inventory.ItemStack source) {
        this.source = source;
    }

    public org.bukkit.inventory.ItemStack getSource() { return source; }
}
