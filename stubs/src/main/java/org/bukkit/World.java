// Stand-in for the Bukkit API (Spigot 1.12): only the members that Speakgot and bStats call.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {

    String getName();

    Block getBlockAt(Location location);
}
