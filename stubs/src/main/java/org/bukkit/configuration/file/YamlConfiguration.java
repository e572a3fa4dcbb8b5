// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration read from and written to a YAML file. */
public class YamlConfiguration extends FileConfiguration {

    /** An empty configuration when the file is missing or not valid YAML. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration cfg = new YamlConfiguration();
        if (!file.isFile()) return cfg;
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            cfg.load(r);
        } catch (Exception e) {
            System.err.println("Cannot load " + file + ": " + e.getMessage());
        }
        return cfg;
    }

    public static YamlConfiguration loadConfiguration(InputStream in) {
        YamlConfiguration cfg = new YamlConfiguration();
        cfg.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        return cfg;
    }

    private void load(Reader reader) {
        if (new Yaml().load(reader) instanceof Map<?, ?> root) map.putAll(stringKeys(root));
    }

    /** YAML keys such as 10 or true become the strings Bukkit paths use. */
    private static Map<String, Object> stringKeys(Map<?, ?> in) {
        Map<String, Object> out = new LinkedHashMap<>();
        in.forEach((k, v) -> out.put(String.valueOf(k), v instanceof Map<?, ?> m ? stringKeys(m) : v));
        return out;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions opts = new DumperOptions();
        opts.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(opts).dump(map), StandardCharsets.UTF_8);
    }
}
