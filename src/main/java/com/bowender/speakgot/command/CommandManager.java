/*
 * Handles the speakgot command for players only, and ignores console senders. Without a token the
 * player is told and the whole plugin state is reset. An operator running reload gets the config
 * reloaded and the scoreboards rebuilt. Otherwise a player allowed by permission gets an
 * asynchronous request asking the remote API to authorize their name, and the outcome is reported
 * in chat.
 */
package main.java.com.bowender.speakgot.command;

import main.java.com.bowender.speakgot.Main;
import main.java.com.bowender.speakgot.scorboard.ScorboardPlayer;
import main.java.com.bowender.speakgot.utils.FetchRestApi;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.json.JSONObject;

public class CommandManager implements CommandExecutor{

    @Override
    public boolean onCommand(CommandSender sender, Command command, 
    String label, String[] args) {
        
        //Check is he is not CONSOLE
        if (!(sender instanceof Player)){
            return true;
        }

        Player p = (Player) sender;
        
        //Check if user is login
        if(Main.getInstance().getToken() == null){
            p.sendMessage(ChatColor.RED + "Speakgot -> Cannot login to the server. You can try again.");
            // The connection object is re-created right away, so a later attempt may find a token.
            Main.getInstance().resetPluginAsyncStart();
            return true;
        }

        //Give new link or reload if is Admine
        if(p.isOp() && args.length >= 1 && args[0].equalsIgnoreCase("reload")){
            p.sendMessage(ChatColor.YELLOW + "Speakgot has reload");
            Main.getInstance().reloadConfig();
            // Scoreboards are rebuilt for every online player unless the reloaded display setting
            // is OFF, compared case-insensitively.
            if(!ScorboardPlayer.CONFIG_SCORBOARD_DISPLAY().equalsIgnoreCase("OFF"))
                for(Player pls : Bukkit.getOnlinePlayers())
                    new ScorboardPlayer(pls, false); 
        }
        //Check for permisso
        else if(p.isOp() || !p.hasPermission("speakgot.disable") || p.hasPermission("speakgot.enable")){
            // The HTTP call runs off the main thread so a slow API does not stall the server. The
            // player object is captured by the lambda.
            Bukkit.getScheduler().runTaskAsynchronously(Main.getInstance(), () -> {
                
                try {
                    JSONObject json = new JSONObject();
                    json.put("token", Main.getInstance().getToken() );
                    json.put("pseudo", p.getName());
                    
                    FetchRestApi request = new FetchRestApi("playerAuth");
                    
                    JSONObject result = request.fetch(json);
                    if(result.getBoolean("result")){
                        p.sendMessage(ChatColor.YELLOW + "You can now login to the site:");
                    }
                    else
                        p.sendMessage(ChatColor.YELLOW + "You have probably already requested it, try logging on to:");
                    
                    p.sendMessage(ChatColor.GRAY + "https://speakgot.com");    
                }

                //If can't connect
                catch (Exception e) {
                    p.sendMessage(ChatColor.RED + "Cannot connect to the server");
                }
                
            });
        }

        //Nop permission
        else{
            p.sendMessage(ChatColor.YELLOW + "You do not have permission to join the procimity voice chat");
        }
        
        return true;
    }
}
