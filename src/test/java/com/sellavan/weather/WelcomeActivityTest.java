/*
 * Runs the loading screen that fetches the station list and the current station's forecasts before
 * home opens, and checks what it leaves in the shared Stations fields. The checks cover daily
 * figures consistent with their 3-hourly records, a saved station and unit reused on the next
 * start, dates the server can read under a Persian locale, and a no-answer toast that closes the
 * screen.
 */
package com.sellavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends AppTest {
    @Test
    public void loadsEverythingThenOpensHome() {
        HomeActivity home = home();
        // A first start lists the six stations and uses IS units.
        assertEquals(6, Stations.list.size());
        assertEquals(Utility.Unit.IS, Stations.unit);
        assertTrue(Utility.retrieveStation(home));
        // the period's days and their 3-hourly records, both ends included
        assertEquals(8, Stations.dailyPeriod.size());
        // Eight days of eight records each, plus the record at the closing instant: 8 * 8 + 1 =
        // 65.
        assertEquals(8 * 8 + 1, Stations.hourlyPeriod.size());
        assertEquals(Utility.Time.toMillis(Stations.from), Stations.hourlyPeriod.get(0).unixDate);
        // each day's figures come from its own 3-hourly records
        for (int day = 0; day < 8; day++) {
            // Day d uses records 8*d to 8*d+7. Starting max at 0 is sound because every wind speed
            // is at least 0.
            double max = 0, sum = 0;
            for (ClimateCondition.Hourly hourly : Stations.hourlyPeriod.subList(8 * day, 8 * day + 8)) {
                max = Math.max(max, hourly.windSpeed);
                sum += hourly.windSpeed;
            }
            assertEquals(max, Stations.dailyPeriod.get(day).windMax, 0.001);
            // The average gets the looser tolerance because the daily figure is rounded to
            // hundredths after dividing.
            assertEquals(sum / 8, Stations.dailyPeriod.get(day).windAverage, 0.01);
        }
        assertEquals(1, Stations.hourlyToday.size());
        assertTrue(Stations.today.sunrise.matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void keepsTheSavedStationAndUnit() {
        home();
        // ASTARA, code 17, is saved with OR_PMO, and both fields are cleared so the next start
        // must read them from storage.
        Stations.currentStation = Stations.list.get("ASTARA");
        Stations.unit = Utility.Unit.OR_PMO;
        Utility.saveStation(RuntimeEnvironment.getApplication());
        Stations.currentStation = null;
        Stations.unit = null;
        home();
        assertEquals(17, Stations.currentStation.stationCode);
        assertEquals(Utility.Unit.OR_PMO, Stations.unit);
        // The first record belongs to station 17, so the reload used the saved station and not the
        // default.
        assertEquals(17, Stations.hourlyPeriod.get(0).stationCode);
    }

    @Test
    public void aDeviceWithPersianDigitsSendsDatesTheServerReads() {
        Locale device = Locale.getDefault();
        try {
            // Under this locale, digits may be formatted as Persian. One record for today shows
            // the dates still reached the server in digits its date patterns parse.
            Locale.setDefault(new Locale("fa", "IR"));
            home();
            assertEquals(1, Stations.hourlyToday.size());
        } finally {
            // The default locale is JVM-wide, so it is restored even on failure to keep other
            // tests unaffected.
            Locale.setDefault(device);
        }
    }

    @Test
    public void noAnswerShowsNoResponseAndCloses() {
        // With the server down from the start, loading ends in the no-response toast, the screen
        // finishes and nothing is started.
        serverDown();
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        await(welcome::isFinishing);
        assertEquals(welcome.getString(R.string.welcome_no_server_response), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
