/*
 * Sends one HTTPS request to a route under a base URL that the speakgot.api system property can
 * replace, and parses the first line of a 200 reply as a JSON object. A JSON body makes the
 * request a POST; without one it is a GET. Any other status logs an error and yields null, while
 * I/O and JSON errors are rethrown to the caller.
 */
package main.java.com.bowender.speakgot.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import main.java.com.bowender.speakgot.Main;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchRestApi {

	private String baseURL = System.getProperty("speakgot.api", "https://voice-service.example/api/spigot/"); // -> api root Uri
	private String route;
	
	public FetchRestApi(String route) {
		this.route = route;
	}
	
	
	public JSONObject fetch(JSONObject body) throws Exception {
		try {
			// init new request
	        URL  target = new URL(baseURL+route);
	        // The cast means the base URL must use https.
	        HttpsURLConnection conn = (HttpsURLConnection) target.openConnection();
	        
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// Only connecting is bounded, at 3 seconds.
			conn.setConnectTimeout(3000);
			
			
			if(body != null) {
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				 OutputStreamWriter osr = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
			        osr.write(body.toString());
			        osr.flush();	
			}else conn.setRequestMethod("GET");
			
	        
	        if(conn.getResponseCode() == 200){	        	
	             BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	             // Only the first line is parsed, so the reply must be one line of JSON.
	             return new JSONObject(in.readLine());
	        }
	       
		}catch (IOException | JSONException e) {
			throw e;
		}
		
    	Main.getInstance().getLogger().severe("Cannot login to the server. Invalid hostname in the config file.");
    	return null;
	}



}
