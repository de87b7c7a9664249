/*
 * Plain data holders for one hourly and one daily reading, plus a fixed table from Beaufort force
 * numbers to their names.
 */
package com.sellavan.weather;

import java.util.HashMap;

public class ClimateCondition {
    public static class Hourly{
        public int id;
        public String date;
        public double temperature,humidity;
        public double windSpeed,windDirection;
        public double pressure;
        public double hs,hsMax,tp;
        public double waveDirection;
        public int waveScale,beaufortScale,stationCode;
        public long unixDate;
    }
    /**
     * Daily holds its date as a long, unlike Hourly's string date.
     */
    public static class Daily{
        public long date;
        public double windAverage,windMax,windDirection;
        public int beaufortScale,waveScale;
        public double waveDirection,waveAverage,waveMax;
        public String sunrise,sunset;
    }
    /**
     * Filled once in the static block with keys 0 to 12; looking up any other number returns null,
     * as HashMap.get does for missing keys.
     */
    public static final HashMap<Integer,String> beaufort=new HashMap<>();
    static {
        beaufort.put(0,"Calm");
        beaufort.put(1,"Light Air");
        beaufort.put(2,"Light Breeze");
        beaufort.put(3,"Gentle Breeze");
        beaufort.put(4,"Moderate Breeze");
        beaufort.put(5,"Fresh Breeze");
        beaufort.put(6,"Strong Breeze");
        beaufort.put(7,"Near Gale");
        beaufort.put(8,"Gale");
        beaufort.put(9,"Strong Gale");
        beaufort.put(10,"Storm");
        beaufort.put(11,"Violent Storm");
        beaufort.put(12,"Hurricane");
    }
}
