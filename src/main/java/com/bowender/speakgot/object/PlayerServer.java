package main.java.com.bowender.speakgot.object;

import java.util.HashMap;

import main.java.com.bowender.speakgot.Main;
import main.java.com.bowender.speakgot.config.ConfigFile;
import main.java.com.bowender.speakgot.scorboard.ScorboardPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Per-player state, created when a player is added to Main's map.
 */
public class PlayerServer {

    private HashMap<Player, Double> nearby;
    private Player p;
    private int askCount;
    private ScorboardPlayer scorboardPlayer;
    /**
     * True when the last PlayerDataServer had no entries. It is left unchanged while nearby is
     * empty.
     */
    private boolean lastSendIsEmpty;

    public PlayerServer(Player p){
        this.p =p;
        this.nearby = new HashMap<Player, Double>();
        this.askCount = 0;
        this.lastSendIsEmpty = false;

        scorboardPlayer = new ScorboardPlayer(p, true);
        // This player is not in Main's map yet, so the loop below reaches only others and adds
        // this player to their nearby maps.
        updateNearbyPlayer();
        
        //Add to his nearby
        for(Player pls : Main.getInstance().getAllPlayer().keySet()){
            //If he is into distance
            if(distance(pls.getLocation(), this.p.getLocation()) < (PlayerServer.GET_LISTENING_DISTANCE() * 1.75))
                Main.getInstance().getPlayer(pls).addNearby(this.p);
        }
    }

    /**
     * Add it to nearby's player
     * @param nearbyPlayer
     */
    public void addNearby(Player nearbyPlayer){
        // The stored distance is what PlayerDataServer compares against to detect a player who has
        // not moved.
        this.nearby.put(nearbyPlayer, distance(nearbyPlayer.getLocation(), p.getLocation()));
    }

    /**
     * Delete all mention of the person
     */
    public void disconnect(){
        // The pls != p guard skips this player itself, and hasPlayer skips anyone no longer
        // registered.
        for(Player pls : this.nearby.keySet())
            if(pls != p && Main.getInstance().hasPlayer(pls))
                Main.getInstance().getPlayer(pls).disconnectNearby(p);
    }

    /**
     * Delete from nearby's player
     * @param nearbyPlayer
     */
    private void disconnectNearby(Player nearbyPlayer){
        // replace keeps the key with a null value, so the next send hides that scoreboard line. If
        // the key is absent, nothing is added.
        this.nearby.replace(nearbyPlayer, null);
    }

    /**
     * Update his nearby player
     */
    public void updateNearbyPlayer(){
        // A fresh map drops the null markers and anyone who has left the radius.
        this.nearby = new HashMap<Player, Double>();
        for(Player pls : Main.getInstance().getAllPlayer().keySet()){

            //Distance with the joueurs
            double distance =  distance(pls.getLocation(), p.getLocation());

            //If he is into distance
            if(pls != p && distance < (PlayerServer.GET_LISTENING_DISTANCE() * 1.75))
                nearby.put(pls, distance);
        }
    }

    /**
     * Distance between two locations, infinite if they are in different worlds
     */
    public static double distance(Location a, Location b){
        // Players in different worlds get infinity, which fails every distance check.
        return a.getWorld().equals(b.getWorld()) ? a.distance(b) : Double.POSITIVE_INFINITY;
    }

    public ScorboardPlayer getScorboard(){
        return scorboardPlayer;
    }

    /**
     * Send the nearby players data to the server
     */
    public void fetchData(){
        //Refresh the nearby players every 10 calls
        if(askCount >= 10){
            // askCount starts at 0, so the first rebuild happens on the 11th call and then on
            // every tenth call after that.
            askCount = 0;
            updateNearbyPlayer();
        }

        //Do not send info if the nearby's player is empty
        if(nearby.size() > 0)
            lastSendIsEmpty = new PlayerDataServer(p, nearby, scorboardPlayer, lastSendIsEmpty).isEmpty();
        else
            scorboardPlayer.setEmptyPlayers(true);
        askCount++;
    }
    

    ///CONFIG
    
    public static int GET_LISTENING_DISTANCE(){
        // Config getters read on every call, so a reload takes effect at once. With
        // listening_distance 20, players are tracked up to 35 blocks away.
        return ConfigFile.getConfig().getInt("listening_distance");
    }
    
    public static boolean CAN_WISPERING(){
        return ConfigFile.getConfig().getBoolean("whispering");
    }

    public static int GET_WISPERING_DISTANCE(){
        return ConfigFile.getConfig().getInt("whispering_listening_distance");
    }

    public static double GET_WISPERING_DIVISION(){
        return ConfigFile.getConfig().getDouble("whispering_voice_division");
    }
    
    public static boolean CAN_LIQUIDE_SPEAK(){
        return ConfigFile.getConfig().getBoolean("liquid_voice_reduction");
    }

    public static double GET_LIQUIDE_DIVISION(){
        return ConfigFile.getConfig().getDouble("liquid_voice_division");
    }
}
