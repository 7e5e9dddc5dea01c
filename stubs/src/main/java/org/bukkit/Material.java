// Stand-in for the Bukkit API: called members only.
package org.bukkit;

public enum Material {
    AIR, STONE, WATER, LAVA
}
