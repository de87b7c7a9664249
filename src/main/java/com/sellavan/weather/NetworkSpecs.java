/*
 * Holds the server address, numeric API ids mapped to URL paths, and the authorization value
 * shared across the app. requestLogin builds the JSON login body and starts a CallServer with the
 * caller's two Handlers. processLoginResponse later fills authorization from the server's reply,
 * and it stays null until that succeeds.
 */
package com.sellavan.weather;

import android.os.Handler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkSpecs {
    // A run points the app at another server with -Dweather.server=http://host:port
    public static final String serverAddress = System.getProperty("weather.server", "http://203.0.113.10:8285");
    public static final int LOGIN_API = 100;
    public static final int STATION_LIST_API = 101;
    public static final int HOURLY_API = 102;
    public static final int DAILY_API = 103;
    public static final int APP_COMMENT = 104;
    public static final int STATION_COMMENT = 105;

    /**
     * Keyed by the API constants above and filled once by the static block when the class loads,
     * so api.get(LOGIN_API) yields the login path.
     */
    public static final HashMap<Integer, String> api = new HashMap<>();
    static {
        api.put(LOGIN_API, "/api/user/customer/add");
        api.put(STATION_LIST_API, "/api/data/findStations");
        api.put(HOURLY_API, "/api/data/getStationData");
        api.put(DAILY_API, "/api/data/getStationDailyStats");
        api.put(APP_COMMENT, "/api/fb/submit");
        api.put(STATION_COMMENT, "/api/rep/submit");
    }

    public static String authorization;

    public static void requestLogin(Handler started, Handler finished,String forename ,
                                    String familyname, String  phonenumber, String  email){
        JSONObject request = new JSONObject();
        try {
            // The JSON keys differ from the parameter names: familyname is sent as "secondName"
            // and phonenumber as "mobile".
            request.put("firstName", forename);
            request.put("secondName", familyname);
            request.put("mobile", phonenumber);
            request.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // LOGIN_API picks the path from api and is also passed as CallServer's first argument.
        new CallServer(LOGIN_API, started, finished, serverAddress, api.get(LOGIN_API),
                "POST", request.toString(), null ).start();
    }

    public static void processLoginResponse(String login_response){
        try {
            JSONObject response = new JSONObject(login_response);
            // Builds the header as the token type, a space, then the token, for example "Bearer
            // abc"; if either key is missing, authorization keeps its previous value.
            authorization = response.getString("tokenType") + " " + response.getString("accessToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
