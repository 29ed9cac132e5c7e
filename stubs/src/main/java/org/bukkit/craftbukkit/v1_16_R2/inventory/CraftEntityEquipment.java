// Stand-in for the CraftBukkit 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R2.inventory;

import net.minecraft.server.v1_16_R2.EnumItemSlot;
import org.bukkit.craftbukkit.v1_16_R2.entity.CraftLivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public class CraftEntityEquipment implements EntityEquipment {
    private final CraftLivingEntity entity;

    public CraftEntityEquipment(CraftLivingEntity entity) {
        this.entity = entity;
    }

    private ItemStack get(EnumItemSlot slot) { return CraftItemStack.asBukkitCopy(entity.getHandle().getEquipment(slot)); }
    private void set(EnumItemSlot slot, ItemStack item) { entity.getHandle().setSlot(slot, CraftItemStack.asNMSCopy(item)); }

    @Override
    public ItemStack[] getArmorContents() {
        return new ItemStack[] { get(EnumItemSlot.FEET), get(EnumItemSlot.LEGS), get(EnumItemSlot.CHEST), get(EnumItemSlot.HEAD) };
    }

    @Override
    public void setArmorContents(ItemStack[] items) {
        set(EnumItemSlot.FEET, items.length > 0 ? items[0] : null);
        set(EnumItemSlot.LEGS, items.length > 1 ? items[1] : null);
        set(EnumItemSlot.CHEST, items.length > 2 ? items[2] : null);
        set(EnumItemSlot.HEAD, items.length > 3 ? items[3] : null);
    }

    @Override
    public void setHelmet(ItemStack helmet) { set(EnumItemSlot.HEAD, helmet); }

    @Override
    public void setChestplate(ItemStack chestplate) { set(EnumItemSlot.CHEST, chestplate); }

    @Override
    public void setLeggings(ItemStack leggings) { set(EnumItemSlot.LEGS, leggings); }

    @Override
    public void setBoots(ItemStack boots) { set(EnumItemSlot.FEET, boots); }

    @Override
    public ItemStack getItemInMainHand() { return get(EnumItemSlot.MAINHAND); }

    @Override
    public void setItemInMainHand(ItemStack item) { set(EnumItemSlot.MAINHAND, item); }

    @Override
    public ItemStack getItemInOffHand() { return get(EnumItemSlot.OFFHAND); }

    @Override
    public void setItemInOffHand(ItemStack item) { set(EnumItemSlot.OFFHAND, item); }

    @Override
    public void clear() {
        for (EnumItemSlot slot : EnumItemSlot.values()) set(slot, null);
    }
}
