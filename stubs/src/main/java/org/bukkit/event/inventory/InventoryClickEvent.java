// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * A click on a slot of the view a player has open. Raw slots run through the top inventory, then
 * the player's own.
 */
public class InventoryClickEvent extends Event implements Cancellable {
    private final HumanEntity   who;
    private final InventoryView view;
    private final int           rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(HumanEntity who, InventoryView view, int rawSlot) {
        this.who     = who;
        this.view    = view;
        this.rawSlot = rawSlot;
    }

    public HumanEntity   getWhoClicked()         { return who; }
    public InventoryView getView()               { return view; }
    public int           getRawSlot()            { return rawSlot; }
    public boolean       isCancelled()           { return cancelled; }
    public void          setCancelled(boolean c) { this.cancelled = c; }

    /** The index inside the clicked inventory. */
    public int getSlot() {
        int top = view.getTopInventory().getSize();
        return rawSlot < top ? rawSlot : rawSlot - top;
    }

    public ItemStack getCurrentItem() {
        Inventory top = view.getTopInventory();
        return (rawSlot < top.getSize() ? top : view.getBottomInventory()).getItem(getSlot());
    }
}
