/*
 * Builds display items that are themselves ItemStacks: each change edits a cached ItemMeta and
 * writes it back with setItemMeta. Every item starts unbreakable with the unbreakable and
 * attribute lines hidden, and the with methods return the same object for chaining, as build does.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public final class ItemBuilder extends ItemStack {

    private ItemMeta meta;

    public ItemBuilder(Material type) {
        super(type);
        meta = super.getItemMeta();
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ATTRIBUTES);
        super.setItemMeta(this.meta);
    }

    public ItemBuilder(Material type, String displayName) {
        this(type);
        meta.setDisplayName(displayName);
        super.setItemMeta(meta);
    }

    public ItemBuilder(Material type, String displayName, String... lore) {
        this(type);
        meta.setDisplayName(displayName);
        for (String line : lore) {
            // Lore is gathered in the static list and emptied after setLore, so the list is empty
            // between calls.
            loreBuffer.add(line);
        }
        meta.setLore(loreBuffer);
        loreBuffer.clear();
        super.setItemMeta(meta);
    }

    public ItemBuilder withEnchant(Enchantment enchant, int power) {
        super.addEnchantment(enchant, power);
        // addEnchantment changed the stack's own meta, so the cached meta is read again; otherwise
        // the next setItemMeta from this builder would write back meta without the enchantment.
        meta = super.getItemMeta();
        return this;
    }

    public ItemBuilder withGlow(boolean glow) {
        if (glow) {
            // A level 1 protection enchantment, with level limits ignored and enchantments hidden,
            // gives the glint with no visible enchant line.
            meta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        } else {
            meta.removeEnchant(Enchantment.PROTECTION_ENVIRONMENTAL);
            meta.removeItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        super.setItemMeta(meta);
        return this;
    }

    public ItemBuilder withColor(Color color) {
        // Only leather armour takes a colour; for any other item this does nothing.
        if (meta instanceof LeatherArmorMeta) {
            LeatherArmorMeta armorMeta = (LeatherArmorMeta) meta;
            armorMeta.setColor(color);
            super.setItemMeta(armorMeta);
        }
        return this;
    }

    public ItemBuilder build() {
        return this;
    }

    private ItemBuilder withDurability(float percent) {
        if (meta instanceof Damageable) {
            // percent is the share of max durability set as damage, so 0.4 on a 250-durability
            // item gives damage 100.
            int durability = (int) (getType().getMaxDurability() * percent);
            ((Damageable) meta).setDamage(durability);
        }
        super.setItemMeta(meta);
        return this;
    }

    private static List<String> loreBuffer = new ArrayList<>();

}
