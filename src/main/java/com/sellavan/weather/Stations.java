/*
 * Holds app-wide static weather state (the station map, the selected station, the unit, the
 * from/to window and the fetched daily and hourly lists) and sends JSON requests to the server
 * through CallServer. It also parses the server's JSON arrays back into Station and
 * ClimateCondition objects. Each request method picks the station code from currentStation, then
 * from Utility.retrieveStation, and falls back to code 16. Results return through the supplied
 * Handlers. The process methods turn response text into objects. The station list must be parsed
 * into list before setCurrentStation can find a station by name.
 */
package com.sellavan.weather;

import android.content.Context;
import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stations {
    /**
     * Keyed by the upper-cased English name set in processStationListResponse, so lookups must use
     * that form.
     */
    public static HashMap<String,Station> list = new HashMap<>();                               //all stations
    public static ArrayList<ClimateCondition.Daily> dailyPeriod = new ArrayList<>();                        //selectedDateClimateConditions in period daily
    /**
     * Day after `to`, recomputed on each requestPeriodHourly call.
     */
    private static Utility.Time toPlus;
    public static ArrayList<ClimateCondition.Hourly> hourlyPeriod = new ArrayList<>();                      //selectedDateClimateConditions in period hourly
    public static Station currentStation ;                                                      //current selected station
    public static ClimateCondition.Daily today;
    public static ArrayList<ClimateCondition.Hourly> hourlyToday ;
    public static Utility.Unit unit ;
    public static boolean calenderGregorian = true;
    public static String time = "UTC";
    public static int currentlySelectedIndex;
    /**
     * Request ids passed to CallServer instead of DAILY_API/HOURLY_API. Period queries reuse the
     * same endpoints, so these ids let a period response be told apart from a today response.
     */
    public static final int DAILY_PERIOD_API = 104;
    public static final int HOURLY_PERIOD_API = 105;
    /**
     * Default window runs from three days before to four days after class load, and is evaluated
     * only once. The int product 3*24*3600*1000 = 259,200,000 (and 345,600,000 for four days)
     * stays below the int limit, so there is no overflow before the long subtraction or addition.
     */
    public static Utility.Time from = Utility.Time.convertTime(System.currentTimeMillis() -3 * 24 * 3600 * 1000);
    public static Utility.Time to = Utility.Time.convertTime(System.currentTimeMillis() + 4 * 24 * 3600 * 1000);
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final int delta = 24 * 3600 * 1000;
    /**
     * A name missing from list sets currentStation to null, and requestCurrentDate then falls
     * through to Utility.retrieveStation or the code 16 default.
     */
    public static void setCurrentStation(Context context, String stationName, Handler response, Handler error) {
        currentStation = list.get(stationName);
        requestCurrentDate(context,response,error);
    }
    /**
     * GET with an empty body; the reply is passed to processStationListResponse's caller through
     * the handlers.
     */
    public static void requestStationList (Handler response, Handler error) {
        new CallServer (NetworkSpecs.STATION_LIST_API, response,error,NetworkSpecs.serverAddress, NetworkSpecs.api.get(NetworkSpecs.STATION_LIST_API),"GET","",NetworkSpecs.authorization).start();
    }
    /**
     * Asks for a single day's daily record: fromDate and toDate are both today, formatted yyyyMMdd
     * in the device's default time zone.
     */
    public static void requestCurrentDate(Context context, Handler response, Handler error) {
        String date = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
        JSONObject params = new JSONObject();
        try {
            // The middle branch reads currentStation right after Utility.retrieveStation returns
            // true, so it relies on that call having set currentStation.
            if (currentStation!=null)
                params.put("stationCode",currentStation.stationCode);
            else if (Utility.retrieveStation(context))
                params.put("stationCode",currentStation.stationCode);
            else
                params.put("stationCode",16);

            params.put("fromDate",date);
            params.put("toDate",date);
            // If no unit is set, Utility.retrieveStation may restore one. Otherwise IS is assigned
            // to the static unit, so later requests reuse it. With no stored station,
            // retrieveStation can run twice in one call, once here and once above.
            if (unit!=null)
                params.put("unit",unit.toString());
            else if (Utility.retrieveStation(context))
                if (unit!=null)
                    params.put("unit",unit.toString());
                else
                    params.put("unit",(unit = Utility.Unit.IS).toString());
            else
                params.put("unit",(unit = Utility.Unit.IS).toString());
        } catch (JSONException e) {e.printStackTrace(); }

        // Tagged with DAILY_API, so the response handler treats it as today's record, not a
        // period.
        new CallServer (NetworkSpecs.DAILY_API, response ,error,NetworkSpecs.serverAddress, NetworkSpecs.api.get(NetworkSpecs.DAILY_API),"GET",params.toString(),NetworkSpecs.authorization).start();
    }
    public static void requestCurrentHourly(Context context, Handler response, Handler error) {
        // The digits 0000 are not pattern letters, so they are emitted literally after the date,
        // giving a yyyyMMdd value followed by 0000 for the day's first hour.
        String date = new SimpleDateFormat("yyyyMMdd0000", Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
        JSONObject params = new JSONObject();

        try {
            if (currentStation!=null)
                params.put("stationCode",currentStation.stationCode);
            else if(Utility.retrieveStation(context))
                params.put("stationCode",Stations.currentStation.stationCode);
            else
                params.put("stationCode",16);

            // Same value for both ends, so the server is asked for today's hourly data from that
            // start stamp.
            params.put("fromDate",date);
            params.put("toDate",date);

            if (unit!=null)
                params.put("unit",unit.toString());
            else if (Utility.retrieveStation(context))
                if (unit!=null)
                    params.put("unit",unit.toString());
                else
                    params.put("unit",(unit = Utility.Unit.IS).toString());
            else
                params.put("unit",(unit = Utility.Unit.IS).toString());
        } catch (JSONException e) {e.printStackTrace(); }
        new CallServer (NetworkSpecs.HOURLY_API, response,error,NetworkSpecs.serverAddress, NetworkSpecs.api.get(NetworkSpecs.HOURLY_API),"GET",params.toString(),NetworkSpecs.authorization).start();
    }
    /**
     * Requests daily records across the static from/to window. Month and day are zero-padded, so
     * month 3 and day 7 become "03" and "07" after the year.
     */
    public static void requestPeriodDaily(Context context, Handler response, Handler error) {
        JSONObject params = new JSONObject();
        String date0 = "" + from.year + String.format(Locale.ENGLISH, "%02d", from.month) + String.format(Locale.ENGLISH, "%02d", from.day) ;
        String date1 = "" + to.year + String.format(Locale.ENGLISH, "%02d", to.month) + String.format(Locale.ENGLISH, "%02d", to.day) ;
        try {
            // Unlike the today requests, this puts the Unit object itself under "unit" rather than
            // its toString.
            if (currentStation!=null) {
                params.put("stationCode",currentStation.stationCode);
                params.put("unit",unit);
            }
            else if(Utility.retrieveStation(context)) {
                params.put("stationCode",Stations.currentStation.stationCode);
                params.put("unit",unit);
            }
            else {
            // The fallback sends the literal "IS" without storing it in the static unit.
            params.put("stationCode",16);
            params.put("unit","IS");
            }
            params.put("fromDate",date0);
            params.put("toDate",date1);
        } catch (JSONException e) {e.printStackTrace(); }

        // Uses the daily endpoint but the DAILY_PERIOD_API id, so the reply can be routed to the
        // period list.
        new CallServer (DAILY_PERIOD_API, response ,error,NetworkSpecs.serverAddress, NetworkSpecs.api.get(NetworkSpecs.DAILY_API),"GET",params.toString(),NetworkSpecs.authorization).start();
    }
    /**
     * Requests hourly records across the window, extended by one day at the end.
     */
    public static void requestPeriodHourly(Context context, Handler response, Handler error) {
        JSONObject params = new JSONObject();
        String date0 = "" + from.year + String.format(Locale.ENGLISH, "%02d", from.month) + String.format(Locale.ENGLISH, "%02d", from.day) ;
        // Moving the end one day past `to` makes the midnight stamp fall at the start of the next
        // day, so all hours of `to` fall inside the range. For example, if `to` is day 10, toPlus
        // is day 11 and toDate ends in day 11 plus "0000".
        toPlus = Utility.Time.convertTime(Utility.Time.toMillis(to) + delta);
        String date1 = "" + toPlus.year + String.format(Locale.ENGLISH, "%02d", toPlus.month) + String.format(Locale.ENGLISH, "%02d", toPlus.day) ;
        try {
            if (currentStation!=null) {
                params.put("stationCode", currentStation.stationCode);
                params.put("unit",unit);
            }
            else if(Utility.retrieveStation(context)) {
                params.put("stationCode", Stations.currentStation.stationCode);
                params.put("unit",unit);
            }
            else {
                params.put("stationCode", 16);
                params.put("unit","IS");
            }

            // Appending "0000" matches the yyyyMMdd0000 form used by requestCurrentHourly.
            params.put("fromDate", date0 + "0000");
            params.put("toDate", date1 + "0000");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Hourly endpoint with the HOURLY_PERIOD_API id.
        new CallServer (HOURLY_PERIOD_API, response,error,NetworkSpecs.serverAddress, NetworkSpecs.api.get(NetworkSpecs.HOURLY_API),"GET",params.toString(),NetworkSpecs.authorization).start();
    }
    /**
     * Adds stations to list without clearing it. Entries with the same upper-cased English name
     * overwrite earlier ones. If a JSONException occurs mid-array, the stations already added stay
     * in list. Missing or null fields get defaults: 0 for numbers, "" for text, false for
     * isInWater.
     */
    public static void processStationListResponse(String serverResponse) {
        try {
            JSONArray root = new JSONArray(serverResponse);
            int size = root.length();
            for (int i=0; i< size; i++) {
                Station station = new Station();
                JSONObject jStation = root.getJSONObject(i);
                station.id = jStation.isNull("id") ? 0 : jStation.getInt("id");
                station.areaCode = jStation.isNull("areaCode") ? 0 : jStation.getInt("areaCode");
                station.stationCode = jStation.isNull("stationCode") ? 0 : jStation.getInt("stationCode");
                station.EName = jStation.isNull("englishName") ? "" : jStation.getString("englishName").toUpperCase();
                station.FName = jStation.isNull("persianName") ? "" : jStation.getString("persianName");
                // -100.0 lies outside any real latitude or longitude, so a missing coordinate can
                // be told apart from a real one.
                station.longitude = jStation.isNull("logintude") ? -100.0 : jStation.getDouble("logintude");
                station.latitude = jStation.isNull("latitude") ? -100.0 : jStation.getDouble("latitude");
                station.wrfCode = jStation.isNull("wrfCode") ? "" : jStation.getString("wrfCode");
                station.ww3lat = jStation.isNull("ww3Lat") ? "" : jStation.getString("ww3Lat");
                station.ww3lon = jStation.isNull("ww3Lon") ? "" : jStation.getString("ww3Lon");
                station.inWater = jStation.isNull("isInWater") ? false : jStation.getBoolean("isInWater");
                list.put(station.EName,station);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a fresh list and leaves the static fields untouched; the caller decides where to
     * store it. Any parse error discards the entries already read and returns an empty list. Null
     * fields default to 0 or "".
     */
    public static ArrayList<ClimateCondition.Daily> processDateResponse(String serverResponse) {
        ArrayList<ClimateCondition.Daily> tempList = new ArrayList<>();
        try {
            JSONArray root = new JSONArray(serverResponse);
            int size = root.length();
            for (int i=0; i< size; i++) {
                ClimateCondition.Daily daily = new ClimateCondition.Daily();
                JSONObject jClimate = root.getJSONObject(i);
                // Read as a long, unlike the hourly parser, which keeps both a long unixDate and a
                // string date.
                daily.date = jClimate.isNull("date") ? 0 : jClimate.getLong("date");
                daily.waveScale = jClimate.isNull("waveScale") ? 0 : jClimate.getInt("waveScale");
                daily.beaufortScale= jClimate.isNull("beaufortScale") ? 0 : jClimate.getInt("beaufortScale");
                daily.waveMax = jClimate.isNull("waveMax") ? 0 : jClimate.getDouble("waveMax");
                daily.waveDirection = jClimate.isNull("waveDirection") ? 0 : jClimate.getDouble("waveDirection");
                daily.waveAverage = jClimate.isNull("waveAvg") ? 0 : jClimate.getDouble("waveAvg");
                daily.windMax = jClimate.isNull("windMax") ? 0 : jClimate.getDouble("windMax");
                daily.windDirection = jClimate.isNull("windDirection") ? 0 : jClimate.getDouble("windDirection");
                daily.windAverage = jClimate.isNull("windAvg") ? 0 : jClimate.getDouble("windAvg");
                daily.sunrise = jClimate.isNull("sunrise") ? "" : jClimate.getString("sunrise");
                daily.sunset = jClimate.isNull("sunset") ? "" : jClimate.getString("sunset");
                tempList.add(daily);
            }
            return  tempList;
        } catch (JSONException e) {
            e.printStackTrace();
            return  new ArrayList<ClimateCondition.Daily> (); }
    }
    /**
     * Same pattern as processDateResponse, but a parse error returns the entries read before the
     * failure rather than an empty list.
     */
    public static ArrayList<ClimateCondition.Hourly> processHourlyResponse (String serverResponse) {
        ArrayList<ClimateCondition.Hourly> tempList = new ArrayList<>();
        try {
            JSONArray root = new JSONArray(serverResponse);
            int size = root.length();
            for (int i=0; i< size; i++) {
                ClimateCondition.Hourly hourly = new ClimateCondition.Hourly();
                JSONObject jObject = root.getJSONObject(i);
                hourly.id = jObject.isNull("id") ? 0 : jObject.getInt("id");
                hourly.stationCode = jObject.isNull("stationCode") ? 0 : jObject.getInt("stationCode");
                hourly.beaufortScale = jObject.isNull("beaufortScale") ? 0 : jObject.getInt("beaufortScale");
                hourly.waveScale = jObject.isNull("waveScale") ? 0 : jObject.getInt("waveScale");
                hourly.temperature = jObject.isNull("temperature") ? 0 : jObject.getDouble("temperature");
                hourly.humidity = jObject.isNull("humidity") ? 0 : jObject.getDouble("humidity");
                hourly.pressure = jObject.isNull("pressure") ? 0 : jObject.getDouble("pressure");
                hourly.windSpeed = jObject.isNull("windSpeed") ? 0 : jObject.getDouble("windSpeed");
                hourly.windDirection = jObject.isNull("windDirection") ? 0 : jObject.getDouble("windDirection");
                hourly.hs = jObject.isNull("hs") ? 0 : jObject.getDouble("hs");
                hourly.waveDirection = jObject.isNull("waveDirection") ? 0 : jObject.getDouble("waveDirection");
                hourly.tp = jObject.isNull("tp") ? 0 : jObject.getDouble("tp");
                hourly.hsMax = jObject.isNull("hsMax") ? 0 : jObject.getDouble("hsMax");
                // Both the numeric unixDate and the textual date are kept; each defaults
                // independently when null.
                hourly.unixDate = jObject.isNull("unixDate") ? 0 : jObject.getLong("unixDate");
                hourly.date = jObject.isNull("date") ? "" : jObject.getString("date");
                tempList.add(hourly);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on both success and failure, so the result is never null; malformed input yields
        // an empty or partial list.
        return  tempList;
    }
}
