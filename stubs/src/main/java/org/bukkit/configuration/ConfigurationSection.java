// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values by dotted path ("settings.max-level") over nested maps, in file order. A value this
 * section lacks is read from its defaults, when it has any.
 */
public class ConfigurationSection {
    protected final Map<String, Object> map;
    protected ConfigurationSection      defaults;

    public ConfigurationSection(Map<String, Object> map, ConfigurationSection defaults) {
        this.map      = map;
        this.defaults = defaults;
    }

    @SuppressWarnings("unchecked")
    private Object raw(String path) {
        Object cur = map;
        for (String part : path.split("\\.")) {
            if (!(cur instanceof Map<?, ?> m)) return null;
            cur = ((Map<String, Object>) m).get(part);
        }
        return cur;
    }

    public Object get(String path) {
        Object v = raw(path);
        return v == null && defaults != null ? defaults.get(path) : v;
    }

    public boolean contains(String path) { return get(path) != null; }

    /** This section's own keys in file order; the callers only ask with deep false. */
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(map.keySet()); }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        ConfigurationSection def = defaults == null ? null : defaults.getConfigurationSection(path);
        // When the path holds a value that is not a map, this falls back to the defaults' section,
        // where Bukkit gives null.
        return raw(path) instanceof Map<?, ?> m ? new ConfigurationSection((Map<String, Object>) m, def) : def;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> cur = map;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(cur.get(parts[i]) instanceof Map)) cur.put(parts[i], new LinkedHashMap<String, Object>());
            cur = (Map<String, Object>) cur.get(parts[i]);
        }
        if (value == null) cur.remove(parts[parts.length - 1]);
        else cur.put(parts[parts.length - 1], value);
    }

    public String getString(String path)             { return getString(path, null); }
    public String getString(String path, String def) { Object v = get(path); return v != null ? v.toString() : def; }

    public int getInt(String path, int def)          { return get(path) instanceof Number n ? n.intValue() : def; }
    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    public List<String> getStringList(String path) {
        // Every element is kept, a null as "null", where Bukkit keeps only strings and primitive
        // wrappers.
        return get(path) instanceof List<?> l ? l.stream().map(String::valueOf).toList() : List.of();
    }
}
