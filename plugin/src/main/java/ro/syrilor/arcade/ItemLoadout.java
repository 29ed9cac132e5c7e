package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class ItemLoadout {

    private String name;
    private String description;
    private ItemStack icon;
    private ItemStack offhand;
    /**
     * Slots are 0 helmet, 1 chestplate, 2 leggings and 3 boots. A null entry means the slot is
     * empty.
     */
    private ItemStack[] armor = new ItemStack[4];

    public ItemLoadout(String name, String description) {
        this.description = description;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The array itself is returned, so writes into it change this loadout.
     */
    public ItemStack[] getArmor() {
        return armor;
    }

    public ItemStack getIcon() {
        return icon;
    }

    public ItemStack getOffhand() {
        return offhand;
    }

    /**
     * A null material clears the slot. Otherwise a new single-item stack is created.
     */
    public void setIcon(Material mat) {
        icon = mat == null ? null : new ItemStack(mat);
    }

    public void setOffhand(Material mat) {
        offhand = mat == null ? null : new ItemStack(mat);
    }

    public void setHelmet(Material mat) {
        armor[0] = mat == null ? null : new ItemStack(mat);
    }

    public void setChestplate(Material mat) {
        armor[1] = mat == null ? null : new ItemStack(mat);
    }

    public void setLeggings(Material mat) {
        armor[2] = mat == null ? null : new ItemStack(mat);
    }

    public void setBoots(Material mat) {
        armor[3] = mat == null ? null : new ItemStack(mat);
    }

}
