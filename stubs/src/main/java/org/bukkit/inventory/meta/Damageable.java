// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    void setDamage(int damage);
}
