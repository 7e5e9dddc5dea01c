/*
 * Handles players joining and quitting. On join it shows an invitation to the voice command when
 * login_message is set, and builds a scoreboard. On quit a tracked player is removed from others'
 * nearby maps and logged out. An untracked player is still logged out remotely when a socket
 * client exists.
 */
package main.java.com.bowender.speakgot.event;

import main.java.com.bowender.speakgot.Main;
import main.java.com.bowender.speakgot.config.ConfigFile;
import main.java.com.bowender.speakgot.object.PlayerServer;
import main.java.com.bowender.speakgot.scorboard.ScorboardPlayer;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JoinEvent implements Listener {
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        if(ConfigFile.getConfig().getBoolean("login_message")){
            e.getPlayer().sendMessage(ChatColor.RED + "Speakgot.com" + ChatColor.YELLOW + " is available on this server");
            e.getPlayer().sendMessage(ChatColor.YELLOW + "Execute the command " + ChatColor.RED + "/speakgot" + ChatColor.YELLOW + " to connect you to the proximity vocal chat");  
        }
        new ScorboardPlayer(e.getPlayer(), false);        
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        PlayerServer playerServer  = Main.getInstance().getPlayer(e.getPlayer());
        if(playerServer != null){
            // Sets this player's entry to null in each tracked neighbour's nearby map, which
            // PlayerDataServer then greys out on the scoreboard.
            playerServer.disconnect();
            Main.getInstance().removePlayer(e.getPlayer());
        }
        else if(Main.getInstance().getSocketClient() != null)
            Main.getInstance().getSocketClient().logoutServer(e.getPlayer().getName());
    }
}
