/*
 * Checks page 0 against the values that Stations holds after home(). It then works the settings
 * panel: time zone, calendar and unit, each expected to redraw the page and stay saved. A unit
 * reload that fails, at its first request or later in its chain, must keep the old unit and data.
 * Further tests step back through the pages, change the device zone, and recreate the activity on
 * page 2.
 */
package com.sellavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Page 0: the current weather and the settings panel; and back through the pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTest {
    /**
     * Adds the offset in minutes to the hour and minute read from the string and wraps past
     * midnight. It writes a 12-hour clock in which 0 stays 00 and 12 stays 12. For example, 14:30
     * plus 210 minutes is 1080 minutes, hour 18, shown as 06:00.
     */
    private static String clock(String utc, int minutesLater) {
        int minutes = Utility.Time.getHour(utc) * 60 + Utility.Time.getMin(utc) + minutesLater;
        int hour = minutes / 60 % 24;
        return String.format(Locale.ENGLISH, "%02d:%02d", hour <= 12 ? hour : hour - 12, minutes % 60);
    }

    @Test
    public void showsTheCurrentWeather() {
        View desktop = page(home(), DesktopFragment.class);
        ClimateCondition.Hourly current = Stations.hourlyToday.get(0);
        assertEquals("BANDAR ANZALI", text(desktop, R.id.station));
        // The page shows the temperature cut to a whole number.
        assertEquals(String.valueOf((int) current.temperature), text(desktop, R.id.temperature));
        assertEquals(ClimateCondition.beaufort.get(current.beaufortScale), text(desktop, R.id.wind_type));
        assertEquals(String.valueOf(current.hs), text(desktop, R.id.wave_height));
        assertEquals(String.format(Locale.ENGLISH, "%.2f", Stations.today.windAverage), text(desktop, R.id.wind_avg));
        assertEquals(clock(Stations.today.sunrise, 0), text(desktop, R.id.sunrise));
        assertEquals(clock(Stations.today.sunset, 0), text(desktop, R.id.sunset));
        int dayLength = Utility.Time.getDayLength(Stations.today.sunrise, Stations.today.sunset);
        // The expected figure is getDayLength's result divided by 60 with integer division.
        assertEquals(String.valueOf(dayLength / 60), text(desktop, R.id.text_day_hrs));
        assertEquals("(m/s)", text(desktop, R.id.wind_speed_unit));
        assertEquals("(m)", text(desktop, R.id.max_wave_height_unit));
        // The year is taken in UTC, the zone AppTest gives the device.
        assertEquals(String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.YEAR)), text(desktop, R.id.year_now));
    }

    @Test
    public void midnightIsAmAndNoonIsPm() {
        View desktop = page(home(), DesktopFragment.class);
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        try {
            // "Local" shows the device's own zone: put the device where it is now midnight, then noon
            TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ENGLISH, "GMT%+d", -utcHour)));
            desktop.findViewById(R.id.local).performClick();
            assertEquals("12", text(desktop, R.id.time_now).substring(0, 2));
            assertEquals("AM", text(desktop, R.id.am_pm));
            // Moving the offset up by 12 hours makes it local noon; at 09 UTC, GMT+3 shows 12 PM.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ENGLISH, "GMT%+d", 12 - utcHour)));
            desktop.findViewById(R.id.local).performClick();
            assertEquals("12", text(desktop, R.id.time_now).substring(0, 2));
            assertEquals("PM", text(desktop, R.id.am_pm));
            // UTC on a device whose own day is still yesterday: the UTC day's name
            TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ENGLISH, "GMT%+d", -utcHour - 1)));
            desktop.findViewById(R.id.utc).performClick();
            SimpleDateFormat dayName = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            dayName.setTimeZone(TimeZone.getTimeZone("UTC"));
            assertEquals(dayName.format(new Date()), text(desktop, R.id.date_today).split(" ")[0]);
        } finally {
            // The default zone is put back so later tests keep the UTC that AppTest set.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void unitChangeReloadsInTheNewUnitAndAFailureKeepsTheOld() {
        HomeActivity home = home();
        View desktop = page(home, DesktopFragment.class);
        double windAverage = Stations.today.windAverage, waveAverage = Stations.today.waveAverage;
        desktop.findViewById(R.id.pmo).performClick();
        await(() -> text(desktop, R.id.wind_speed_unit).equals("(km/h)"));
        // pmo switches wind to km/h, which is 3.6 times m/s, while wave heights stay as they were.
        assertEquals(windAverage * 3.6, Stations.today.windAverage, 0.02);
        assertEquals(waveAverage, Stations.today.waveAverage, 0.01);
        desktop.findViewById(R.id.or_pmo).performClick();
        await(() -> text(desktop, R.id.wave_height_unit).equals("(ft)"));
        // or_pmo gives knots (m/s × 3600 / 1852) and feet (m / 0.3048). The tolerances absorb the
        // server's rounding.
        assertEquals(windAverage * 3600 / 1852, Stations.today.windAverage, 0.02);
        assertEquals(waveAverage / 0.3048, Stations.today.waveAverage, 0.05);
        // Clearing the unit and reading the saved station back proves the unit was stored, not
        // only kept in memory.
        Stations.unit = null;
        Utility.retrieveStation(home);
        assertEquals(Utility.Unit.OR_PMO, Stations.unit);

        serverDown();
        desktop.findViewById(R.id.is).performClick();
        // The bar going away together with a toast marks the end of the failed reload.
        await(() -> desktop.findViewById(R.id.progressbar).getVisibility() == View.GONE && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.welcome_no_server_response), ShadowToast.getTextOfLatestToast());
        assertEquals(Utility.Unit.OR_PMO, Stations.unit);
        assertEquals("(ft)", text(desktop, R.id.wave_height_unit));
    }

    @Test
    public void aUnitChangeRefusedLaterInItsChainKeepsTheDataInTheOldUnit() {
        View desktop = page(home(), DesktopFragment.class);
        double windAverage = Stations.today.windAverage;
        // the server takes today's requests, then refuses the period's
        Utility.Time from = Stations.from;
        // Swapping the range makes the later period request invalid after today's data has already
        // come back.
        Stations.from = Stations.to;
        Stations.to = from;
        desktop.findViewById(R.id.pmo).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("toDate is before fromDate"));
        assertEquals(Utility.Unit.IS, Stations.unit);
        // The wind average must not be left in km/h from the requests that succeeded.
        assertEquals(windAverage, Stations.today.windAverage, 0.001);
    }

    @Test
    public void aReloadThatEndsWhileAnotherPageIsShownStillReports() {
        HomeActivity home = home();
        serverDown();
        page(home, DesktopFragment.class).findViewById(R.id.pmo).performClick();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.welcome_no_server_response), ShadowToast.getTextOfLatestToast());
        assertEquals(Utility.Unit.IS, Stations.unit);
    }

    @Test
    public void timeZoneAndCalendarRedrawAndAreKept() {
        HomeActivity home = home();
        View desktop = page(home, DesktopFragment.class);
        desktop.findViewById(R.id.local).performClick();
        // Iran keeps UTC+3:30 all year
        assertEquals(clock(Stations.today.sunrise, 210), text(desktop, R.id.sunrise));
        assertEquals(clock(Stations.today.sunset, 210), text(desktop, R.id.sunset));
        desktop.findViewById(R.id.hijri_shamsi).performClick();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int shown = Integer.parseInt(text(desktop, R.id.year_now));
        // The Jalali year is the Gregorian year minus 621 or 622, depending on whether Nowruz has
        // passed.
        assertTrue(shown == year - 621 || shown == year - 622);
        assertTrue(text(desktop, R.id.date_today).matches(".* (Farvardin|Ordibehesht|Khordad|Tir|Mordad|Shahrivar|Mehr|Aban|Azar|Day|Bahman|Esfand) \\d+"));

        // The statics are reset before reading back, so the assertions can only pass on saved
        // values.
        Stations.time = "UTC";
        Stations.calenderGregorian = true;
        Utility.retrieveStation(home);
        assertEquals("Asia/Tehran", Stations.time);
        assertFalse(Stations.calenderGregorian);
        // the panel's radios show the kept settings when it opens
        ((SlidingUpPanelLayout) desktop.findViewById(R.id.inferior)).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // The radios are set once the panel opens, so the test waits for that.
        await(() -> ((RadioButton) desktop.findViewById(R.id.local)).isChecked());
        assertTrue(((RadioButton) desktop.findViewById(R.id.hijri_shamsi)).isChecked());
        assertTrue(((RadioButton) desktop.findViewById(R.id.is)).isChecked());
        assertFalse(((RadioButton) desktop.findViewById(R.id.utc)).isChecked());
    }

    @Test
    public void backStepsTowardThePageZeroThenLeaves() {
        HomeActivity home = home();
        menu(home, R.id.chart);
        assertEquals(1, currentPage(home));
        // The row is built straight from the adapter, detached from the list.
        View row = ((android.widget.ListView) page(home, ChartFragment.class).findViewById(R.id.point_list)).getAdapter().getView(0, null, null);
        row.findViewById(R.id.point_index).performClick();
        assertEquals(2, currentPage(home));
        home.onBackPressed();
        assertEquals(1, currentPage(home));
        home.onBackPressed();
        assertEquals(0, currentPage(home));
        // the day's page went, and its charts with it
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            assertFalse(fragment instanceof HourlyTempratureFragment);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aRotatedScreenKeepsItsPageAndGoesOn() {
        home();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        menu(controller.get(), R.id.chart);
        ((ListView) page(controller.get(), ChartFragment.class).findViewById(R.id.point_list)).getAdapter().getView(1, null, null).findViewById(R.id.point_index).performClick();
        // Recreating stands in for a rotation; the pager must come back on page 2 showing the same
        // day.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity home = controller.get();
        assertEquals(2, currentPage(home));
        Utility.Time day = Utility.Time.convertTime(Stations.dailyPeriod.get(1).date, "UTC", true);
        assertEquals(day.day + " " + day.Month, text(page(home, HourlyFragment.class), R.id.date_now));
        // Back to the daily page, back again to page 0, and the menu must still reach the chart
        // afterwards.
        page(home, HourlyFragment.class).findViewById(R.id.back2daily).performClick();
        home.onBackPressed();
        menu(home, R.id.chart);
        assertEquals(1, currentPage(home));
    }
}
