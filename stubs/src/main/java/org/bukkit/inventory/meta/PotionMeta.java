// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {
    private PotionType base;

    public PotionType getBasePotionType()             { return base; }
    public void       setBasePotionType(PotionType t) { this.base = t; }

    @Override public PotionMeta clone() { return (PotionMeta) super.clone(); }
}
