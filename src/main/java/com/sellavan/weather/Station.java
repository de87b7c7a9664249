/*
 * Serializable record describing one station, with its names, codes, coordinates, water flag and
 * grid strings, so it can go into Intents or Bundles.
 */
package com.sellavan.weather;

import java.io.Serializable;

public class Station implements Serializable {
    public int id;
    public String EName;
    public String FName;
    public int stationCode;
    public int areaCode;
    public double latitude;
    public double longitude;
    public boolean inWater;
    public String wrfCode;
    public String ww3lon;
    public String ww3lat;
}
