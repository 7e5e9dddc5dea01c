/*
 * When a tracked player teleports, adds them to the nearby map of every tracked player within 1.75
 * times the listening distance of the destination. It then rebuilds the teleporter's own nearby
 * map.
 */
package main.java.com.bowender.speakgot.event;

import main.java.com.bowender.speakgot.Main;
import main.java.com.bowender.speakgot.object.PlayerServer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;

public class MoveEvent implements Listener {
    
    @EventHandler
    public void onTeleport(PlayerTeleportEvent e){
        //Do not find
        if(!Main.getInstance().hasPlayer(e.getPlayer()))
            return;


        for(Player pls : Main.getInstance().getAllPlayer().keySet()){
            //If his near (1.75x listening_distance)
            if(PlayerServer.distance(pls.getLocation(), e.getTo()) < (PlayerServer.GET_LISTENING_DISTANCE() * 1.75))
                Main.getInstance().getPlayer(pls).addNearby(e.getPlayer());
        }
        Main.getInstance().getPlayer(e.getPlayer()).updateNearbyPlayer();
    }
}
