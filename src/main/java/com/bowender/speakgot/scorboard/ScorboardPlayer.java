/*
 * Builds and updates a per-player sidebar scoreboard whose look depends on the scorboard_display
 * setting: OFF draws nothing, ONLY_CONNECTED hides it from players not logged in, PERMISSION shows
 * it only to operators or holders of speakgot.scorboard. Lines are ordered by score: a blank
 * spacer at 9999, the join hint at 9 to 7, nearby player names scored by distance, the no-players
 * notice at 3 to 1, and a footer from -1 to -4 with the time balance at -2. Passing
 * Integer.MIN_VALUE to setScore removes a line, which editPlayer and setEmptyPlayers use to swap
 * lines. Static helpers redraw or clear boards for every online player.
 */
package main.java.com.bowender.speakgot.scorboard;

import main.java.com.bowender.speakgot.Main;
import main.java.com.bowender.speakgot.config.ConfigFile;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class ScorboardPlayer {

	/**
	 * Null when the display is OFF; setScore checks it and then does nothing.
	 */
	private Scoreboard scorboard;
	private Objective  objective;
	/**
	 * Includes a colour code, so a whispering player's line is a different scoreboard entry from
	 * the plain name.
	 */
	private String sneakPrefix = ChatColor.RED + "(WHISPER) ";
	/**
	 * Starts false, so the first setEmptyPlayers(true) draws the notice.
	 */
	private boolean emptyPlayers;

	// Init a new player based on his logged state
	@SuppressWarnings("deprecation")
	public ScorboardPlayer(Player p ,boolean logged) {
		if(CONFIG_SCORBOARD_DISPLAY().equalsIgnoreCase("OFF"))
			return;
		
	   // Each call makes a new scoreboard, so constructing again replaces the player's whole
	   // sidebar rather than editing it.
	   scorboard = Bukkit.getScoreboardManager().getNewScoreboard();
	   
       objective = scorboard.registerNewObjective("speakgot", "dummy");
       objective.setDisplayName(ChatColor.YELLOW + "Speakgot");
       objective.setDisplaySlot(DisplaySlot.SIDEBAR);
       
	   
       // Entries are keyed by their text, so this spacer and the footer spacer differ in length to
       // stay two separate lines.
       setScore("                  ", 9999);
       if(!logged) {
    	   
			// A player not logged in under ONLY_CONNECTED has the current sidebar cleared and
			// never receives the new board; a logged player skips the join hint.
			if(CONFIG_SCORBOARD_DISPLAY().equalsIgnoreCase("ONLY_CONNECTED")) {
				p.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
				return;
			}
			
       		initDefault();
       }
	   
	   addFooter();
       
	 // hide the sidebar if the display is "permission" and the player has no "speakgot.scorboard" permission
	   if(CONFIG_SCORBOARD_DISPLAY().equalsIgnoreCase("PERMISSION") && !p.isOp() && !p.hasPermission("speakgot.scorboard")) {
		   p.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
	   }else {
       	   p.setScoreboard(scorboard);
	   }

	}
	

	private void initDefault() {
		setScore(ChatColor.YELLOW + "   Use " + ChatColor.RED + "/speakgot" + ChatColor.YELLOW + " to   ", 9);
		setScore(ChatColor.YELLOW + "    join the in-game", 8);
		setScore(ChatColor.YELLOW + "       voice chat", 7);
	}
	
	private void addFooter() {
		// Negative scores keep the footer below every line scored zero or higher.
		setScore("                ", -1);
		updateTime();
		setScore(ChatColor.YELLOW + "  ", -3);
		setScore(ChatColor.GREEN + "    www.voice-service.example", -4);
	}
	
	
	@SuppressWarnings("deprecation")
	public void editPlayer(String p , int distance)
	{
		 // Removes the other form of the name first, so a player switching between whisper and
		 // normal speech keeps one line: editPlayer("Alex", 5) resets the prefixed Alex line, then
		 // scores "Alex" at 5.
		 if(!p.startsWith(sneakPrefix))
		     setScore(sneakPrefix + p, Integer.MIN_VALUE);
		 else setScore(p.replace(sneakPrefix, ""), Integer.MIN_VALUE);
		 setScore(p, distance);
		 setEmptyPlayers(false);
	}
	
	@SuppressWarnings("deprecation")
	public void editPlayerSneaking(String p, int distance)
	{
		// With the prefix added, editPlayer resets the plain name line instead.
		p = sneakPrefix + p;
		editPlayer(p, distance);
	}
	
	public boolean hasPlayer(String p) {
		// An entry scored 0 reads as absent, as does every name when the display is OFF.
		return objective != null && objective.getScore(p).getScore() != 0;
	}
	
	public void setEmptyPlayers(boolean emptyPlayers) {
		// Only a change of state redraws, so repeated calls with the same value do nothing.
		if(this.emptyPlayers == emptyPlayers) return; // state unchanged
		this.emptyPlayers = emptyPlayers;
		
		
		if(emptyPlayers) {
			setScore(ChatColor.YELLOW + "      No players in ", 3);
			setScore(ChatColor.YELLOW + "       a radius of ", 2);
			setScore(ChatColor.YELLOW + "        " + ChatColor.RED + ConfigFile.getConfig().getInt("listening_distance") + ChatColor.YELLOW + " blocks", 1);	
		}else {
			// Removal needs the exact text drawn before, so the distance line is rebuilt the same
			// way from listening_distance.
			setScore(ChatColor.YELLOW + "      No players in ", Integer.MIN_VALUE);
			setScore(ChatColor.YELLOW + "       a radius of ", Integer.MIN_VALUE);
			setScore(ChatColor.YELLOW + "        " + ChatColor.RED + ConfigFile.getConfig().getInt("listening_distance") + ChatColor.YELLOW + " blocks", Integer.MIN_VALUE);		
		}
	}
	
	
	// +++ shortcuts to score manipulation +++
	

	// Integer.MIN_VALUE removes the entry
	@SuppressWarnings("deprecation")
	private void setScore(String s, int i) {
		if(scorboard == null) return; // sidebar OFF
		// Any other value, including 0 and negatives, sets or moves the line.
		if(i != Integer.MIN_VALUE) {
			Score score = objective.getScore(s);
			score.setScore(i);
		}else scorboard.resetScores(s);
	}
	
	@SuppressWarnings("deprecation")
	public void updateTime() {
		long mills = Main.getInstance().vocalTimeBalance;
		// The sign is kept apart and the maths done on the absolute value, so a balance of
		// -3723456 prints as -1:02:03.45.
		boolean negatif = mills < 0;

		if(negatif)
		  mills = Math.abs(mills);
		
		// calculate time
		int mill = Math.round(mills % 1000 / 10);
		int sec  = Math.round(mills / 1000 % 60);
		int min  = Math.round(mills / 60000 % 60);
		int hour = Math.round(mills / 3600000);
		
		String prefix = negatif ? ChatColor.RED +"-" : ChatColor.GREEN + "";
		
		// The old time line has different text, so it is found by its score -2 and removed before
		// the new one is added; only the first match is removed.
		for(String entry : scorboard.getEntries()) {
			Score score = objective.getScore(entry);
			if(score.getScore() == -2) {
				setScore(score.getEntry(), Integer.MIN_VALUE);
				break;
			}
		}
		
		setScore(ChatColor.YELLOW + "    Time: " + prefix +hour + ":" + twoDigits(min) + ":" + twoDigits(sec) + ChatColor.GRAY + "." + twoDigits(mill), -2);
		
		
	}
	
	/**
	 * Values here stay between 0 and 99, so one leading zero is enough.
	 */
	private String twoDigits(int i) {
		if(i < 10) 
			return "0"+i;
		else return i + "";
	}
	
	
	
	// +++ static functions +++
	
	public static void updateAllPlayers(){
		// Only ALWAYS and PERMISSION redraw; each online player gets a fresh unlogged board,
		// replacing any drawn before.
		if(CONFIG_SCORBOARD_DISPLAY().equalsIgnoreCase("ALWAYS") || CONFIG_SCORBOARD_DISPLAY().equalsIgnoreCase("PERMISSION"))
		for(Player pls : Bukkit.getOnlinePlayers()) 
			new ScorboardPlayer(pls, false);
	}
	
	public static void updateAllTimers(){
		if(CONFIG_SCORBOARD_DISPLAY().equalsIgnoreCase("ALWAYS") || CONFIG_SCORBOARD_DISPLAY().equalsIgnoreCase("PERMISSION"))
			for(Player pls : Bukkit.getOnlinePlayers()) {
				// Players tracked by Main keep their board and only the time line is refreshed;
				// others get a new default board.
				if(Main.getInstance().hasPlayer(pls))	
					Main.getInstance().getPlayer(pls).getScorboard().updateTime();
				else new ScorboardPlayer(pls, false);
			}
	}
	
	public static void clearAllPlayers(){
		for(Player pls : Bukkit.getOnlinePlayers()) {
			// Drops the player from Main's tracking and clears the sidebar slot of whatever board
			// they hold now.
			Main.getInstance().removePlayer(pls);
			pls.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
		}
	}
	

	// shortcut
	public static String CONFIG_SCORBOARD_DISPLAY() {
		// Callers compare this case-insensitively with OFF, ONLY_CONNECTED, PERMISSION and ALWAYS.
		return ConfigFile.getConfig().getString("scorboard_display");
	}
	
}
