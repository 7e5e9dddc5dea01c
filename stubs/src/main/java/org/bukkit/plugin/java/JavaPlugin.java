// Stand-in for the Bukkit API: called members only.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

public abstract class JavaPlugin implements Plugin {

    private PluginLoader loader;
    private PluginDescriptionFile description;
    private File dataFolder;
    private URLClassLoader classLoader;
    private Logger logger;
    private boolean enabled;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

    final void init(PluginLoader loader, PluginDescriptionFile description, File dataFolder, URLClassLoader classLoader) {
        this.loader = loader;
        this.description = description;
        this.dataFolder = dataFolder;
        this.classLoader = classLoader;
        // A plain named logger; Bukkit's PluginLogger also prefixes each message with the
        // plug-in's name.
        this.logger = Logger.getLogger(description.getName());
        for (String name : description.getCommands().keySet())
            commands.put(name, new PluginCommand(this));
    }

    /** Enables or disables the plug-in once; what its onEnable or onDisable throws is logged. */
    final void setEnabled(boolean enabled) {
        if (this.enabled == enabled)
            return;
        this.enabled = enabled;
        String action = enabled ? "Enabling " : "Disabling ";
        logger.info(action + description.getName() + " v" + description.getVersion());
        try {
            if (enabled)
                onEnable();
            else
                onDisable();
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Error occurred while " + action.toLowerCase() + description.getName(), e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final Logger getLogger() {
        return logger;
    }

    public final PluginLoader getPluginLoader() {
        return loader;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        // Names match exactly here; Bukkit lower-cases the name and also tries the
        // plug-in-prefixed form.
        return commands.get(name);
    }

    /** The file in the plug-in's jar, or null. */
    public InputStream getResource(String filename) {
        try {
            URL url = classLoader.findResource(filename);
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** The data folder's config.yml over the jar's config.yml. */
    public FileConfiguration getConfig() {
        if (config == null)
            reloadConfig();
        return config;
    }

    public void reloadConfig() {
        FileConfiguration config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream defaults = getResource("config.yml");
        if (defaults != null)
            config.addDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)).getValues(false));
        this.config = config;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists())
            return;
        dataFolder.mkdirs();
        try (InputStream in = getResource("config.yml")) {
            // Without a config.yml in the jar, in is null and Files.copy throws
            // NullPointerException; Bukkit throws IllegalArgumentException.
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml to " + file, e);
        }
    }
}
