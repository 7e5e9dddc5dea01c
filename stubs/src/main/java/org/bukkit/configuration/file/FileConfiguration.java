// Stand-in for the Bukkit API: called members only.
// A flat map of values read from a file, over a map of defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {

    protected final Map<String, Object> values = new LinkedHashMap<String, Object>();
    protected final Map<String, Object> defaults = new LinkedHashMap<String, Object>();

    public Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public boolean isSet(String path) {
        return values.containsKey(path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        // A value of another type gives 0 here; Bukkit falls back to the default's number.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public void addDefaults(Map<String, Object> defaults) {
        this.defaults.putAll(defaults);
    }

    /**
     * Ignores deep and returns the live map; Bukkit returns a new map.
     */
    public Map<String, Object> getValues(boolean deep) {
        return values;
    }

    public abstract void save(File file) throws IOException;
}
