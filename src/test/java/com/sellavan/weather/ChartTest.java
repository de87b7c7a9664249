/*
 * Drives the chart pages through the menu and touch helpers, then checks what each screen shows
 * against the values the app keeps in Stations. The period tests press OK on MenuActivity, hand
 * its result back to HomeActivity and wait on the main looper until the reload fills Stations. A
 * failed reload, forced by taking the server down, must leave the old range in place. The last
 * tests check the hourly pages slot by slot, the temperature bar scaling, and a day whose slots
 * run short.
 */
package com.sellavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.view.LineChartView;

/** Page 1, the period's daily chart, the period screen, and page 2, one day's 3-hourly view. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest extends AppTest {
    /**
     * Reaches page 1 through page 0's menu and fails unless the pager really moved there.
     */
    private static View chart(HomeActivity home) {
        menu(home, R.id.chart);
        assertEquals(1, currentPage(home));
        return page(home, ChartFragment.class);
    }

    /**
     * Selects a point on the chart's first line as a touch would. It then idles the main looper so
     * the listeners' UI updates have run before anything is asserted.
     */
    private static void touch(View root, int chart, int point) {
        ((LineChartView) root.findViewById(chart)).selectValue(new SelectedValue(0, point, SelectedValue.SelectedValueType.LINE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh row for that day from the list's adapter and clicks its index. This works
     * whether or not the row is on screen.
     */
    private static void openDay(View chart, int day) {
        ListView list = chart.findViewById(R.id.point_list);
        list.getAdapter().getView(day, null, list).findViewById(R.id.point_index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chartShowsThePeriodAndHighlightsATouchedDay() {
        HomeActivity home = home();
        View chart = chart(home);
        assertEquals("BANDAR ANZALI", text(chart, R.id.station_daily));
        assertEquals(Stations.from.day + " " + Stations.from.Month + " " + Stations.from.year, text(chart, R.id.from_date_daily));
        assertEquals(Stations.to.day + " " + Stations.to.Month + " " + Stations.to.year, text(chart, R.id.to_date_daily));
        // Only the TextView children are day labels. The default range runs from 3 days back to 4
        // days ahead, so 8 days (−3 through +4) are expected.
        ViewGroup week = chart.findViewById(R.id.container);
        ArrayList<TextView> days = new ArrayList<>();
        for (int i = 0; i < week.getChildCount(); i++)
            if (week.getChildAt(i) instanceof TextView)
                days.add((TextView) week.getChildAt(i));
        assertEquals(8, days.size());
        assertEquals(new SimpleDateFormat("EEE", Locale.ENGLISH).format(Utility.Time.toMillis(Stations.from)), days.get(0).getText().toString());
        assertEquals(8, ((ListView) chart.findViewById(R.id.point_list)).getAdapter().getCount());

        // Touching point 2 must paint only the third day label gold and leave its neighbours in
        // appLight.
        touch(chart, R.id.chart_wind_daily, 2);
        int gold = home.getColor(R.color.gold);
        assertEquals(gold, days.get(2).getCurrentTextColor());
        assertEquals(home.getColor(R.color.appLight), days.get(1).getCurrentTextColor());

        // the pin shows the scale for 3 s on a tap, and keeps it on a long press until the next tap
        View pin = chart.findViewById(R.id.pin), scale = chart.findViewById(R.id.scale_frame);
        pin.performClick();
        assertEquals(View.VISIBLE, scale.getVisibility());
        assertEquals(String.format(Locale.ENGLISH, "%.1f", Utility.getMaxWind()) + "(m/s)", text(chart, R.id.top_label));
        // Idling 4 seconds runs past the 3-second hide after a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, scale.getVisibility());
        pin.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, scale.getVisibility());
        // A long press swaps the pin to its solid drawable while it keeps the scale shown.
        assertEquals(R.drawable.pin_solid, shadowOf(((ImageView) pin).getDrawable()).getCreatedFromResId());
        pin.performClick();
        assertEquals(View.GONE, scale.getVisibility());

        ((ViewPager) chart.findViewById(R.id.chart_viewpager)).setCurrentItem(1);
        assertEquals("Wave Height", text(chart, R.id.chart_type));
        chart.findViewById(R.id.back2current).performClick();
        assertEquals(0, currentPage(home));
    }

    /**
     * set_date starts MenuActivity for a result; screen builds that activity from the pending
     * intent.
     */
    private static MenuActivity periodScreen(HomeActivity home, View chart) {
        chart.findViewById(R.id.set_date).performClick();
        return screen(home, MenuActivity.class);
    }

    /** Picks a range of days from today and presses OK; returns the error shown, if any. */
    private static String pick(MenuActivity period, int fromDays, int toDays) {
        // Each pair holds a picker and its offset in days from today, which is a UTC day because
        // AppTest sets the default zone.
        for (int[] picker : new int[][]{{R.id.from_date, fromDays}, {R.id.to_date, toDays}}) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, picker[1]);
            ((DatePicker) period.findViewById(picker[0])).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        }
        // Resetting first means a null latest dialog proves that this OK press raised no error,
        // not that an earlier one stays on top.
        ShadowDialog.reset();
        period.findViewById(R.id.ok).performClick();
        Dialog error = ShadowDialog.getLatestDialog();
        return error == null ? null : ((TextView) error.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void periodIsCheckedThenReloadsTheChart() {
        HomeActivity home = home();
        View chart = chart(home);
        MenuActivity period = periodScreen(home, chart);
        assertEquals(Stations.from.day, ((DatePicker) period.findViewById(R.id.from_date)).getDayOfMonth());
        // Three refused ranges, each expected to show its own error string; the picker dialog
        // stays open between them.
        assertEquals(home.getString(R.string.menu_activity_type1), pick(period, 0, 1));
        assertEquals(home.getString(R.string.menu_activity_type2), pick(period, 0, 5));
        assertEquals(home.getString(R.string.menu_activity_type3), pick(period, -12, 1));
        // From 2 days back to 2 days ahead is 5 days, and this range is accepted.
        assertNull(pick(period, -2, 2));
        result(home, period);
        // Five days of eight 3-hour slots plus one more gives 41 entries. The hidden progress bar
        // shows the chart has finished redrawing.
        await(() -> Stations.hourlyPeriod.size() == 5 * 8 + 1 && chart.findViewById(R.id.pgs).getVisibility() == View.INVISIBLE);
        assertEquals(5, Stations.dailyPeriod.size());
        assertEquals(Stations.from.day + " " + Stations.from.Month + " " + Stations.from.year, text(chart, R.id.from_date_daily));
        assertEquals(5, ((ListView) chart.findViewById(R.id.point_list)).getAdapter().getCount());

        // a failed reload puts the range back
        Utility.Time from = Stations.from, to = Stations.to;
        // With no server the reload fails. Comparing millis below checks that from and to hold
        // their old values again.
        serverDown();
        period = periodScreen(home, chart);
        assertNull(pick(period, -1, 3));
        result(home, period);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.welcome_no_server_response), ShadowToast.getTextOfLatestToast());
        assertEquals(Utility.Time.toMillis(from), Utility.Time.toMillis(Stations.from));
        assertEquals(Utility.Time.toMillis(to), Utility.Time.toMillis(Stations.to));

        // Cancel must close the screen even after two accepted ranges.
        period = periodScreen(home, chart);
        period.findViewById(R.id.cancel).performClick();
        assertTrue(period.isFinishing());
    }

    @Test
    public void aReloadThatEndsAfterTheUserLeftStillEnds() {
        home();
        // home() primes the saved user and the loaded data. A second HomeActivity is then built
        // under a controller so it can be destroyed while its reload is still pending.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        MenuActivity period = periodScreen(home, chart(home));
        assertNull(pick(period, -1, 3));
        result(home, period);
        controller.pause().stop().destroy();
        // The reload still fills hourlyPeriod after its activity is gone.
        await(() -> Stations.hourlyPeriod.size() == 5 * 8 + 1);
    }

    @Test
    public void oneDayInThreeHourSlots() {
        HomeActivity home = home();
        openDay(chart(home), 1);
        assertEquals(2, currentPage(home));
        View hourly = page(home, HourlyFragment.class);
        // Day 1 of the period. Its slots start at hourlyPeriod index 8, eight slots per day.
        ClimateCondition.Daily day = Stations.dailyPeriod.get(1);
        Utility.Time date = Utility.Time.convertTime(day.date, "UTC", true);
        assertEquals(date.day + " " + date.Month, text(hourly, R.id.date_now));
        assertEquals(day.sunrise, text(hourly, R.id.sunrise_h));
        assertEquals(day.sunset, text(hourly, R.id.sunset_h));
        assertEquals(R.drawable.moon, shadowOf(((ImageView) hourly.findViewById(R.id.time0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.sun3, shadowOf(((ImageView) hourly.findViewById(R.id.time4)).getDrawable()).getCreatedFromResId());
        assertEquals("12", text(hourly, R.id.t12));

        ViewGroup temperatures = (ViewGroup) page(home, HourlyTempratureFragment.class);
        // Nine columns, slots 8 to 16, cover the day from its first slot through the next day's
        // first. Column 0 reads hourlyPeriod.get(8).
        for (int slot = 0; slot < 9; slot++) {
            ViewGroup column = (ViewGroup) temperatures.getChildAt(slot);
            double value = Stations.hourlyPeriod.get(8 + slot).temperature;
            // The label sits in child 1 for a value of zero or above and in child 4 for a negative
            // one.
            ViewGroup label = (ViewGroup) column.getChildAt(value >= 0 ? 1 : 4);
            assertEquals(String.format(Locale.ENGLISH, "%.1f", value), ((TextView) label.getChildAt(0)).getText().toString());
        }

        hourly.findViewById(R.id.next).performClick();
        assertEquals("Humidity", text(hourly, R.id.current_chart));
        // Column 3 of the humidity view matches hourlyPeriod index 11 (8 + 3), truncated to an
        // int.
        ViewGroup humidity = (ViewGroup) ((ViewGroup) page(home, HourlyHumidityFragment.class)).getChildAt(3);
        assertEquals((int) Stations.hourlyPeriod.get(11).humidity + "%", ((TextView) humidity.getChildAt(1)).getText().toString());
        hourly.findViewById(R.id.next).performClick();
        assertEquals("Wind Speed", text(hourly, R.id.current_chart));
        // a tap beside the points before any was picked has no panel to take away
        ((LineChartView) page(home, HourlyWindSpeedFragment.class).findViewById(R.id.chart_wind_hourly)).callTouchListener();
        ((LineChartView) page(home, HourlyWaveHeightFragment.class).findViewById(R.id.chart_wave_hourly)).callTouchListener();
        shadowOf(Looper.getMainLooper()).idle();
        // Point 2 is hourlyPeriod index 10, the third 3-hour slot of the day, hence the expected
        // 06:00 - 09:00.
        touch(page(home, HourlyWindSpeedFragment.class), R.id.chart_wind_hourly, 2);
        View details = hourly.findViewById(R.id.fragment_container);
        assertEquals("06:00 - 09:00", text(details, R.id.pointtime));
        assertEquals(String.format(Locale.ENGLISH, "%.2f", Stations.hourlyPeriod.get(10).windSpeed) + "(m/s)", text(details, R.id.windspeed));
        hourly.findViewById(R.id.next).performClick();
        assertEquals("Wave Height", text(hourly, R.id.current_chart));
        // Point 8 is the day's last, the slot that starts at the next midnight.
        touch(page(home, HourlyWaveHeightFragment.class), R.id.chart_wave_hourly, 8);
        assertEquals("00:00 - tomorrow", text(details, R.id.pointtime_wave));
        hourly.findViewById(R.id.previous).performClick();
        assertEquals("Wind Speed", text(hourly, R.id.current_chart));
        hourly.findViewById(R.id.back2daily).performClick();
        assertEquals(1, currentPage(home));
    }

    @Test
    public void temperatureBarsRunFromTheDaysLowToItsHighBelowZeroToo() {
        ArrayList<ClimateCondition.Hourly> day = new ArrayList<>();
        for (double temperature : new double[] {3, -5, -2}) {
            day.add(new ClimateCondition.Hourly());
            day.get(day.size() - 1).temperature = temperature;
        }
        // The day's low, −5, maps to 0 and its high, 3, to 90. −2 is 3/8 of the way up, so 0.375 ×
        // 90 = 33.75.
        assertEquals(java.util.Arrays.asList(90f, 0f, 33.75f), Utility.getTempWeight(day));
    }

    @Test
    public void dayWithoutEnoughDataGivesNoForecast() {
        HomeActivity home = home();
        View chart = chart(home);
        // Keeping 64 slots (indices 0 to 63) leaves day 7, which needs indices 56 to 64, one slot
        // short.
        Stations.hourlyPeriod = new ArrayList<>(Stations.hourlyPeriod.subList(0, 8 * 7 + 8));
        openDay(chart, 7);
        assertEquals(home.getString(R.string.no_forecast_PointerAdapter), ShadowToast.getTextOfLatestToast());
        // The refused day keeps the user on the chart page.
        assertEquals(1, currentPage(home));
    }
}
