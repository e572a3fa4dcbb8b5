// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.inventory;

/** The inventory a player has open, above the player's own. */
public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;

    public InventoryView(Inventory top, Inventory bottom) {
        this.top    = top;
        this.bottom = bottom;
    }

    public Inventory getTopInventory()    { return top; }
    public Inventory getBottomInventory() { return bottom; }
    public String    getTitle()           { return top.getTitle(); }
}
