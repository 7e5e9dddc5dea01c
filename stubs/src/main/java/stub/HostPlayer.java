// Stand-in for a player on a Minecraft server: prints every message it receives as "[name] text".
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class HostPlayer implements Player {

    private final String name;
    private final boolean op;
    public final Map<String, Boolean> permissions = new ConcurrentHashMap<String, Boolean>();
    public final List<String> received = new CopyOnWriteArrayList<String>();
    public volatile boolean sneaking;
    public volatile boolean flying;
    volatile boolean online = true;
    private volatile Location location;
    private volatile Scoreboard scoreboard;
    private volatile String actionBar;

    public HostPlayer(String name, boolean op, Location location, Scoreboard scoreboard) {
        this.name = name;
        this.op = op;
        this.location = location;
        this.scoreboard = scoreboard;
    }

    public static String strip(String text) {
        return text.replaceAll("\u00A7.", "");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    /** A node that is not set is granted to ops only, as Bukkit's default is. */
    @Override
    public boolean hasPermission(String name) {
        return permissions.getOrDefault(name, op);
    }

    @Override
    public void sendMessage(String message) {
        received.add(message);
        System.out.println("[" + name + "] " + strip(message));
    }

    @Override
    public Location getLocation() {
        Location l = location;
        // The copy keeps only the world and coordinates, so its yaw and pitch read as zero, unlike
        // Bukkit, whose getLocation also keeps the direction the player faces.
        return new Location(l.getWorld(), l.getX(), l.getY(), l.getZ());
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    /** Walks there: no event, as the plug-in polls the positions. */
    public void move(Location to) {
        location = to;
    }

    /** Fires PlayerTeleportEvent, then moves. */
    @Override
    public boolean teleport(Location to) {
        // Cancelling the event changes nothing here: the player always moves and true is returned,
        // unlike Bukkit, where a cancelled teleport leaves the player in place and returns false.
        Bukkit.getPluginManager().callEvent(new PlayerTeleportEvent(this, to));
        location = to;
        return true;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    /** The action bar: a text is received again only when it changes. */
    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent component) {
                String text = component.toLegacyText();
                if (!text.equals(actionBar))
                    HostPlayer.this.sendMessage("(action bar) " + text);
                actionBar = text;
            }
        };
    }

    /** The sidebar as the player sees it: its title, then its entries, highest score first. */
    public List<String> sidebar() {
        List<String> lines = new ArrayList<String>();
        Objective objective = scoreboard.getObjective(DisplaySlot.SIDEBAR);
        if (objective == null)
            return lines;
        lines.add(objective.getDisplayName());
        List<String> entries = new ArrayList<String>(scoreboard.getEntries());
        entries.sort((a, b) -> Integer.compare(objective.getScore(b).getScore(), objective.getScore(a).getScore()));
        for (String entry : entries)
            lines.add(entry + " " + objective.getScore(entry).getScore());
        return lines;
    }
}
