// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final Inventory clickedInventory;
    private final SlotType slotType;
    private final int slot;

    /**
     * Stores the clicked inventory and slot as given; Bukkit derives both from an InventoryView
     * and raw slot.
     */
    public InventoryClickEvent(Inventory inventory, HumanEntity who, Inventory clickedInventory, SlotType slotType, int slot) {
        super(inventory, who);
        this.clickedInventory = clickedInventory;
        this.slotType = slotType;
        this.slot = slot;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public SlotType getSlotType() {
        return slotType;
    }

    public int getSlot() {
        return slot;
    }

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
