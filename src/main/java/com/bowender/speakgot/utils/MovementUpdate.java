/*
 * Owns one repeating asynchronous task that calls fetchData for every player Main tracks, starting
 * after 20 ticks and repeating every 5.
 */
package main.java.com.bowender.speakgot.utils;

import main.java.com.bowender.speakgot.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class MovementUpdate {
	 
	//  player movement data update
	   private Main instance;
	   /**
	    * Scheduler task id; 0 means not running, which start checks and stop restores so the
	    * updater can be started again.
	    */
	   private int  task;
	   
	  
		public MovementUpdate() {
			this.instance = Main.getInstance();
			this.task = 0;
		}
		
		public void start() {
			if(task != 0) return;
			this.task = Bukkit.getScheduler().scheduleAsyncRepeatingTask(instance,
			       new Runnable() {
			          @Override
			          public void run() {	
			        	  for(Player pls : instance.getAllPlayer().keySet())
			        		  instance.getPlayer(pls).fetchData();
			          }}, 20L, 5L);
		}
		
		public void stop() {
			Bukkit.getScheduler().cancelTask(task);
			task = 0;
		}

}
