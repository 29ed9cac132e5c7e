// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.event.inventory;

public enum InventoryType {
    ;

    public enum SlotType { CONTAINER, QUICKBAR, OUTSIDE }
}
