// Stand-in for a Minecraft world: every block is AIR until the console sets it.
package stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class HostWorld implements World {

    private final String name;
    private final Map<String, Material> blocks = new ConcurrentHashMap<String, Material>();

    public HostWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(Location location) {
        Material type = blocks.getOrDefault(key(location), Material.AIR);
        // The block keeps the type read now, unlike a server's block, which reports the world's
        // current type.
        return () -> type;
    }

    public void setType(Location location, Material type) {
        blocks.put(key(location), type);
    }

    private static String key(Location l) {
        return (int) Math.floor(l.getX()) + "," + (int) Math.floor(l.getY()) + "," + (int) Math.floor(l.getZ());
    }
}
