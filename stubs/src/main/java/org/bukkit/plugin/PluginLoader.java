// Stand-in for the Bukkit API (Spigot 1.12): only the members that Speakgot and bStats call.
package org.bukkit.plugin;

public interface PluginLoader {

    void enablePlugin(Plugin plugin);

    void disablePlugin(Plugin plugin);
}
