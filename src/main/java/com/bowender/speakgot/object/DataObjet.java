package main.java.com.bowender.speakgot.object;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object to get information for round
 */
abstract class DataObjet {

    /**
     * Object to send 
     */
    private JSONObject data;

    public DataObjet(){
        this.data = new JSONObject();
    }

    /**
     * Add data on object 
     * @param key name of variable
     * @param value value associate
     */
    protected void addData(String key, String value){
        // A JSONException is swallowed, so a rejected entry is silently absent from data.
        try {
            data.put(key, value);
        } catch (JSONException e) {
            
        }
    }

    /**
     * Returns the live object, so changes to it change what is sent.
     */
    public JSONObject getData(){
        return data;
    }
}
