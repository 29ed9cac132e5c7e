// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ATTRIBUTES, HIDE_ENCHANTS, HIDE_UNBREAKABLE
}
