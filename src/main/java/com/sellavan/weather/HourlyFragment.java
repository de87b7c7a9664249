/*
 * Shows one selected day in detail: a header with date, sunrise, sunset and day length, nine
 * three-hour slots each with a sun or moon icon and a time label, and a nested pager of four
 * hourly charts. All data comes from static Stations fields read at currentlySelectedIndex, so
 * callers change that state first and then call updateView. updateView rewrites the header and
 * makes the nested pager rebuild its charts. The view fields are filled only in onCreateView, so
 * updateView must not run before it. Buttons page through the nested charts, and the back button
 * moves the outer pager handed in at construction.
 */
package com.sellavan.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.Locale;

public class HourlyFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private FragmentActivity activity;
    private HourlyTempratureFragment temperatureFragment;
    private HourlyWindSpeedFragment windSpeedFragment;
    private HourlyHumidityFragment humidityFragment;
    private HourlyWaveHeightFragment waveHeightFragment;
    private ImageView currentIcon, back, next, previous;
    private TextView date, currentChart, sunrise, sunset, dayLength;
    private ImageView[] times;
    /**
     * Slot start hours, 3 apart; the ninth slot, 24, closes the day and is compared as 1440
     * minutes against sunrise and sunset.
     */
    private int[] hours = new int[]{0, 3, 6, 9, 12, 15, 18, 21, 24};
    private TextView[] hours_txt;
    private ViewPager viewPager, hourlyPager;
    private HourlyAdapter hourlyAdapter;

    public HourlyFragment(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nine slots, one for each entry of hours.
        times = new ImageView[9];
        hours_txt = new TextView[9];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_hourly, container, false);

        currentChart = root.findViewById(R.id.current_chart);
        currentIcon = root.findViewById(R.id.current_chart_icon);
        date = root.findViewById(R.id.date_now);
        sunrise = root.findViewById(R.id.sunrise_h);
        sunset = root.findViewById(R.id.sunset_h);
        dayLength = root.findViewById(R.id.day_length);
        next = root.findViewById(R.id.next);
        previous = root.findViewById(R.id.previous);
        hourlyPager = root.findViewById(R.id.view_pager_hourly);
        back = root.findViewById(R.id.back2daily);

        times[0] = root.findViewById(R.id.time0);
        times[1] = root.findViewById(R.id.time1);
        times[2] = root.findViewById(R.id.time2);
        times[3] = root.findViewById(R.id.time3);
        times[4] = root.findViewById(R.id.time4);
        times[5] = root.findViewById(R.id.time5);
        times[6] = root.findViewById(R.id.time6);
        times[7] = root.findViewById(R.id.time7);
        times[8] = root.findViewById(R.id.time8);

        hours_txt[0] = root.findViewById(R.id.t00);
        hours_txt[1] = root.findViewById(R.id.t03);
        hours_txt[2] = root.findViewById(R.id.t06);
        hours_txt[3] = root.findViewById(R.id.t09);
        hours_txt[4] = root.findViewById(R.id.t12);
        hours_txt[5] = root.findViewById(R.id.t15);
        hours_txt[6] = root.findViewById(R.id.t18);
        hours_txt[7] = root.findViewById(R.id.t21);
        hours_txt[8] = root.findViewById(R.id.t0);

        activity = getActivity();
        temperatureFragment = new HourlyTempratureFragment();
        humidityFragment = new HourlyHumidityFragment();
        windSpeedFragment = new HourlyWindSpeedFragment();
        waveHeightFragment = new HourlyWaveHeightFragment();
        // The nested pager's charts belong to this fragment, so they go when its view goes.
        hourlyAdapter = new HourlyAdapter(getChildFragmentManager(), temperatureFragment, humidityFragment, windSpeedFragment, waveHeightFragment);
        hourlyPager.setAdapter(hourlyAdapter);
        // This runs once the views and the adapter exist, filling the header for the selected day
        // before the page listener is attached.
        updateView();
        hourlyPager.addOnPageChangeListener(this);

        // Steps one page forward and stops at the last of the adapter's four pages.
        next.setOnClickListener(view -> {
            switch (hourlyPager.getCurrentItem()) {
                case 0:
                    hourlyPager.setCurrentItem(1, true);
                    break;
                case 1:
                    hourlyPager.setCurrentItem(2, true);
                    break;
                case 2:
                    hourlyPager.setCurrentItem(3, true);
                    break;
                case 3:
                    break;
            }
        });

        // Steps one page back and stops at page 0.
        previous.setOnClickListener(view -> {
            switch (hourlyPager.getCurrentItem()) {
                case 0:
                    break;
                case 1:
                    hourlyPager.setCurrentItem(0, true);
                    break;
                case 2:
                    hourlyPager.setCurrentItem(1, true);
                    break;
                case 3:
                    hourlyPager.setCurrentItem(2, true);
                    break;
            }
        });

        // Returns the outer pager to page 1, the same step the activity's back button takes from
        // this page.
        back.setOnClickListener(view -> viewPager.setCurrentItem(1, true));
        return root;
    }

    /**
     * Fills the header from the Stations day at currentlySelectedIndex, which must be within
     * dailyPeriod, and asks the nested pager to rebuild its charts. hourlyAdapter is null only
     * before the first onCreateView.
     */
    public void updateView() {
        if (hourlyAdapter != null)
            hourlyAdapter.notifyDataSetChanged();
        Utility.Time newDate = Utility.Time.convertTime(Stations.dailyPeriod.get(Stations.currentlySelectedIndex).date, Stations.time, Stations.calenderGregorian);
        Utility.Time seperateDate = Utility.Time.convertTime(Stations.dailyPeriod.get(Stations.currentlySelectedIndex).date);
        int sunriseh, sunrisem, sunseth, sunsetm;
        // The parse assumes utcToLocalTime returns "HH:mm": substring(0, 2) gives the hour and
        // substring(3) the minutes, and each is reformatted to two digits.
        sunriseh = Integer.parseInt(Utility.Time.utcToLocalTime(Stations.dailyPeriod.get(Stations.currentlySelectedIndex).sunrise, Stations.time, seperateDate).substring(0, 2));
        sunrisem = Integer.parseInt(Utility.Time.utcToLocalTime(Stations.dailyPeriod.get(Stations.currentlySelectedIndex).sunrise, Stations.time, seperateDate).substring(3));
        sunseth = Integer.parseInt(Utility.Time.utcToLocalTime(Stations.dailyPeriod.get(Stations.currentlySelectedIndex).sunset, Stations.time, seperateDate).substring(0, 2));
        sunsetm = Integer.parseInt(Utility.Time.utcToLocalTime(Stations.dailyPeriod.get(Stations.currentlySelectedIndex).sunset, Stations.time, seperateDate).substring(3));
        sunrise.setText(String.format(Locale.ENGLISH, "%02d", sunriseh) + ":" + String.format(Locale.ENGLISH, "%02d", sunrisem));
        sunset.setText(String.format(Locale.ENGLISH, "%02d", sunseth) + ":" + String.format(Locale.ENGLISH, "%02d", sunsetm));
        // dayLen is in minutes, as the split below shows: 725 becomes "12h 5mins".
        int dayLen = Utility.Time.getDayLength(Stations.dailyPeriod.get(Stations.currentlySelectedIndex).sunrise, Stations.dailyPeriod.get(Stations.currentlySelectedIndex).sunset);

        date.setText(newDate.day + " " + newDate.Month);
        dayLength.setText(dayLen / 60 + "h " + dayLen % 60 + "mins");

        // These minute counts come from the raw sunrise and sunset fields, not from the converted
        // strings shown above. For example, sunrise 05:30 gives 330 and sunset 18:10 gives 1090.
        int sunriseMinutes = Utility.Time.getHour(Stations.dailyPeriod.get(Stations.currentlySelectedIndex).sunrise) * 60 + Utility.Time.getMin(Stations.dailyPeriod.get(Stations.currentlySelectedIndex).sunrise);
        int sunsetMinutes = Utility.Time.getHour(Stations.dailyPeriod.get(Stations.currentlySelectedIndex).sunset) * 60 + Utility.Time.getMin(Stations.dailyPeriod.get(Stations.currentlySelectedIndex).sunset);

        // A slot shows the sun when its start lies in [sunrise, sunset) and the moon otherwise;
        // with the example above, slots 6 (360) and 18 (1080) get the sun, and slots 3 (180) and
        // 21 (1260) get the moon.
        for (int i = 0; i < 9; i++)
            if (hours[i] * 60 < sunriseMinutes)
                times[i].setImageDrawable(getResources().getDrawable(R.drawable.moon, activity.getTheme()));
        else if (hours[i] * 60 >= sunriseMinutes && hours[i] * 60 < sunsetMinutes)
            times[i].setImageDrawable(getResources().getDrawable(R.drawable.sun3, activity.getTheme()));
        else
            times[i].setImageDrawable(getResources().getDrawable(R.drawable.moon, activity.getTheme()));

        for (int i = 0; i < 9; i++) {
            // Slot 8 maps 24 to 0, so its label starts from "00:00"; each hour goes through the
            // same local-time conversion as sunrise.
            String time = Utility.Time.utcToLocalTime(String.format(Locale.ENGLISH, "%02d", i * 3 != 24 ? i * 3 : 0) + ":00", Stations.time, seperateDate);
            // When the time setting is exactly "UTC", only the two hour digits are shown.
            if (Stations.time.equals("UTC")) {
                hours_txt[i].setText(time.substring(0, 2));
            } else {
                hours_txt[i].setText(time);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Sets the header title and icon for the chart now shown, following the adapter's page
        // order.
        switch (hourlyPager.getCurrentItem()) {
            case 0:
                currentChart.setText("Temperature");
                currentIcon.setImageDrawable(getResources().getDrawable(R.drawable.temperature, activity.getTheme()));
                break;
            case 1:
                currentChart.setText("Humidity");
                currentIcon.setImageDrawable(getResources().getDrawable(R.drawable.wet, activity.getTheme()));
                break;
            case 2:
                currentChart.setText("Wind Speed");
                currentIcon.setImageDrawable(getResources().getDrawable(R.drawable.wind, activity.getTheme()));
                break;
            case 3:
                currentChart.setText("Wave Height");
                currentIcon.setImageDrawable(getResources().getDrawable(R.drawable.wave, activity.getTheme()));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
