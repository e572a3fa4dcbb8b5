// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A click on a slot of the inventory a player has open. */
public class InventoryClickEvent extends Event implements Cancellable {
    private final HumanEntity   who;
    private final InventoryView view;
    private final int           slot;
    private boolean cancelled;

    public InventoryClickEvent(HumanEntity who, InventoryView view, int slot) {
        this.who  = who;
        this.view = view;
        this.slot = slot;
    }

    public HumanEntity   getWhoClicked()         { return who; }
    public InventoryView getView()               { return view; }
    public int           getSlot()               { return slot; }
    public ItemStack     getCurrentItem()        { return view.getTopInventory().getItem(slot); }
    public boolean       isCancelled()           { return cancelled; }
    public void          setCancelled(boolean c) { this.cancelled = c; }
}
