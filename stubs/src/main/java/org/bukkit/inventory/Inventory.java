// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
    private final ItemStack[] items;
    private final String      title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int       getSize()                    { return items.length; }
    public String    getTitle()                   { return title; }
    public ItemStack getItem(int slot)            { return items[slot]; }
    public void      setItem(int slot, ItemStack item) { items[slot] = item; }
    public ItemStack[] getContents()              { return items.clone(); }
    public void      clear()                      { Arrays.fill(items, null); }

    /** Puts each item in the first empty slot; those that find none are left out. */
    public void addItem(ItemStack... add) {
        for (ItemStack item : add) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null) { items[i] = item; break; }
            }
        }
    }
}
