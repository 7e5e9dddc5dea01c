/*
 * Runs the plugin's startup off the main thread: a version check against the remote API, writing
 * the default config, then a login with the configured hostname, stopping at the first failure.
 * After login it registers events and the command on the main thread, starts the movement updater
 * and opens the socket connection. It finally redraws every online player's scoreboard on the main
 * thread. A failed version check, login or socket connection tells online players, logs, and
 * disables the plugin through a main-thread task. The token and socket client it keeps are read
 * back through getters.
 */
package main.java.com.bowender.speakgot.onenable;

import java.util.concurrent.Callable;

import main.java.com.bowender.speakgot.EventManager;
import main.java.com.bowender.speakgot.Main;
import main.java.com.bowender.speakgot.command.CommandManager;
import main.java.com.bowender.speakgot.scorboard.ScorboardPlayer;
import main.java.com.bowender.speakgot.utils.FetchRestApi;
import main.java.com.bowender.speakgot.utils.MovementUpdate;
import main.java.com.bowender.speakgot.utils.SocketClient;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.json.JSONObject;

public class PluginAsyncStart {

	// -> plugin current version
	private int MAIN_VERSION   = 0;
	/**
	 * Compared with the version route's reply: a different main or sub number stops startup, while
	 * a different build number only announces an update.
	 */
	private int SUB_VERSION    = 1;
	private int BUILD_VERSION  = 4;
	
	
	private MovementUpdate movementUpdate; // movement data updater 
	private SocketClient socketClient;
	/**
	 * Set by authServer from the login reply and cleared to null if the socket step fails; null
	 * until a login succeeds.
	 */
	private String token;

	
	public PluginAsyncStart() {
		// The whole chain runs in one asynchronous task, so the blocking HTTP calls do not stall
		// the server tick; each step returns early on failure, so later steps do not run.
		Bukkit.getScheduler().runTaskAsynchronously(Main.getInstance(), () -> {
			if(!getServerVersion()) return;
			// Writes config.yml from the bundled default only if it is absent, so authServer below
			// has a hostname key to read.
			Main.getInstance().saveDefaultConfig();
			if(!authServer()) return;
			
			// On the main thread
			Bukkit.getScheduler().runTask(Main.getInstance(), () -> {
				// Register the events
				EventManager.registerEvent(Main.getInstance());
				
				// Register listener for command
				Main.getInstance().getCommand("speakgot").setExecutor(new CommandManager());
			});
			
			// Start player movement data fetching
			movementUpdate = new MovementUpdate();
			// Schedules the repeating movement fetch; stopServer cancels it later.
			movementUpdate.start();
			
		    // connect to the website
			try {
				// The constructor connects at once and can throw a URI error, which lands in the
				// catch below along with any failure of the login emit.
				socketClient = new SocketClient();
				socketClient.sendLoginRequest();
			}catch (Exception e) {
				token = null;
				sendMessage(ChatColor.RED + "Speakgot -> Cannot login to the server.");
				Main.getInstance().getLogger().severe("Cannot login to the server.");
				// Disabling goes through runTask so it happens on the main thread, not inside this
				// async task.
				Bukkit.getScheduler().runTask(Main.getInstance(), () -> Main.getInstance().getPluginLoader().disablePlugin(Main.getInstance()));
				return;
			}
			
			// Synchronize with the main thread
			Bukkit.getScheduler().callSyncMethod(Main.getInstance(), new Callable<Object>() {
				@Override
				public Object call() {
					// callSyncMethod runs this refresh on the main thread; its Future is not
					// waited on, so the async task ends without blocking.
					ScorboardPlayer.updateAllPlayers();
					return null;
				}
			});
		});
		
	}
	
	
	// stop the movement data updater
	public void stopServer() {
		// Null when startup returned before the updater was created.
		if(movementUpdate != null)
			movementUpdate.stop(); 
	}
	
	public SocketClient getSocketClient() {
		return socketClient;
	}
	
	public String getToken() {
		return token;
	}
	
	// check the current plugin version
	private boolean getServerVersion() {
		try {
			// A null body makes FetchRestApi send a GET; it returns null when the reply status is
			// not 200.
			JSONObject result = new FetchRestApi("version").fetch(null);
			if (result != null) {
				int main = result.getInt("MAIN_VERSION");
				int sub   = result.getInt("SUB_VERSION");
				int build = result.getInt("BUILD_VERSION");
			    // With local 0.1.4, a reply of 0.2.0 or 1.1.4 lands here and startup stops; 0.1.5
			    // goes to the else branch, announces the update and still returns true.
			    if(MAIN_VERSION != main || SUB_VERSION != sub) {
			    	sendMessage(ChatColor.RED + "Speakgot " + ChatColor.YELLOW + "-> The current version is no longer supported." );
					sendMessage(ChatColor.RED + "Speakgot " + ChatColor.YELLOW + "-> Please update the plugin ("+MAIN_VERSION+"."+SUB_VERSION+"."+BUILD_VERSION+") -> (" + main + "." + sub +"."+build+")" );
					sendMessage(ChatColor.GRAY + "https://voice-service.example/download" );
			    }else {
			    	if(BUILD_VERSION != build)
			    		sendMessage( ChatColor.RED + "Speakgot " + ChatColor.YELLOW + "-> A new update is available (" + main + "." + sub + "." + build + ")");
			    	return true;
			    }
			}else {
				  sendMessage( ChatColor.RED + "Speakgot " + ChatColor.YELLOW + "-> Unable to connect to the " + ChatColor.RED + "Speakgot server");
			}
		}catch (Exception server_down) {}
		Bukkit.getScheduler().runTask(Main.getInstance(), () -> Main.getInstance().getPluginLoader().disablePlugin(Main.getInstance()));
		sendMessage(ChatColor.RED + "Speakgot -> Cannot login to the server.");
		Main.getInstance().getLogger().severe("Cannot login to the server.");
		return false;
	}
	
	
	private boolean authServer() {
		String hostname = Main.getInstance().getConfig().getString("hostname");
		// A missing hostname or one starting with 127.0.0. counts as unconfigured; this path
		// returns false without scheduling the plugin disable used for a failed login.
		if(hostname == null || hostname.startsWith("127.0.0.")) {
			sendMessage( ChatColor.RED + "Speakgot " + ChatColor.YELLOW + "-> The configuration is incomplete, please configure it" );
			sendMessage( ChatColor.GRAY + "PATH: /plugins/speakgot/config.yml" );
			return false;
		}
		
		try {
			JSONObject json = new JSONObject();
			json.put("hostname",hostname);
			JSONObject result = new FetchRestApi("login").fetch(json);
			
			// The reply must carry result true; the token and the time balance, which updateTime
			// formats as milliseconds, are taken from it.
			if (result != null && result.getBoolean("result")) {	
				this.token = result.getString("token");
				Main.getInstance().vocalTimeBalance = result.getLong("serverTime");
				return true;
			}
		}catch (Exception server_down) {}
		
		Bukkit.getScheduler().runTask(Main.getInstance(), () -> Main.getInstance().getPluginLoader().disablePlugin(Main.getInstance()));
		sendMessage(ChatColor.RED + "Speakgot -> Cannot login to the server. Invalid hostname in the config file.");
		Main.getInstance().getLogger().severe("Cannot login to the server. Invalid hostname in the config file.");
		return false;
	}
	
	private void sendMessage(String s){
		// Only online players see these messages; the logger calls beside them cover the console.
		for(Player pls: Bukkit.getOnlinePlayers())
			pls.sendMessage(s);
	}
	
}
