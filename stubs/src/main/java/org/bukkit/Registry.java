// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.potion.PotionEffectType;

/** Finds a game object by its namespaced key. */
public final class Registry<T> {
    public static final Registry<PotionEffectType> EFFECT      = new Registry<>(PotionEffectType.values(), PotionEffectType::getKey);
    public static final Registry<Enchantment>      ENCHANTMENT = new Registry<>(Enchantment.values(), Enchantment::getKey);

    private final Map<NamespacedKey, T> byKey = new HashMap<>();

    private Registry(T[] entries, Function<T, NamespacedKey> key) {
        for (T t : entries) byKey.put(key.apply(t), t);
    }

    public T get(NamespacedKey key) { return byKey.get(key); }
}
