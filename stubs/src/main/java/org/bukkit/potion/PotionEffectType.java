// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.potion;

import java.util.Arrays;

import org.bukkit.NamespacedKey;

public final class PotionEffectType {
    public static final PotionEffectType SPEED        = new PotionEffectType("speed");
    public static final PotionEffectType HASTE        = new PotionEffectType("haste");
    public static final PotionEffectType REGENERATION = new PotionEffectType("regeneration");
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType("night_vision");

    private final NamespacedKey key;

    private PotionEffectType(String key) { this.key = NamespacedKey.minecraft(key); }

    public NamespacedKey getKey() { return key; }

    public static PotionEffectType[] values() { return new PotionEffectType[] { SPEED, HASTE, REGENERATION, NIGHT_VISION }; }

    /** By the legacy upper-case name, such as "NIGHT_VISION"; null when unknown. */
    public static PotionEffectType getByName(String name) {
        return Arrays.stream(values()).filter(t -> t.key.getKey().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
