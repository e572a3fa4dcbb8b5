// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.inventory.meta;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta implements Cloneable {
    private String                    displayName = "";
    private List<String>              lore        = List.of();
    private Set<ItemFlag>             flags       = EnumSet.noneOf(ItemFlag.class);
    private Map<Enchantment, Integer> enchants    = new HashMap<>();

    public String       getDisplayName()              { return displayName; }
    public void         setDisplayName(String name)   { this.displayName = name == null ? "" : name; }
    public List<String> getLore()                     { return lore; }
    public void         setLore(List<String> lore)    { this.lore = lore == null ? List.of() : List.copyOf(lore); }
    public void         addItemFlags(ItemFlag... fs)  { flags.addAll(List.of(fs)); }

    /**
     * Ignores the restriction flag and gives true only for a new enchantment; Bukkit rejects
     * out-of-range levels unless told to ignore them.
     */
    public boolean addEnchant(Enchantment e, int level, boolean ignoreLevelRestriction) {
        return enchants.put(e, level) == null;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.flags    = EnumSet.copyOf(flags);
            copy.enchants = new HashMap<>(enchants);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
