/*
 * Builds a single-item ItemStack that is always unbreakable, with the unbreakable and attribute
 * tooltips hidden, and lets callers chain name, lore, glow, leather colour and enchantments. The
 * meta is held in a field, and each change is written back with setItemMeta, since edits to an
 * ItemMeta do not reach the stack until it is set.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public final class ItemBuilder extends ItemStack {

    private ItemMeta meta;
    /**
     * Shared by every instance: it is filled with one constructor's lore, handed to setLore, then
     * cleared.
     */
    private static List loreBuffer = new ArrayList<>();


    public ItemBuilder(Material type, int data) {
        // data is cast to short, so values outside -32768..32767 wrap.
        super(type, 1, (short) data);
        meta = super.getItemMeta();
        meta.spigot().setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ATTRIBUTES);
        super.setItemMeta(this.meta);
    }

    public ItemBuilder(Material type, String name, int data) {
        this(type, data);
        meta.setDisplayName(name);
        super.setItemMeta(this.meta);
    }

    public ItemBuilder(Material type, String name, int data, String... lore) {
        this(type, data);
        meta.setDisplayName(name);
        for (String l : lore) {
            loreBuffer.add(l);
        }
        meta.setLore(loreBuffer);
        loreBuffer.clear();
        super.setItemMeta(this.meta);
    }


    public final ItemBuilder enchant(Enchantment en, int level) {
        super.addEnchantment(en, level);
        return this;
    }

    public final ItemBuilder setGlowing(boolean glow) {
        if (glow) {
            // Glow comes from a level-1 protection enchant whose tooltip is hidden; true lets the
            // level ignore the enchant's usual limits.
            meta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        } else {
            meta.removeEnchant(Enchantment.PROTECTION_ENVIRONMENTAL);
            meta.removeItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        super.setItemMeta(meta);
        return this;
    }

    public final ItemBuilder setColor2(Color color) {
        // Items without leather armour meta are returned unchanged.
        if (this.meta instanceof LeatherArmorMeta) {
            ((LeatherArmorMeta) this.meta).setColor(color);
            super.setItemMeta(this.meta);
        }
        return this;
    }

    private ItemBuilder applyDurability(float percent) {
        // Example: a maximum durability of 250 and a percent of 0.4 give (short) 100.
        super.setDurability((short) ((getType().getMaxDurability()) * percent));
        super.setItemMeta(this.meta);
        return this;
    }

    public final ItemBuilder build() {
        return this;
    }

}
