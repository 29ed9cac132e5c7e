// Stand-in for a CraftBukkit inventory (no registry serves it): a titled array of item slots with its viewers.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {
    private final InventoryHolder holder;
    private final String title;
    protected final ItemStack[] items;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public StandInInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }
    public String getTitle() { return title; }

    public int getSize() { return items.length; }

    public ItemStack getItem(int index) { return items[index]; }

    public void setItem(int index, ItemStack item) {
        // The given stack object itself is stored, so later changes to it show in the inventory;
        // CraftBukkit stores a copy.
        items[index] = item == null || item.getType() == Material.AIR ? null : item;
    }

    /** How many slots addItem fills; a player's armour and off-hand slots are not among them. */
    protected int storageSize() { return items.length; }

    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            ItemStack item = add[i];
            // Null entries are skipped here; CraftBukkit rejects an array that holds null.
            if (item == null) continue;
            int amount = item.getAmount();
            // The limit is 1 for damageable items and 64 for all else; CraftBukkit uses the
            // material's own limit, such as 16 for ender pearls.
            int max = item.getType().getMaxDurability() > 0 ? 1 : 64;
            for (int slot = 0; slot < storageSize() && amount > 0; slot++) {
                ItemStack present = items[slot];
                if (present != null && present.getType() == item.getType() && present.getAmount() < max
                        && present.hasItemMeta() == item.hasItemMeta() && (!item.hasItemMeta() || present.getItemMeta().equals(item.getItemMeta()))) {
                    int moved = Math.min(amount, max - present.getAmount());
                    present.setAmount(present.getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int slot = 0; slot < storageSize() && amount > 0; slot++) {
                if (items[slot] == null) {
                    ItemStack placed = item.clone();
                    placed.setAmount(Math.min(amount, max));
                    items[slot] = placed;
                    amount -= placed.getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    public ItemStack[] getContents() { return items.clone(); }

    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    public void clear() {
        for (int i = 0; i < items.length; i++) items[i] = null;
    }

    public List<HumanEntity> getViewers() { return viewers; }
}
