/*
 * Shows the current weather for the selected station on a home page: clock and date, temperature,
 * wind and wave readings, sunrise and sunset, and the units in use. All values are read from
 * static state in Stations (unit, time zone, calendar flag, current station and today's records)
 * and drawn by updateView, while a one-second timer keeps the clock moving. A popup menu and radio
 * buttons in a sliding panel change the unit, time zone and calendar. Time zone and calendar
 * changes redraw and save at once, but a unit change starts a chain of requests whose results come
 * back through the finalizer handler on the main thread. Each step asks for the next, and only the
 * last one publishes new data into Stations.
 */
package com.sellavan.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Must be built with the ViewPager that holds it, because the chart entry in the menu turns that
 * pager. Views are looked up once in onCreateView and kept in fields, and every listener, handler
 * and updateView writes to them, so none of these may run before that lookup.
 */
public class DesktopFragment extends Fragment {
    /**
     * Set in onCreateView from getActivity(). It is the Context for toasts, intents, resources and
     * the save calls.
     */
    private Activity activity;
    /**
     * The unit of the data on screen: set when the page is drawn, after each reload that succeeds
     * and before a unit change. Every failed reload writes it back into Stations.unit, so a failed
     * request leaves the display in the units it shows.
     */
    private Utility.Unit prevUnit;
    /** A reload's data, kept until its last request succeeds. */
    private ClimateCondition.Daily newToday;
    /**
     * Held from the current-hourly step until the last step of a reload stores it in
     * Stations.hourlyToday.
     */
    private ArrayList<ClimateCondition.Hourly> newHourlyToday;
    /**
     * Held from the daily-period step until the last step stores it in Stations.dailyPeriod.
     */
    private ArrayList<ClimateCondition.Daily> newDailyPeriod;
    private TextView temperature, windType, currentStation, date, ctime, year, am_pm;
    /**
     * time is the present moment in the zone named by Stations.time and the chosen calendar,
     * rebuilt on each tick and each redraw. utc_time is the same moment in UTC and is passed to
     * the sunrise and sunset conversion.
     */
    private Utility.Time time, utc_time;
    private ViewPager viewPager;
    private ImageView windIcon, dragDown, menuIcon;
    private View indicator, miscellaneous, menu;
    private ProgressBar progressBar;
    /**
     * The menu button toggles on this flag: false shows the popup and true dismisses it.
     */
    private boolean popupShowing = false;
    private RadioButton PMO_radio, OR_PMO_radio, IS_radio,
            localTime, utcTime, gregorian, shamsi;
    private TextView dayLength_h, dayLength_m, temp, windSpeed, windDir,
            am_pm_r, am_pm_s, sunrise, sunset, humidity, pressure, windAvg, maxWind,
            waveHeight, waveDir, waveHeightAvg, waveHeightMax, beaufort, windSpeedUnit, windAvgUnit,
            windMaxSpeedUnit, waveHeightUnit, waveAvgUnit, waveMaxHeightUnit;
    private ArrayAdapter<String> adapter;
    private ImageView windArrow, waveArrow;
    private SlidingUpPanelLayout slidingPanelTop, slidingPanelBottom;
    /**
     * 100,000,000 ms gives about 27.8 hours of one-second ticks. onFinish does nothing, so the
     * clock keeps running only as long as updateView restarts the timer.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(100_000_000, 1000) {
        public void onTick(long millisUntilFinished) {
            // Used for formatting digit to be in 2 digits only
            time = Utility.Time.convertTime(System.currentTimeMillis(), Stations.time, Stations.calenderGregorian);
            String date = time.Day + " " + time.Month + " " + time.day;
            // Locale.ENGLISH keeps Latin digits whatever the device locale is. An hour12 of 5 and
            // a min of 7 give "05:07".
            ctime.setText(String.format(Locale.ENGLISH, "%02d", time.hour12) + ":" + String.format(Locale.ENGLISH, "%02d", time.min));
            // Based on the 24-hour field, so hours 0 to 11 read AM and 12 to 23 read PM.
            am_pm.setText(time.hour < 12 ? "AM" : "PM");
            // The local String named date hides the TextView field here, so the field has to be
            // reached through DesktopFragment.this.
            DesktopFragment.this.date.setText(date);
            year.setText(String.valueOf(time.year));
        }
        public void onFinish() {}
    };

    /**
     * The pager is only kept here and used later, when the chart entry is clicked.
     */
    public DesktopFragment(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.fragment_desktop, container, false);
        View top = rootView.findViewById(R.id.top);
        View inferior = rootView.findViewById(R.id.inferior);
        menu = rootView.findViewById(R.id.menu);
        miscellaneous = rootView.findViewById(R.id.miscellaneous);
        indicator = rootView.findViewById(R.id.indicator);

        temperature = inferior.findViewById(R.id.temperature);
        windType = inferior.findViewById(R.id.wind_type);
        windIcon = inferior.findViewById(R.id.wind_icon);
        currentStation = inferior.findViewById(R.id.station);
        date = inferior.findViewById(R.id.date_today);
        ctime = inferior.findViewById(R.id.time_now);
        year = inferior.findViewById(R.id.year_now);
        am_pm = inferior.findViewById(R.id.am_pm);
        progressBar = inferior.findViewById(R.id.progressbar);
        menuIcon = inferior.findViewById(R.id.icon_menu);
        dragDown = inferior.findViewById(R.id.dragDown);

        IS_radio = inferior.findViewById(R.id.is);
        PMO_radio = inferior.findViewById(R.id.pmo);
        OR_PMO_radio = inferior.findViewById(R.id.or_pmo);
        localTime = inferior.findViewById(R.id.local);
        utcTime = inferior.findViewById(R.id.utc);
        shamsi = inferior.findViewById(R.id.hijri_shamsi);
        gregorian = inferior.findViewById(R.id.gregorian);
        // The inferior view is itself the top sliding panel, so the layout root with that id must
        // be a SlidingUpPanelLayout or this cast throws.
        slidingPanelTop = (SlidingUpPanelLayout) inferior;
        slidingPanelBottom = rootView.findViewById(R.id.sliding_panel);

        dayLength_h = top.findViewById(R.id.text_day_hrs);
        dayLength_m = top.findViewById(R.id.text_day_mins);
        temp = top.findViewById(R.id.temp);
        windSpeed = top.findViewById(R.id.wind_speed);
        windDir = top.findViewById(R.id.wind_dir);
        windArrow = top.findViewById(R.id.wind_direction);
        am_pm_r = top.findViewById(R.id.am_pm_rise);
        am_pm_s = top.findViewById(R.id.am_pm_set);
        sunrise = top.findViewById(R.id.sunrise);
        sunset = top.findViewById(R.id.sunset);
        humidity = top.findViewById(R.id.humidity);
        pressure = top.findViewById(R.id.pressure);
        windAvg = top.findViewById(R.id.wind_avg);
        maxWind = top.findViewById(R.id.max_wind_speed);
        waveHeight = top.findViewById(R.id.wave_height);
        waveDir = top.findViewById(R.id.wave_dir);
        waveArrow = top.findViewById(R.id.wave_direction);
        waveHeightAvg = top.findViewById(R.id.wave_average);
        waveHeightMax = top.findViewById(R.id.max_wave_height);
        beaufort = top.findViewById(R.id.beaufort);

        windSpeedUnit = top.findViewById(R.id.wind_speed_unit);
        windAvgUnit = top.findViewById(R.id.wind_avg_unit);
        windMaxSpeedUnit = top.findViewById(R.id.max_wind_speed_unit);
        waveHeightUnit = top.findViewById(R.id.wave_height_unit);
        waveAvgUnit = top.findViewById(R.id.wave_average_unit);
        waveMaxHeightUnit = top.findViewById(R.id.max_wave_height_unit);


        activity = getActivity();

        time = Utility.Time.convertTime(System.currentTimeMillis(), Stations.time, Stations.calenderGregorian);
        // The wallpaper is picked by the month and day of the present date in the chosen zone and
        // calendar.
        Drawable wallpaper = getResources().getDrawable(Utility.wallpaper(time.month, time.day), activity.getTheme());
        rootView.setBackground(wallpaper);

        // updateView reads Stations.unit, Stations.currentStation and Stations.today, so all three
        // must be set before this view is created. The call also starts the clock.
        updateView();
        // Records the unit just drawn, so that a failed first reload can put it back.
        prevUnit = Stations.unit;

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the popup supplies its own window.
        LinearLayout viewGroup = (LinearLayout) layoutInflater.inflate(R.layout.popup_layout, null);

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(activity);
        popup.setContentView(viewGroup);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_corners, activity.getTheme()));
        final View contentView = popup.getContentView();


        menu.setOnClickListener(v -> {
            if (!popupShowing) {
                popup.showAsDropDown(rootView.findViewById(R.id.menu));
                // The size is set after showing: 250 by 300 dp, turned into pixels for the screen
                // density.
                popup.update(Utility.dpToPx(activity, 250), Utility.dpToPx(activity, 300));
                popupShowing = true;
            } else {
                popup.dismiss();
                popupShowing = false;
            }
        });

        // Saves the unit now shown into prevUnit, sets the new unit in Stations and reloads the
        // same station by its EName with both handlers. Any failure branch in the reload chain
        // writes prevUnit back.
        IS_radio.setOnClickListener(v -> {
            popupShowing = false;
            slidingPanelTop.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            if (Stations.unit != null) prevUnit = Stations.unit;
            Stations.unit = Utility.Unit.IS;
            Stations.setCurrentStation(activity, Stations.currentStation.EName, initializer, finalizer);
        });
        // Same steps as the IS button, for the PMO unit.
        PMO_radio.setOnClickListener(v -> {
            popupShowing = false;
            slidingPanelTop.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            if (Stations.unit != null) {
                prevUnit = Stations.unit;
            }
            Stations.unit = Utility.Unit.PMO;
            Stations.setCurrentStation(activity, Stations.currentStation.EName, initializer, finalizer);
        });
        // Same steps as the IS button, for the OR_PMO unit.
        OR_PMO_radio.setOnClickListener(v -> {
            popupShowing = false;
            slidingPanelTop.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            if (Stations.unit != null) {
                prevUnit = Stations.unit;
            }
            Stations.unit = Utility.Unit.OR_PMO;
            Stations.setCurrentStation(activity, Stations.currentStation.EName, initializer, finalizer);
        });

        contentView.findViewById(R.id.search).setOnClickListener(v -> {
            Intent i = new Intent(activity, SearchActivity.class);
            // The current station name travels under the key "CurrentStation".
            i.putExtra("CurrentStation", Stations.currentStation.EName);
            // The search request is delivered to the hosting activity's onActivityResult, not to
            // this fragment.
            activity.startActivityForResult(i, Utility.SEARCH);
            popup.dismiss();
            popupShowing = false;
        });
        contentView.findViewById(R.id.mapping).setOnClickListener(v -> {
            Intent i = new Intent(activity, MapsActivity.class);
            i.putExtra("CurrentStation", Stations.currentStation.EName);
            // The map request, also delivered to the hosting activity.
            activity.startActivityForResult(i, Utility.MAP);
            popup.dismiss();
            popupShowing = false;
        });
        // Name, latitude, longitude and station code are all passed as strings.
        contentView.findViewById(R.id.comments).setOnClickListener(v -> {
            Intent intent = new Intent(activity, CommentActivity.class);
            intent.putExtra("name", Stations.currentStation.EName);
            intent.putExtra("lat", String.valueOf(Stations.currentStation.latitude));
            intent.putExtra("long", String.valueOf(Stations.currentStation.longitude));
            intent.putExtra("code", String.valueOf(Stations.currentStation.stationCode));
            activity.startActivity(intent);
            popup.dismiss();
            popupShowing = false;
        });
        // Only the zone id changes, so there is no network call. The view is redrawn with the new
        // clock and sun times, then the setting is saved.
        inferior.findViewById(R.id.local).setOnClickListener(v -> {
            Stations.time = "Asia/Tehran";
            updateView();
            Utility.saveStation(activity);
            slidingPanelTop.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            popupShowing = false;
        });
        // Same as the local button, with the zone id "UTC".
        inferior.findViewById(R.id.utc).setOnClickListener(v -> {
            Stations.time = "UTC";
            updateView();
            Utility.saveStation(activity);
            slidingPanelTop.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            popupShowing = false;
        });
        contentView.findViewById(R.id.chart).setOnClickListener(v -> {
            // Turns the pager to its second page with a smooth scroll.
            viewPager.setCurrentItem(1, true);
            popup.dismiss();
            popupShowing = false;
        });

        // Sets the Shamsi calendar, then saves and redraws as the zone buttons do.
        shamsi.setOnClickListener(v -> {
            Stations.calenderGregorian = false;
            Utility.saveStation(activity);
            slidingPanelTop.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            updateView();
        });
        // Sets the Gregorian calendar and redraws in it.
        gregorian.setOnClickListener(v -> {
            Stations.calenderGregorian = true;
            Utility.saveStation(activity);
            slidingPanelTop.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            updateView();
        });
        slidingPanelTop.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.DRAGGING || newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    // The radios are re-checked from Stations each time the panel opens. After a
                    // failed reload Stations.unit has been put back, so this makes the radios show
                    // the unit actually in use.
                    setTimeAndUnits();
                    menu.setVisibility(View.GONE);
                    indicator.setVisibility(View.GONE);
                    miscellaneous.setVisibility(View.GONE);
                    if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        // Only a fully expanded panel flips the drag arrow. While dragging, it
                        // keeps its last rotation.
                        dragDown.setRotation(180);
                    }
                    popup.dismiss();
                    popupShowing = false;
                } else {
                    menu.setVisibility(View.VISIBLE);
                    indicator.setVisibility(View.VISIBLE);
                    miscellaneous.setVisibility(View.VISIBLE);
                    dragDown.setRotation(0);

                }
            }
        });
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int windowHeight = displayMetrics.heightPixels;
        // The bottom panel's collapsed height is a third of the screen height; 2400 px gives 800.
        slidingPanelBottom.setPanelHeight(windowHeight / 3);
        return rootView;
    }

    /** The clock stops with the view; onCreateView starts it again through updateView(). */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks so they no longer write to the views of the destroyed layout.
        countDownTimer.cancel();
    }

    /**
     * Makes the radio buttons match the unit, time zone and calendar held in Stations.
     */
    private void setTimeAndUnits() {
        // A switch on a null enum throws NullPointerException, so Stations.unit must be set. Every
        // unit other than PMO and OR_PMO checks the IS button.
        switch (Stations.unit) {
            case PMO:
                PMO_radio.setChecked(true);
                break;
            case OR_PMO:
                OR_PMO_radio.setChecked(true);
                break;
            default:
                IS_radio.setChecked(true);
                break;
        }
        // Only the exact ids "Asia/Tehran" and "UTC" check a button; any other zone leaves both
        // unchecked.
        localTime.setChecked(Stations.time.equals("Asia/Tehran"));
        utcTime.setChecked(Stations.time.equals("UTC"));
        shamsi.setChecked(!Stations.calenderGregorian);
        gregorian.setChecked(Stations.calenderGregorian);
    }

    /**
     * Redraws every reading from Utility.getCurrentClimate() and Stations.today in the current
     * unit, zone and calendar, and restarts the clock.
     */
    private void updateView() {
        countDownTimer.start();
        ClimateCondition.Hourly current = Utility.getCurrentClimate();
        // The cast truncates toward zero, so 23.8 shows as 23.
        temperature.setText(String.valueOf((int) current.temperature));
        currentStation.setText(Stations.currentStation.EName.toUpperCase());
        int iconRes;
        // Beaufort numbers 0 to 12 each map to one icon, in rising wind strength.
        switch (current.beaufortScale) {
            case 0:
                iconRes = R.drawable.calm;
                break;
            case 1:
                iconRes = R.drawable.light_air;
                break;
            case 2:
                iconRes = R.drawable.light_breeze;
                break;
            case 3:
                iconRes = R.drawable.gentle_breeze;
                break;
            case 4:
                iconRes = R.drawable.moderate_breeze;
                break;
            case 5:
                iconRes = R.drawable.fresh_breeze;
                break;
            case 6:
                iconRes = R.drawable.strong_breeze;
                break;
            case 7:
                iconRes = R.drawable.high_wind;
                break;
            case 8:
                iconRes = R.drawable.gale;
                break;
            case 9:
                iconRes = R.drawable.strong_gale;
                break;
            case 10:
                iconRes = R.drawable.storm;
                break;
            case 11:
                iconRes = R.drawable.violent_storm;
                break;
            case 12:
                iconRes = R.drawable.hurricane;
                break;
            default:
                iconRes = 0;
                break;
        }
        windIcon.setImageDrawable(activity.getResources().getDrawable(iconRes, activity.getTheme()));
        // The wind name is looked up in ClimateCondition.beaufort by the same scale number.
        windType.setText(ClimateCondition.beaufort.get(current.beaufortScale));

        int length = Utility.Time.getDayLength(Stations.today.sunrise, Stations.today.sunset);
        // The length is split as a count of minutes: 725 gives m = 5 and h = 12.
        int m = length % 60;
        int h = (length - m) / 60;
        dayLength_h.setText(h + "");
        dayLength_m.setText(m + "");
        temp.setText(String.valueOf((int) current.temperature));
        windDir.setText(String.valueOf((int) current.windDirection));
        windArrow.setRotation((int) current.windDirection);
        // Rebuilt here so the clock is correct at once, without waiting for the next tick.
        time = Utility.Time.convertTime(System.currentTimeMillis(), Stations.time, Stations.calenderGregorian);
        utc_time = Utility.Time.convertTime(System.currentTimeMillis());
        String date = time.Day + " " + time.Month + " " + time.day;
        ctime.setText(String.format(Locale.ENGLISH, "%02d", time.hour12) + ":" + String.format(Locale.ENGLISH, "%02d", time.min));
        am_pm.setText(time.hour < 12 ? "AM" : "PM");
        DesktopFragment.this.date.setText(date);
        year.setText(String.valueOf(time.year));

        // utcToLocalTime returns a string with a two-digit hour, one separator and then minutes.
        // The hour is taken from characters 0 to 1 and the minutes from index 3 on.
        int rise_h = Integer.parseInt(Utility.Time.utcToLocalTime(Stations.today.sunrise, Stations.time, utc_time).substring(0, 2));
        int rise_m = Integer.parseInt(Utility.Time.utcToLocalTime(Stations.today.sunrise, Stations.time, utc_time).substring(3));
        int set_h = Integer.parseInt(Utility.Time.utcToLocalTime(Stations.today.sunset, Stations.time, utc_time).substring(0, 2));
        int set_m = Integer.parseInt(Utility.Time.utcToLocalTime(Stations.today.sunset, Stations.time, utc_time).substring(3));
        am_pm_r.setText(rise_h >= 12 ? "PM" : "AM");
        // Hours above 12 have 12 taken off, so 18:07 shows as 06:07 PM. 12 stays 12 with PM, and 0
        // stays 00 with AM.
        sunrise.setText(String.format(Locale.ENGLISH, "%02d", (rise_h <= 12) ? rise_h : rise_h - 12) + ":" + String.format(Locale.ENGLISH, "%02d", rise_m));
        am_pm_s.setText(set_h >= 12 ? "PM" : "AM");
        sunset.setText(String.format(Locale.ENGLISH, "%02d", (set_h <= 12) ? set_h : set_h - 12) + ":" + String.format(Locale.ENGLISH, "%02d", set_m));

        windSpeed.setText(String.valueOf(current.windSpeed));
        humidity.setText(String.valueOf(current.humidity));
        pressure.setText(String.valueOf(current.pressure));
        // The daily averages are shown with two decimals, so 3.14159 becomes "3.14".
        windAvg.setText(String.format(Locale.ENGLISH, "%.2f", Stations.today.windAverage));
        maxWind.setText(String.valueOf(Stations.today.windMax));
        waveHeight.setText(String.valueOf(current.hs));
        waveDir.setText(String.valueOf(current.waveDirection));
        waveArrow.setRotation((int)current.waveDirection);
        waveHeightAvg.setText(String.format(Locale.ENGLISH, "%.2f", Stations.today.waveAverage));
        waveHeightMax.setText(String.valueOf(Stations.today.waveMax));
        beaufort.setText(String.valueOf(current.beaufortScale));
        temp.setText(String.valueOf(current.temperature));

        // The unit labels come from the speed and length strings of the current unit, so they
        // change with the unit buttons.
        windSpeedUnit.setText(Stations.unit.speed);
        windAvgUnit.setText(Stations.unit.speed);
        windMaxSpeedUnit.setText(Stations.unit.speed);
        waveHeightUnit.setText(Stations.unit.length);
        waveAvgUnit.setText(Stations.unit.length);
        waveMaxHeightUnit.setText(Stations.unit.length);
    }

    /**
     * Bound to the main looper, so the progress display is switched on the UI thread whichever
     * thread sends the message. The same handler is passed to every request in the chain.
     */
    public final Handler initializer = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            menuIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Also bound to the main looper. It routes each finished request by its code in arg1 and
     * ignores codes it does not know, while message.what carries the status.
     */
    public final Handler finalizer = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            // arg1 carries the request code of the finished request
            switch (message.arg1) {
                case NetworkSpecs.HOURLY_API:
                    hourlyDataResSelect(message);
                    break;
                case NetworkSpecs.DAILY_API:
                    currentDataResSelect(message);
                    break;
                case Stations.DAILY_PERIOD_API:
                    dailyPeriodResSelect(message);
                    break;
                case Stations.HOURLY_PERIOD_API:
                    hourlyPeriodResSelect(message);
                    break;
            }
            super.handleMessage(message);
        }
    };

    /**
     * Step one of the reload chain, code 103. A 200 response keeps the first record for today,
     * then requests the current hourly data, which arrives as code 102. A what of 0 means no
     * server response. Any other code shows message.obj as text. Both failure paths restore
     * prevUnit and end the progress display.
     */
    private void currentDataResSelect(Message message) {
        switch (message.what){
            case 0:
                Toast.makeText(activity, activity.getString(R.string.welcome_no_server_response), Toast.LENGTH_LONG).show();
                // Puts back the unit of the data still on screen.
                Stations.unit = prevUnit;
                progressBar.setVisibility(View.GONE);
                menuIcon.setVisibility(View.VISIBLE);
                break;
            case 200:
                // Only the first record of the response is kept, so the list must not be empty.
                // Nothing is published to Stations yet.
                newToday = Stations.processDateResponse((String) message.obj).get(0);
                // Asks for the next step, passing the same two handlers along.
                Stations.requestCurrentHourly(activity, initializer, finalizer);
                break;
            default:
                Toast.makeText(activity, (String) message.obj, Toast.LENGTH_LONG).show();
                Stations.unit = prevUnit;
                progressBar.setVisibility(View.GONE);
                menuIcon.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Code 102 result. On 200 it keeps today's hourly data and requests the daily period, which
     * arrives as code 104. Failures are handled as in currentDataResSelect.
     */
    private void hourlyDataResSelect(Message message) {
        switch (message.what){
            case 0:
                Toast.makeText(activity, activity.getString(R.string.welcome_no_server_response), Toast.LENGTH_LONG).show();
                Stations.unit = prevUnit;
                progressBar.setVisibility(View.GONE);
                menuIcon.setVisibility(View.VISIBLE);
                break;
            case 200:
                // Kept in a field only; Stations.hourlyToday still holds the old data.
                newHourlyToday = Stations.processHourlyResponse((String) message.obj);
                Stations.requestPeriodDaily(activity, initializer, finalizer);
                break;
            default:
                Toast.makeText(activity, (String) message.obj, Toast.LENGTH_LONG).show();
                Stations.unit = prevUnit;
                progressBar.setVisibility(View.GONE);
                menuIcon.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Code 104 result. On 200 it keeps the daily period and requests the hourly period, which
     * arrives as code 105.
     */
    private void dailyPeriodResSelect(Message message) {
        switch (message.what){
            case 0:
                Toast.makeText(activity, activity.getString(R.string.welcome_no_server_response), Toast.LENGTH_LONG).show();
                Stations.unit = prevUnit;
                progressBar.setVisibility(View.GONE);
                menuIcon.setVisibility(View.VISIBLE);
                break;
            case 200:
                // The whole list is kept, parsed the same way as today's record.
                newDailyPeriod = Stations.processDateResponse((String) message.obj);
                Stations.requestPeriodHourly(activity, initializer, finalizer);
                break;
            default:
                Toast.makeText(activity, (String) message.obj, Toast.LENGTH_LONG).show();
                Stations.unit = prevUnit;
                progressBar.setVisibility(View.GONE);
                menuIcon.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Last step of the chain. Only here does a 200 response store the kept data, end the progress
     * display, save the station and redraw. So the data and views switch to the new unit only
     * after all four requests have succeeded.
     */
    private void hourlyPeriodResSelect(Message message) {
        switch (message.what){
            case 0:
                Toast.makeText(activity, activity.getString(R.string.welcome_no_server_response), Toast.LENGTH_LONG).show();
                Stations.unit = prevUnit;
                progressBar.setVisibility(View.GONE);
                menuIcon.setVisibility(View.VISIBLE);
                break;
            case 200:
                // All four results are published together, right before the redraw that reads
                // them.
                Stations.today = newToday;
                Stations.hourlyToday = newHourlyToday;
                Stations.dailyPeriod = newDailyPeriod;
                Stations.hourlyPeriod = Stations.processHourlyResponse((String) message.obj);
                progressBar.setVisibility(View.GONE);
                menuIcon.setVisibility(View.VISIBLE);
                // Saved before the redraw, and prevUnit is updated only after it, so prevUnit
                // always matches what is on screen.
                Utility.saveStation(activity);
                updateView();
                prevUnit = Stations.unit;
                break;
            default:
                Toast.makeText(activity, (String) message.obj, Toast.LENGTH_LONG).show();
                Stations.unit = prevUnit;
                progressBar.setVisibility(View.GONE);
                menuIcon.setVisibility(View.VISIBLE);
                break;
        }
    }
}
