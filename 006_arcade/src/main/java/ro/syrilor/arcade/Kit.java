/*
 * Describes a kit by a name and description plus optional hand, off-hand and armour stacks, each
 * built from a Material as a one-item stack.
 */
package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class Kit {
    private String name, description;
    private ItemStack hand, offHand;
    /**
     * Indexed boots 0, leggings 1, chestplate 2, helmet 3, the order Bukkit uses for armour
     * contents. getArmor returns this array itself, so writes through it change the kit.
     */
    private ItemStack[] armor;

    public Kit(String name, String description) {
        armor = new ItemStack[4];
        this.description = description;
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    public final ItemStack[] getArmor() {
        return this.armor;
    }

    public final ItemStack getHand() {
        return hand;
    }

    public final ItemStack getOffHand() {
        return offHand;
    }

    public final void setHand(Material mat) {
        // A null material clears the slot instead of creating a stack; the same holds for every
        // setter below.
        hand = mat == null ? null : new ItemStack(mat);
    }

    public final void setOffHand(Material mat) {
        offHand = mat == null ? null : new ItemStack(mat);
    }

    public final void setBoots(Material mat) {
        this.armor[0] = mat == null ? null : new ItemStack(mat);
    }

    public final void setLeggings(Material mat) {
        this.armor[1] = mat == null ? null : new ItemStack(mat);
    }

    public final void setChestplate(Material mat) {
        this.armor[2] = mat == null ? null : new ItemStack(mat);
    }

    public final void setHelmet(Material mat) {
        this.armor[3] = mat == null ? null : new ItemStack(mat);
    }

}
