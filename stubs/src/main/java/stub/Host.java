// Stand-in for a Minecraft server, the program that loads Speakgot: players, worlds, scoreboards, the scheduler,
// event dispatch to @EventHandler methods, and commands. Player actions run on its main thread, chat off it.
package stub;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class Host implements Server, PluginManager, ScoreboardManager {

    public final HostScheduler scheduler = new HostScheduler();
    public final JavaPlugin plugin;
    private final Map<String, HostPlayer> players = new ConcurrentHashMap<String, HostPlayer>();
    private final Map<String, HostWorld> worlds = new ConcurrentHashMap<String, HostWorld>();
    private final List<Object[]> handlers = new CopyOnWriteArrayList<Object[]>();
    private final Scoreboard mainScoreboard = new HostScoreboard();
    private final Logger logger = Logger.getLogger("Server");
    /** What event handlers threw. */
    public final List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();

    public final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            logger.info(HostPlayer.strip(message));
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    /** Loads the plug-in jar, with its data folder in pluginsFolder, and starts ticking. */
    public Host(File jar, File pluginsFolder) throws Exception {
        Bukkit.setServer(this);
        world("world");
        plugin = new JavaPluginLoader().loadPlugin(jar, pluginsFolder);
        scheduler.start();
    }

    public void enable() {
        sync(() -> plugin.getPluginLoader().enablePlugin(plugin));
    }

    public void stop() {
        sync(() -> plugin.getPluginLoader().disablePlugin(plugin));
        scheduler.stop();
    }

    /** Runs on the main thread and waits for it. */
    public void sync(Runnable action) {
        try {
            if (scheduler.isMainThread())
                action.run();
            else
                scheduler.callSyncMethod(plugin, Executors.callable(action)).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public HostWorld world(String name) {
        return worlds.computeIfAbsent(name, HostWorld::new);
    }

    public HostPlayer player(String name) {
        HostPlayer player = getPlayer(name);
        if (player == null)
            throw new IllegalArgumentException("No player " + name + " online");
        return player;
    }

    public HostPlayer join(String name, boolean op) {
        HostPlayer player = new HostPlayer(name, op, new Location(world("world"), 0, 64, 0), mainScoreboard);
        sync(() -> {
            players.put(name.toLowerCase(), player);
            callEvent(new PlayerJoinEvent(player));
        });
        return player;
    }

    public void quit(String name) {
        HostPlayer player = player(name);
        sync(() -> {
            callEvent(new PlayerQuitEvent(player));
            players.remove(name.toLowerCase());
            player.online = false;
        });
    }

    /** AsyncPlayerChatEvent, then the line to everyone unless a listener cancelled it. */
    public void chat(HostPlayer player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        callEvent(event);
        if (!event.isCancelled())
            broadcastMessage("<" + player.getName() + "> " + message);
    }

    public void command(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ");
        PluginCommand command = plugin.getCommand(words[0]);
        sync(() -> {
            if (command == null)
                sender.sendMessage("Unknown command.");
            else
                command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        });
    }

    @Override
    public HostScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    /**
     * Returns a fresh copy on each call, where Bukkit returns an unmodifiable live view of the
     * online players.
     */
    @Override
    public Collection<HostPlayer> getOnlinePlayers() {
        return new ArrayList<HostPlayer>(players.values());
    }

    /**
     * Matches only the exact name, ignoring case; Bukkit's getPlayer also falls back to an online
     * player whose name starts with the given text.
     */
    @Override
    public HostPlayer getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return this;
    }

    @Override
    public Scoreboard getMainScoreboard() {
        return mainScoreboard;
    }

    @Override
    public Scoreboard getNewScoreboard() {
        return new HostScoreboard();
    }

    /**
     * Sends to every online player with no permission check and nothing to the console, unlike
     * Bukkit's broadcast.
     */
    @Override
    public int broadcastMessage(String message) {
        Collection<HostPlayer> online = getOnlinePlayers();
        for (HostPlayer player : online)
            player.sendMessage(message);
        return online.size();
    }

    @Override
    public boolean isPrimaryThread() {
        return scheduler.isMainThread();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit refuses listeners from a plug-in that is not enabled, which is not checked here.
        if (!isPrimaryThread())
            throw new IllegalStateException("Listener registered off the main thread");
        // getMethods finds only public handlers, while Bukkit also registers private @EventHandler
        // methods.
        for (Method method : listener.getClass().getMethods())
            if (method.isAnnotationPresent(EventHandler.class))
                handlers.add(new Object[] { listener, method });
    }

    /** Hands the event to every handler whose parameter takes it; what a handler throws is logged. Only chat is async. */
    @Override
    public void callEvent(Event event) {
        if (!(event instanceof AsyncPlayerChatEvent) && !isPrimaryThread())
            throw new IllegalStateException(event.getClass().getSimpleName() + " fired off the main thread");
        // Handlers run in registration order, with no event priorities as in Bukkit.
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (!method.getParameterTypes()[0].isInstance(event))
                continue;
            try {
                method.invoke(handler[0], event);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + plugin.getDescription().getName(), e.getCause());
                errors.add(e.getCause());
            }
        }
    }
}
