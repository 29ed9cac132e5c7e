/*
 * Wraps a chest inventory with one click handler per slot: setButton places an item and its
 * Consumer, and handleClick runs the handler for a slot. setTitle builds a new inventory with the
 * same contents and reopens it for each viewer of the old one.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class Menu {

    private Inventory inventory;
    private Consumer[] clickHandlers;

    public Menu(String title, int size) {
        clickHandlers = new Consumer[size];
        inventory = Bukkit.createInventory(null, size,  title);
    }

    public final Inventory getInventory() {
        return this.inventory;
    }

    public final void setTitle(String str) {
        Inventory old = this.inventory;
        this.inventory = Bukkit.createInventory(null, old.getSize(), str);
        inventory.setContents(old.getContents());
        // The viewer list is copied because opening the new inventory closes the old one and
        // changes that list.
        for (HumanEntity viewer : new ArrayList<>(old.getViewers())) {
            viewer.openInventory(this.inventory);
        }
    }

    public final void handleClick(int slot, Object o) {
        // A slot outside 0..size-1 throws ArrayIndexOutOfBoundsException; a slot without a handler
        // does nothing.
        Consumer func = clickHandlers[slot];
        if (func != null)
            func.accept(o);
    }

    public final void setButton(int slot, Consumer handler, ItemStack stack) {
        clickHandlers[slot] = handler;
        inventory.setItem(slot, stack);
    }
}
