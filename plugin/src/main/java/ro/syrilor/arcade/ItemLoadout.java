/*
 * Holds a skin texture and signature with the items a figure wears; StandHologram hands one to
 * createNpc when it builds its NPC.
 */
package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class ItemLoadout {

    private String skinTexture;
    private String skinSignature;
    private ItemStack mainHand;
    private ItemStack offhand;
    /**
     * Armour slots by index: 0 helmet, 1 chestplate, 2 leggings, 3 boots, each null until set.
     */
    private ItemStack[] armor = new ItemStack[4];

    public ItemLoadout(String skinTexture, String skinSignature) {
        this.skinSignature = skinSignature;
        this.skinTexture = skinTexture;
    }

    public String getSkinTexture() {
        return skinTexture;
    }

    public String getSkinSignature() {
        return skinSignature;
    }

    /**
     * Returns the array itself, so writes into it change this loadout.
     */
    public ItemStack[] getArmor() {
        return armor;
    }

    public ItemStack getMainHand() {
        return mainHand;
    }

    public ItemStack getOffhand() {
        return offhand;
    }

    public void setMainHand(Material mat) {
        // Each setter makes a fresh one-item stack, and null clears the slot.
        mainHand = mat == null ? null : new ItemStack(mat);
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
