/*
 * Registers the plugin's Bukkit listeners: teleport and join/quit handling always, and proximity
 * text chat only when the config enables it.
 */
package main.java.com.bowender.speakgot;

import main.java.com.bowender.speakgot.config.ConfigFile;
import main.java.com.bowender.speakgot.event.JoinEvent;
import main.java.com.bowender.speakgot.event.MoveEvent;
import main.java.com.bowender.speakgot.event.TchatEvent;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class EventManager {

    public static void registerEvent(Plugin pl){
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new MoveEvent(), pl);
        pm.registerEvents(new JoinEvent(), pl);
        // The flag is read at call time, so a config change applies only on a later call to this
        // method.
        if(ConfigFile.getConfig().getBoolean("proximity_text_chat"))
            pm.registerEvents(new TchatEvent(), pl);
    }
}
