// Stand-in for the Bukkit API: called members only.
// Loads a plug-in jar: its plugin.yml, its main class, and its data folder in the plugins folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

public final class JavaPluginLoader implements PluginLoader {

    /**
     * Takes the plugins folder for the data folder, where Bukkit's loadPlugin takes only the jar
     * and puts the data folder beside it.
     */
    public JavaPlugin loadPlugin(File file, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()), loader);
        return plugin;
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!Bukkit.getServer().isPrimaryThread())
            throw new IllegalStateException("Plugin disabled off the main thread");
        ((JavaPlugin) plugin).setEnabled(false);
    }
}
