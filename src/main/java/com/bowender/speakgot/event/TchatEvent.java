/*
 * Replaces global chat with proximity chat. Each chat event is cancelled, and the formatted line
 * goes only to online players in the sender's world within text_chat_distance blocks, the sender
 * included.
 */
package main.java.com.bowender.speakgot.event;

import main.java.com.bowender.speakgot.config.ConfigFile;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class TchatEvent implements Listener{
    
    /**
     * Read once when the listener is built, so a later config change needs a new instance.
     */
    private int speak_distance = ConfigFile.getConfig().getInt("text_chat_distance");

    @EventHandler
    public void onTchat(AsyncPlayerChatEvent e){
        e.setCancelled(true);
        Player p = e.getPlayer();
        String name =  p.getName();
        
        //Change color of pseudo if is OP
        name = ((p.isOp()) ? ChatColor.RED : ChatColor.WHITE) + name + ChatColor.WHITE;

        String message = "<" + name + "> " + e.getMessage() ;   
        
        //Send message
        for(Player pls : Bukkit.getOnlinePlayers()){
            //If he is in the same world and into distance
            if(pls.getWorld().equals(p.getWorld())
                && pls.getLocation().distance(p.getLocation()) <= speak_distance)
                pls.sendMessage(message);
        }
    }

}
