/*
 * Plain stand-in for the forecast model behind the app's server: no model can be had here, so each
 * 3-hourly value is a smooth function of the station and the time, in IS units (m, m/s, C, %, Pa).
 * The scales and the sun are computed for real.
 */
package forecastserver;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

final class Forecast {
    final long time;
    final double temperature, humidity, pressure, windSpeed, windDirection, hs, hsMax, tp, waveDirection;

    /** The forecast of a station at a time (epoch ms). */
    Forecast(int stationCode, double latitude, long time) {
        this.time = time;
        double hours = time / 3_600_000.0;
        ZonedDateTime utc = Instant.ofEpochMilli(time).atZone(ZoneOffset.UTC);
        double season = Math.cos(2 * Math.PI * (utc.getDayOfYear() - 200) / 365.25);
        double daily = Math.sin(2 * Math.PI * (hours + 3.5 - 9) / 24);  // warmest in the afternoon
        temperature = round(17 + 9 * season + 4 * daily - 0.6 * (latitude - 37));
        humidity = round(Math.min(100, 70 - 12 * daily + 8 * Math.sin(hours / 19 + stationCode)));
        pressure = round(101300 + 600 * Math.sin(hours / 41 + stationCode));
        windSpeed = round(Math.max(0, 6 + 4 * Math.sin(hours / 9 + stationCode) + 2 * Math.sin(hours / 2.3)));
        windDirection = round(((200 + 90 * Math.sin(hours / 17 + stationCode)) % 360 + 360) % 360);
        hs = round(0.35 + 0.12 * windSpeed + 0.15 * Math.sin(hours / 5 + stationCode));
        hsMax = round(1.6 * hs);
        tp = round(3 + 1.5 * hs);
        waveDirection = round((windDirection + 15) % 360);
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Beaufort number of a wind speed in m/s. */
    static int beaufort(double metresPerSecond) {
        double[] upper = {0.5, 1.5, 3.3, 5.5, 7.9, 10.7, 13.8, 17.1, 20.7, 24.4, 28.4, 32.6};
        int scale = 0;
        while (scale < upper.length && metresPerSecond >= upper[scale])
            scale++;
        return scale;
    }

    /** Douglas sea state of a wave height in m. */
    static int douglas(double metres) {
        double[] upper = {0.001, 0.1, 0.5, 1.25, 2.5, 4, 6, 9, 14};
        int scale = 0;
        while (scale < upper.length && metres >= upper[scale])
            scale++;
        return scale;
    }

    /**
     * Sunrise and sunset (epoch ms) of the UTC day that starts at dayStart, at a place, by the
     * sunrise equation with the sun's upper limb and refraction (-0.833 degrees).
     */
    static long[] sun(long dayStart, double latitude, double longitude) {
        double julianNoon = dayStart / 86_400_000.0 + 2440588.0;
        double n = Math.round(julianNoon - 2451545.0 + 0.0008);
        double meanSolarTime = n - longitude / 360;
        double anomaly = Math.toRadians((357.5291 + 0.98560028 * meanSolarTime) % 360);
        double centre = 1.9148 * Math.sin(anomaly) + 0.02 * Math.sin(2 * anomaly) + 0.0003 * Math.sin(3 * anomaly);
        double eclipticLongitude = Math.toRadians((Math.toDegrees(anomaly) + centre + 180 + 102.9372) % 360);
        double transit = 2451545.0 + meanSolarTime + 0.0053 * Math.sin(anomaly) - 0.0069 * Math.sin(2 * eclipticLongitude);
        double declination = Math.asin(Math.sin(eclipticLongitude) * Math.sin(Math.toRadians(23.4397)));
        double phi = Math.toRadians(latitude);
        double hourAngle = Math.acos((Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(declination))
                / (Math.cos(phi) * Math.cos(declination)));
        double halfDay = Math.toDegrees(hourAngle) / 360;
        return new long[]{toMillis(transit - halfDay), toMillis(transit + halfDay)};
    }

    private static long toMillis(double julianDay) {
        return Math.round((julianDay - 2440587.5) * 86_400_000.0);
    }
}
