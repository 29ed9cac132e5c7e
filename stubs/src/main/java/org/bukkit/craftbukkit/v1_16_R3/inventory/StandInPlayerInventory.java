// Stand-in for a CraftBukkit player inventory (no registry serves it): 36 storage slots, four armour slots, the off hand.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayerInventory extends StandInInventory implements PlayerInventory, EntityEquipment {
    private static final int BOOTS = 36, LEGGINGS = 37, CHESTPLATE = 38, HELMET = 39, OFF_HAND = 40;
    private int heldItemSlot;

    public StandInPlayerInventory(HumanEntity owner) {
        super(owner, 41, "Crafting");
    }

    protected int storageSize() { return 36; }

    public ItemStack[] getArmorContents() {
        return new ItemStack[] { getItem(BOOTS), getItem(LEGGINGS), getItem(CHESTPLATE), getItem(HELMET) };
    }

    public void setArmorContents(ItemStack[] armor) {
        for (int i = 0; i < 4; i++) setItem(BOOTS + i, armor != null && i < armor.length ? armor[i] : null);
    }

    public void setHelmet(ItemStack helmet) { setItem(HELMET, helmet); }

    public void setChestplate(ItemStack chestplate) { setItem(CHESTPLATE, chestplate); }

    public void setLeggings(ItemStack leggings) { setItem(LEGGINGS, leggings); }

    public void setBoots(ItemStack boots) { setItem(BOOTS, boots); }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item == null ? new ItemStack(org.bukkit.Material.AIR, 0) : item;
    }

    public void setItemInMainHand(ItemStack item) { setItem(heldItemSlot, item); }

    public void setItemInHand(ItemStack item) { setItemInMainHand(item); }

    public ItemStack getItemInOffHand() {
        ItemStack item = getItem(OFF_HAND);
        return item == null ? new ItemStack(org.bukkit.Material.AIR, 0) : item;
    }

    public void setItemInOffHand(ItemStack item) { setItem(OFF_HAND, item); }

    public int getHeldItemSlot() { return heldItemSlot; }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        // Only the index changes here; CraftBukkit also updates the owning player's selected
        // hotbar slot.
        heldItemSlot = slot;
    }
}
