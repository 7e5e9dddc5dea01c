package main.java.com.bowender.speakgot.object;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.json.JSONException;

public class DataServer extends DataObjet {

    private Player p;
    private Player other;
    private double volume;
    private double distance;

    
    public DataServer(Player p, Player other){
        this.volume = 1;
        this.distance = -1;
        this.p = p;
        this.other = other;

        // Centre distance minus 0.4; for example, 10 blocks apart gives 9.6.
        this.distance = p.getLocation().distance(other.getLocation()) -  0.4;        

        // Order matters: onWater may set effect to WATER, which onSneak checks. Without
        // whispering, with listening_distance 20 and distance 5: 5/20 = 0.25, so volume = 1 -
        // sqrt(0.25) = 0.5. Any distance beyond 20 gives a negative volume.
        calculVolume();
        onWater();
        onSneak();

        this.addData("volume", volume +"");
    }

    /**
     * Calcul the volume y = 1 - sqrt(x/n)
     */
    private void calculVolume(){
        //If can wisper
        if(PlayerServer.CAN_WISPERING()
            && other.isSneaking() && !other.isFlying()){
            if(distance < PlayerServer.GET_WISPERING_DISTANCE()){
                // Example with whispering distance 4, division 2 and distance 2: 2/4 = 0.5, then
                // /2 = 0.25, so the final volume is 0.5. Outside the range, -1 makes the square
                // root NaN, which canListen rejects.
                volume = distance / PlayerServer.GET_WISPERING_DISTANCE() ;
                volume/=  PlayerServer.GET_WISPERING_DIVISION();
                // onWater may overwrite this with WATER.
                this.addData("effect", "SNEAKING" );
            }
            else
                volume = -1;
        }
        //If not possible to whisper
        else
            volume = distance  / PlayerServer.GET_LISTENING_DISTANCE();
        
        //Calcul the vlume with square root
        volume = 1 - Math.sqrt(volume);
    }

    /**
     * Calcul the volume if player is in water
     */
    private void onWater(){
        if(PlayerServer.CAN_LIQUIDE_SPEAK()){
            // Being in a liquid is decided by the block at head height: 1.5 up, or 1 up while
            // sneaking. Lava counts the same as water.
            boolean isOnWater = isOnLiquide(p, Material.WATER) || isOnLiquide(p, Material.LAVA);

            //If other or player is in liquid
            if(isOnLiquide(other, Material.WATER) ||
                isOnLiquide(other, Material.LAVA) || isOnWater){
                this.addData("effect", "WATER" );

                //Divide the volume
                volume /= PlayerServer.GET_LIQUIDE_DIVISION();
                
                if(isOnWater)
                    p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(
                            ChatColor.YELLOW + "You are in a liquid, your volume is reduced"));
            }
        }
    }

    /**
     * Calcul the volume if other player is on crouch and if both players are not in a liquid
     */
    private void onSneak(){
        try {
            // A sneaking speaker is divided again here, even after the whisper branch of
            // calculVolume.
            if(getData().optString("effect") != "WATER" && getData().optString("effect") != "LAVA" && other.isSneaking() ){
                volume /=PlayerServer.GET_WISPERING_DIVISION();
                other.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(
                    ChatColor.YELLOW + "You are currently sneaking, only players close to you can hear"));
            }
        } catch (JSONException e) {}
    }

    /**
     * Check if the player is in liquid
     * @param player player to check
     * @param material to check
     * @return true if is in
     */
    private boolean isOnLiquide(Player player, Material material){
        //If player Collide with liquide
        return player.getLocation().add(0, 1.5, 0).getBlock().getType() == material ||
            //Or if player is accroupi in liquide 
            (player.isSneaking() && player.getLocation().add(0, 1, 0).getBlock().getType() == material);
    }

    /**
     * Check if is possible to hear player
     * @return True if it can be listened to
     */
    public boolean canListen(){
        // Both NaN and zero return false.
        return volume > 0;
    }
}
