/*
 * Plugin entry point that keeps one static instance and a map from each tracked Player to their
 * PlayerServer state. onEnable builds fresh state and a PluginAsyncStart connection object. Other
 * classes reach the socket client and token through this instance. Both are null until that object
 * exists and after onDisable clears it. resetPluginAsyncStart re-runs onEnable to rebuild
 * everything.
 */
package main.java.com.bowender.speakgot;

import java.util.HashMap;

import org.bstats.bukkit.Metrics;
import main.java.com.bowender.speakgot.command.CommandManager;
import main.java.com.bowender.speakgot.object.PlayerServer;
import main.java.com.bowender.speakgot.onenable.PluginAsyncStart;
import main.java.com.bowender.speakgot.scorboard.ScorboardPlayer;
import main.java.com.bowender.speakgot.utils.SocketClient;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	private static Main instance;
	private HashMap<Player, PlayerServer> playerList;
	private PluginAsyncStart pluginAsyncStart;
	public long vocalTimeBalance = 0;

	/**
	 * Initialise the plugin
	 */
	@Override
	public void onEnable() {
		instance = this;
        // A new map is made on every onEnable, so a reset drops all tracked players.
        playerList = new HashMap<Player, PlayerServer>();

		//Register command
		getInstance().getCommand("speakgot").setExecutor(new CommandManager());

		//Login to the server
		pluginAsyncStart = new PluginAsyncStart();

		//Statistic by bstats
		new Metrics(this, 14960);
	}

	/**
	 * Disable the plugin
	 */
	@Override
	public void onDisable() {
		pluginAsyncStart.stopServer();
		ScorboardPlayer.clearAllPlayers();
		playerList = null;
		pluginAsyncStart = null;
	}

	/**
	 * Recovers instance of Main
	 * @return this plugin
	 */
	public static Main getInstance(){
		return instance;
	}

	/**
	 * Restart the connection
	 */
	public void resetPluginAsyncStart(){
		// Stops all scheduled tasks before onEnable recreates the player map and connection
		// object.
		Bukkit.getScheduler().cancelAllTasks();
		getInstance().onEnable();
	}


	public void addPlayer(Player p) {
		// Replaces any entry for the same player. The PlayerServer constructor also adds this
		// player to the nearby maps of players already tracked.
		playerList.put(p, new PlayerServer(p));
	}
	public PlayerServer getPlayer(Player p) {
		if(playerList!= null)
			return playerList.get(p);
		return null;
	}
	public HashMap<Player, PlayerServer> getAllPlayer(){
		return playerList;
	}

	public void removePlayer(Player p) {
		// Without a socket client the player is neither logged out remotely nor removed from the
		// map.
		if(getInstance().getSocketClient() == null)
			return ;

		getInstance().getSocketClient().logoutServer(p.getName());
		playerList.remove(p);
	}
	public boolean hasPlayer(Player p) {
		return playerList.containsKey(p);
	}
	
	public SocketClient getSocketClient() {
		if(pluginAsyncStart != null)
			return pluginAsyncStart.getSocketClient();
		return null;
	}
	public PluginAsyncStart getPluginAsyncStart()  {
		return pluginAsyncStart;
	}
	
	public String getToken() {
		if(pluginAsyncStart != null)
			return pluginAsyncStart.getToken();
		return null;
	}
}
