// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

public final class Enchantment {
    public static final Enchantment UNBREAKING = new Enchantment("unbreaking");
    public static final Enchantment SHARPNESS  = new Enchantment("sharpness");

    private final NamespacedKey key;

    private Enchantment(String key) { this.key = NamespacedKey.minecraft(key); }

    public NamespacedKey getKey() { return key; }

    public static Enchantment[] values() { return new Enchantment[] { UNBREAKING, SHARPNESS }; }
}
