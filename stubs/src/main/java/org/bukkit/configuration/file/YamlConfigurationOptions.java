// Stand-in for the Bukkit API: called members only.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {

    private final YamlConfiguration config;
    String header;

    YamlConfigurationOptions(YamlConfiguration config) {
        this.config = config;
    }

    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    /** Copies the defaults into the values, so that save writes them. */
    public YamlConfigurationOptions copyDefaults(boolean value) {
        if (value)
            for (String path : config.defaults.keySet())
                config.values.putIfAbsent(path, config.defaults.get(path));
        return this;
    }
}
