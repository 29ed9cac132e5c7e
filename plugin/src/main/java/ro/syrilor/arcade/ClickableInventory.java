/*
 * Pairs a Bukkit inventory with one optional click handler per slot, so code that catches slot
 * clicks can pass them to handleClick. setButton fills a slot with an item and its handler, and
 * retitle swaps in a renamed copy that keeps both the items and the handlers.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class ClickableInventory {

    private Inventory inventory;
    /**
     * Indexed by slot and as long as the inventory; a null entry means clicks on that slot do
     * nothing.
     */
    private Consumer<Object>[] clickHandlers;

    @SuppressWarnings("unchecked")
    public ClickableInventory(String title, int size) {
        clickHandlers = new Consumer[size];
        inventory = Bukkit.createInventory(null, size, title);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void retitle(String newTitle) {
        Inventory oldInventory = inventory;
        inventory = Bukkit.createInventory(null, oldInventory.getSize(), newTitle);
        inventory.setContents(oldInventory.getContents());
        // The viewers are copied first because opening the new inventory takes each player out of
        // the old one's viewer list while that list would be walked.
        for (HumanEntity user : new ArrayList<>(oldInventory.getViewers())) {
            user.openInventory(inventory);
        }
    }

    public void handleClick(int index, Object relatedInformation) {
        // The index is not range-checked, so a slot at or past the size throws
        // ArrayIndexOutOfBoundsException.
        Consumer<Object> handler = clickHandlers[index];
        if (handler != null) {
            handler.accept(relatedInformation);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void setButton(int index, Consumer<T> clickHandler, ItemStack itemStack) {
        // Each handler gets whatever object handleClick is given, so T must match what callers
        // pass or the handler fails with ClassCastException.
        clickHandlers[index] = (Consumer<Object>) clickHandler;
        inventory.setItem(index, itemStack);
    }

}
