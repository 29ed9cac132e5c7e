// Stand-in for CraftBukkit's item meta (no registry serves it): name, lore, enchantments, flags, damage; leather colour; firework effects.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class StandInItemMeta implements Damageable {
    private String displayName;
    private List<String> lore;
    private boolean unbreakable;
    private int damage;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public String getDisplayName() { return displayName; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }
    public boolean isUnbreakable() { return unbreakable; }
    public int getDamage() { return damage; }

    public void setDisplayName(String name) { displayName = name; }

    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }

    public void setDamage(int damage) { this.damage = damage; }

    /**
     * The restriction flag is ignored and every level is stored; CraftBukkit stores a level
     * outside the enchantment's start-to-max range only when the flag is true, and otherwise
     * returns false.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        Integer old = enchants.put(enchantment, level);
        return old == null || old != level;
    }

    public boolean removeEnchant(Enchantment enchantment) { return enchants.remove(enchantment) != null; }

    public void addItemFlags(ItemFlag... add) { flags.addAll(List.of(add)); }

    public void removeItemFlags(ItemFlag... remove) { flags.removeAll(List.of(remove)); }

    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.lore = getLore();
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : EnumSet.copyOf(flags);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) return false;
        StandInItemMeta other = (StandInItemMeta) o;
        return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore) && unbreakable == other.unbreakable
                && damage == other.damage && enchants.equals(other.enchants) && flags.equals(other.flags);
    }

    public int hashCode() { return Objects.hash(displayName, lore, unbreakable, damage, enchants, flags); }

    public String toString() { return "ItemMeta{name=" + displayName + ", lore=" + lore + ", enchants=" + enchants + "}"; }

    public static class Leather extends StandInItemMeta implements LeatherArmorMeta {
        private Color color;

        /**
         * This is null until setColor is called; CraftBukkit gives the default leather colour
         * instead, and also puts it back when null is set.
         */
        public Color getColor() { return color; }

        public void setColor(Color color) { this.color = color; }

        public Leather clone() { return (Leather) super.clone(); }

        public boolean equals(Object o) { return super.equals(o) && Objects.equals(color, ((Leather) o).color); }

        public int hashCode() { return Objects.hash(super.hashCode(), color); }
    }

    public static class Firework extends StandInItemMeta implements FireworkMeta {
        private List<FireworkEffect> effects = new ArrayList<>();

        public List<FireworkEffect> getEffects() { return new ArrayList<>(effects); }

        public void addEffect(FireworkEffect effect) { effects.add(effect); }

        public Firework clone() {
            Firework copy = (Firework) super.clone();
            copy.effects = new ArrayList<>(effects);
            return copy;
        }

        public boolean equals(Object o) { return super.equals(o) && effects.equals(((Firework) o).effects); }

        public int hashCode() { return Objects.hash(super.hashCode(), effects); }
    }
}
