// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack[] getArmorContents();
    void setArmorContents(ItemStack[] items);
    void setHelmet(ItemStack helmet);
    void setChestplate(ItemStack chestplate);
    ItemStack getItemInMainHand();
    void setItemInHand(ItemStack item);
    int getHeldItemSlot();
}
