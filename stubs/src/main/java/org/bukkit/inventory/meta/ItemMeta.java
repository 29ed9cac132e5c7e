// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public interface ItemMeta extends Cloneable {
    void setDisplayName(String name);
    void setLore(List<String> lore);
    void setUnbreakable(boolean unbreakable);
    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);
    boolean removeEnchant(Enchantment enchantment);
    void addItemFlags(ItemFlag... flags);
    void removeItemFlags(ItemFlag... flags);
    ItemMeta clone();
}
