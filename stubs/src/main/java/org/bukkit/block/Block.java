// Stand-in for the Bukkit API (Spigot 1.12): only the members that Speakgot and bStats call.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {

    Material getType();
}
