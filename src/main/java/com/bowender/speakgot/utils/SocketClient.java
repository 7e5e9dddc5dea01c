/*
 * Keeps one socket.io connection to the remote server, sends it login, movement and logout
 * messages carrying the server token, and reacts to the events it pushes. Join and leave events
 * add or remove players in Main, redraw scoreboards and can teleport them to configured points.
 * Three time events replace Main's time balance and refresh every timer, and a disconnect shuts
 * the plugin down. Listener work on the world, scoreboards and chat broadcasts is handed to the
 * main thread through the scheduler.
 */
package main.java.com.bowender.speakgot.utils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.concurrent.Callable;

import main.java.com.bowender.speakgot.Main;
import main.java.com.bowender.speakgot.config.ConfigFile;
import main.java.com.bowender.speakgot.scorboard.ScorboardPlayer;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketClient {

	/**
	 * Server address, replaceable through the speakgot.socket system property.
	 */
	private String SERVER_IP = System.getProperty("speakgot.socket", "https://www.voice-service.example");

	private Socket socket;

	
	public SocketClient() throws URISyntaxException {
		connect();
	}


	// send token to the server for authentication
	public void sendLoginRequest() {
		try {
			 JSONObject json = new JSONObject();
			 json.put("token", Main.getInstance().getToken());
			 // Unlike the other emits, this one sends the JSON as a string.
			 socket.emit("server-join", json.toString());
				
    	} catch (JSONException sErr) {}
	}
	
	// send the movement data of the player
	public void sendServerOnMove(String pseudo,JSONObject data) {
		try {
			 JSONObject json = new JSONObject();
			 json.put("token", Main.getInstance().getToken());
			 json.put("pseudo", pseudo);
			 json.put("data", data);
					
			 socket.emit("server-onmove", json);	
    	} catch (JSONException sErr) {}
	}
	
	public void logoutServer(String pseudo) {
		try {
			 JSONObject json = new JSONObject();
			 json.put("token", Main.getInstance().getToken());
			 json.put("pseudo", pseudo);
					
			 // Also used when a join event names a player who is not online here.
			 socket.emit("server-player-logout", json);	
		} catch (JSONException e) {}
	}
	
	public void connect() throws URISyntaxException {
		// A second call returns here, so no duplicate socket or listeners are created.
		if(this.socket != null)
			return;
		
		try {
			// Reconnection is turned off, and the timeout is given in milliseconds.
			IO.Options options = IO.Options.builder().setReconnection(false).build();
			options.timeout = 5000;// 5sec timeout
			this.socket = IO.socket(SERVER_IP, options);
			this.socket.connect();
			setEvent();
		} catch (URISyntaxException e) {
			throw e;
		}
	}
	
	
	
	// All events (requests received):
	private void setEvent() {
		socket.on("user-join", new Emitter.Listener() {
		  @Override
		  public void call(Object... args) {
			  // args[0] is the player name; null means that player is not online here.
			  Player p = Bukkit.getPlayer((String) args[0]);
			  if(p != null) { // adding player and teleport on the main thread
				  p.sendMessage(ChatColor.YELLOW + "Connecting to the website");
				  Bukkit.getScheduler().runTask(Main.getInstance(), () ->{
					  // main thread sync
					  Bukkit.getScheduler().callSyncMethod(Main.getInstance(), new Callable<Object>() {
					    @Override
					    public Object call() {
					    	 Main.getInstance().addPlayer(p);
					         return null;
					    }
					    
					  });
					  if(ConfigFile.getConfig().getBoolean("connection_teleport")) {
						  FileConfiguration config = ConfigFile.getConfig();
						  // Adding 0.5 to x and z centres the player on the block and 1 to y
						  // places them above it: login_x 10 gives 10.5.
						  p.teleport(new Location(Bukkit.getWorld(config.getString("login_world")), config.getInt("login_x") +0.5 , config.getInt("login_y")+1, config.getInt("login_z")+0.5));
					  }
				  });
	 		   
			  }
			  else
			     Main.getInstance().getSocketClient().logoutServer((String) args[0]); 
		  }
		});
		
		socket.on("user-quite", new Emitter.Listener() {
			  @Override
			  public void call(Object... args) {
				  Player p = Bukkit.getPlayer((String) args[0]);
				  if(p != null) {
					  p.sendMessage(ChatColor.YELLOW + "Disconnecting from the website");
					  // These two calls run in the listener itself; only the scoreboard and
					  // teleport wait for the main thread.
					  Main.getInstance().getPlayer(p).disconnect(); // remove player from network
					  Main.getInstance().removePlayer(p); // remove player from server
					  Bukkit.getScheduler().runTask(Main.getInstance(), () ->{
						  // An unlogged board brings back the join hint.
						  new ScorboardPlayer(p, false);
							if(ConfigFile.getConfig().getBoolean("disconnection_teleport")) {
								  FileConfiguration config = ConfigFile.getConfig();
								  p.teleport(new Location(Bukkit.getWorld(config.getString("logout_world")), config.getInt("logout_x")+0.5 , config.getInt("logout_y")+1, config.getInt("logout_z")+0.5));
			 		        }
					  });
				  }
			  }
			});
		
		socket.on("user-update-time", new Emitter.Listener() {
			  @Override
			  public void call(Object... args) {
				  Bukkit.getScheduler().runTask(Main.getInstance(), () ->{
					  try {
					    JSONObject jsonObject = (JSONObject) args[0];
						
					    // serverTime arrives as a string of milliseconds and becomes the new
					    // balance before every timer is redrawn.
					    Main.getInstance().vocalTimeBalance = Long.parseLong(jsonObject.getString("serverTime"));
					    ScorboardPlayer.updateAllTimers();
					  } catch (JSONException e) {
					    System.err.println(e);
					  }

				  });

			  }
			});
		
	    socket.on("mobile-win-time", new Emitter.Listener() {
	       @Override
	       public void call(Object... args) {
	         
	    	  Bukkit.getScheduler().runTask(Main.getInstance(), () ->{
	    		  try {
	    			 JSONObject jsonObject = (JSONObject) args[0];
	    			 // Handled the same way as user-update-time.
	    			 Main.getInstance().vocalTimeBalance = Long.parseLong(jsonObject.getString("serverTime"));
	    			 ScorboardPlayer.updateAllTimers();
	    	  	 } catch (JSONException e) {
	    		  			System.err.println(e);
	    		  }
	         
	    	  });
	       }
	     });
	    
		
	    socket.on("order-update-time", new Emitter.Listener() {
	       @Override
	       public void call(Object... args) {
	         
	    	  Bukkit.getScheduler().runTask(Main.getInstance(), () ->{
	    		  try {
	    			 JSONObject jsonObject = (JSONObject) args[0];
	    			 int time = Integer.parseInt( jsonObject.getString("time"));
	    			
	    			 // notify users
	    			 Bukkit.broadcastMessage(ChatColor.RED + "Speakgot -> " + ChatColor.GREEN + jsonObject.getString("player") + ChatColor.YELLOW + " has just purchased "+ (time/1000/60/60) +" hours of communication !");
	    			 Main.getInstance().vocalTimeBalance = Long.parseLong(jsonObject.getString("serverTime")); // runs on the main thread
	    			 ScorboardPlayer.updateAllTimers();
	    	  	 } catch (JSONException e) {
	    		  			System.err.println(e);
	    		  }
	         
	    	  });
	       }
	     });
	    
	    socket.on("disconnect", new Emitter.Listener() {
		  @Override
		  public void call(Object... args) {
			  Bukkit.getScheduler().runTask(Main.getInstance(), () ->{
						  Bukkit.broadcastMessage(ChatColor.RED + "Speakgot -> Server error. Please restart the server to reset the plugin." );
						  // Runs the plugin's own disable routine on the main thread once the
						  // connection drops.
						  Main.getInstance().onDisable();
			  });

			  
		  }
		});

}
}
