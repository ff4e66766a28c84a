// Stand-in for the Bukkit API's ConfigurationSection: only what the plugin and bStats call.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A section of a YAML file. Paths are single keys; nested YAML maps are sections of their own,
 * while maps inside lists stay plain maps.
 */
public class ConfigurationSection {

    private final String path;
    private final Map<String, Object> values = new LinkedHashMap<>();

    protected ConfigurationSection(String path) {
        this.path = path;
    }

    protected void fill(Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Map) {
                ConfigurationSection section = new ConfigurationSection(path.isEmpty() ? key : path + "." + key);
                section.fill((Map<?, ?>) value);
                value = section;
            }
            values.put(key, value);
        }
    }

    /**
     * The keys from the file's root, separated by dots; empty for the root itself.
     */
    public String getCurrentPath() {
        return path;
    }

    /**
     * Only the keys of this section: paths are single keys, so deep is not followed.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    /**
     * A new, mutable map in file order; subsections stay sections.
     */
    public Map<String, Object> getValues(boolean deep) {
        return new LinkedHashMap<>(values);
    }

    public boolean contains(String path) {
        return values.containsKey(path);
    }

    public boolean isSet(String path) {
        return values.containsKey(path);
    }

    public Object get(String path) {
        return values.get(path);
    }

    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    public List<?> getList(String path) {
        return isList(path) ? (List<?>) get(path) : null;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return isConfigurationSection(path) ? (ConfigurationSection) get(path) : null;
    }

    @Override
    public String toString() {
        return "ConfigurationSection[path='" + path + "']";
    }
}
