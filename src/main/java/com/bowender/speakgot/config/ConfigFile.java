/*
 * Shortcut to the plugin's live Bukkit configuration, fetched through the Main instance on each
 * call.
 */
package main.java.com.bowender.speakgot.config;

import main.java.com.bowender.speakgot.Main;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigFile {
    public static FileConfiguration getConfig(){
        return  Main.getInstance().getConfig();
    }
}
