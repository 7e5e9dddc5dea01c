// Stand-in for the Bukkit API (Spigot 1.12): only the members that Speakgot and bStats call.
package org.bukkit;

public enum Material {
    AIR, STONE, WATER, LAVA
}
