// Stand-in for the Bukkit API (no registry here serves it): only what CitizenID calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

/** Top-level keys of one YAML file, read and written with SnakeYAML. */
public class YamlConfiguration {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            Map<String, Object> loaded = new Yaml().load(reader);
            if (loaded != null) {
                config.values.putAll(loaded);
            }
        } catch (IOException e) {
            if (file.exists()) {
                e.printStackTrace();
            }
        }
        return config;
    }

    public Object get(String path) {
        return values.get(path);
    }

    public void set(String path, Object value) {
        // Setting null keeps the key with a null value, unlike Bukkit, where setting null removes
        // the key.
        values.put(path, value);
    }

    public void save(File file) throws IOException {
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml().dump(values, writer);
        }
    }
}
