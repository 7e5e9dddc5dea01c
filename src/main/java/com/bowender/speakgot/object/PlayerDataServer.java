/*
 * Builds one JSON payload per update for a player, keyed by each nearby player's name, and updates
 * that player's scoreboard along the way. An in-range neighbour maps to a serialized DataServer
 * with volume data, or to SAME when the distance equals the stored one. Out-of-range and
 * disconnected neighbours are greyed out on the scoreboard with the minimum score. The constructor
 * sends the payload through the socket client unless it is empty and the previous one was too.
 */
package main.java.com.bowender.speakgot.object;

import java.util.HashMap;

import main.java.com.bowender.speakgot.Main;
import main.java.com.bowender.speakgot.scorboard.ScorboardPlayer;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Object to send several DataServe to API
 */
public class PlayerDataServer extends DataObjet {

    private Player p;
    private ScorboardPlayer scorboardPlayer;

    public PlayerDataServer(Player p, HashMap<Player, Double> nearby, ScorboardPlayer scorboardPlayer, boolean lastSendIsEmpty){
        this.p =p;
        this.scorboardPlayer = scorboardPlayer;  
        // Must run before the send check, since isEmpty reads the data this step fills.
        getNearbyPlayer(nearby);
        
        //Data server
        if(!isEmpty() || !lastSendIsEmpty)
            Main.getInstance().getSocketClient().sendServerOnMove(p.getName(), super.getData());
    }
    
    /**
     * Collect DataServer for each nearby player
     * @param nearby
     */
    private void getNearbyPlayer(HashMap<Player, Double> nearby){
        
        boolean fetchSomeone = false;
        
        for(Player pls : nearby.keySet()){ 
            //Check if the player is vanish or has dissconect 
            if(nearby.get(pls) == null){
                // A null distance comes from PlayerServer.disconnectNearby for a player who left,
                // and that entry gets the score Integer.MIN_VALUE.
                scorboardPlayer.editPlayer(ChatColor.GRAY + pls.getName(), Integer.MIN_VALUE);
                continue;
            }
            
            if(pls.isOnline()){
                double distance = PlayerServer.distance(pls.getLocation(), p.getLocation());

                //If he is into distance
                if(distance < PlayerServer.GET_LISTENING_DISTANCE()){

                    //Check if the player has not moved
                    if(nearby.get(pls) != distance){

                        DataServer dataServer = new DataServer(p, pls);
                        
                        super.addData(pls.getName(), dataServer.getData().toString());

                        //Update the scorboard
                        if(dataServer.canListen())
                            scorboardPlayer.editPlayer(ChatColor.GRAY + pls.getName(), 
                                (int)Math.round(distance));
                        else
                            scorboardPlayer.editPlayerSneaking(ChatColor.GRAY + pls.getName() , 
                                (int)Math.round(distance));
                        
                        fetchSomeone = true;
                    }
                    else{
                        super.addData(pls.getName(), "SAME");
                        
                        fetchSomeone = true;
                    }
                }
                else{ 
                    if(scorboardPlayer.hasPlayer(ChatColor.GRAY + pls.getName()))          
                        scorboardPlayer.editPlayer(ChatColor.GRAY + pls.getName(), Integer.MIN_VALUE);       
                }
            }
        }
        if(!fetchSomeone)
            scorboardPlayer.setEmptyPlayers(true);
    }

    public boolean isEmpty(){
        return super.getData().length() == 0;
    } 
}
