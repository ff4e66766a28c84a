// Stand-in for the Bukkit API's YamlConfiguration: only what the plugin and bStats call, on SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * The root section of a YAML file. Defaults answer for the keys the file lacks, and are written
 * out by save when copyDefaults is set.
 */
public class YamlConfiguration extends ConfigurationSection {

    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfiguration() {
        super("");
    }

    /**
     * A file that is missing or can't be read gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        try {
            // A load that fails is silent in this stub, unlike Bukkit, which logs a severe "Cannot
            // load" message for errors other than a missing file.
            configuration.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            // The caller fills in what is missing.
        }
        return configuration;
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    public void load(Reader reader) throws InvalidConfigurationException {
        Object root;
        try {
            root = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        // An empty file throws in this stub, unlike Bukkit, which loads it as an empty
        // configuration.
        if (!(root instanceof Map)) {
            throw new InvalidConfigurationException("The top level of the file is not a map of keys.");
        }
        fill((Map<?, ?>) root);
    }

    @Override
    public Object get(String path) {
        // Paths are looked up as single keys in this stub, unlike Bukkit, which splits dotted
        // paths into nested sections.
        return contains(path) ? super.get(path) : defaults.get(path);
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    public void save(File file) throws IOException {
        Map<String, Object> content = toMap(this);
        if (options.copyDefaults) {
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                if (!content.containsKey(entry.getKey())) {
                    content.put(entry.getKey(), entry.getValue());
                }
            }
        }
        StringBuilder text = new StringBuilder();
        if (options.header != null) {
            for (String line : options.header.split("\n")) {
                text.append("# ").append(line).append('\n');
            }
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        text.append(new Yaml(dumperOptions).dump(content));
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> toMap(ConfigurationSection section) {
        Map<String, Object> map = section.getValues(false);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() instanceof ConfigurationSection) {
                entry.setValue(toMap((ConfigurationSection) entry.getValue()));
            }
        }
        return map;
    }
}
