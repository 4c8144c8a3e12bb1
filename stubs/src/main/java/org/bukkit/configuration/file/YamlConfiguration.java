// Stand-in for the Paper API, which no registry here serves: a YAML file on SnakeYAML. A file that does not parse loads empty, and that is logged.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Nested YAML mappings stay raw maps here, whereas Bukkit turns them into memory sections.
 */
public class YamlConfiguration extends ConfigurationSection {
    public YamlConfiguration() { super(new LinkedHashMap<>()); }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            config.load(reader);
        } catch (IOException | RuntimeException e) {
            Bukkit.getServer().print("[Server] Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (RuntimeException e) {
            Bukkit.getServer().print("[Server] Cannot load configuration: " + e.getMessage());
        }
        return config;
    }

    public void load(Reader reader) {
        Object root = new Yaml().load(reader);
        map.clear();
        // A document whose top level is not a mapping loads empty here, whereas Bukkit throws
        // InvalidConfigurationException.
        if (root instanceof Map<?, ?> values) values.forEach((k, v) -> map.put(String.valueOf(k), v));
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(map));
    }
}
