// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.potion;

import org.bukkit.NamespacedKey;

public enum PotionType {
    WATER, AWKWARD, SWIFTNESS, HEALING, STRENGTH, NIGHT_VISION, FIRE_RESISTANCE,
    REGENERATION, INVISIBILITY;

    public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase()); }
}
