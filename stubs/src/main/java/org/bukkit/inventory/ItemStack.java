// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;

public class ItemStack {
    private final Material type;
    private final int      amount;
    private ItemMeta       meta;

    public ItemStack(Material type)             { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type   = type;
        this.amount = amount;
        this.meta   = type == Material.AIR ? null : type == Material.POTION ? new PotionMeta() : new ItemMeta();
    }

    public Material getType()   { return type; }
    public int      getAmount() { return amount; }

    /** A copy: changes show only once given back through setItemMeta. Null for air. */
    public ItemMeta getItemMeta()            { return meta == null ? null : meta.clone(); }
    public boolean  setItemMeta(ItemMeta m)  { this.meta = m == null ? null : m.clone(); return true; }

    @Override public String toString() { return type + " x" + amount; }
}
