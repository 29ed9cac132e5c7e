// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    int getDamage();
    void setDamage(int damage);
}
