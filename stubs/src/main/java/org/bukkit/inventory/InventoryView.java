// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.inventory;

/** The inventory a player has open. */
public class InventoryView {
    private final Inventory top;

    public InventoryView(Inventory top) { this.top = top; }

    public Inventory getTopInventory() { return top; }
    public String    getTitle()        { return top.getTitle(); }
}
