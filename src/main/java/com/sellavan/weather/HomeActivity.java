/*
 * Hosts a three-page pager whose pages are built once in onCreate, all sharing that pager, and
 * routes results from other screens into the static Stations state. Selecting page 1 or 2
 * refreshes the chart or hourly fragment, but only once that fragment has a view. Search and map
 * results change the current station through the desktop fragment's callbacks. Date-picker results
 * replace Stations.from and Stations.to and request new daily data through the chart fragment's
 * callbacks. Back steps down through the pages before leaving.
 */
package com.sellavan.weather;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

public class HomeActivity extends FragmentActivity {
    private NonSwipeableViewPager viewPager;
    private WeatherAdapter adapter;
    private ChartFragment chartFragment;
    private DesktopFragment desktopFragment;
    private HourlyFragment hourlyFragment;
    /**
     * The date range in force before the last accepted date-picker result, saved just before
     * Stations.from and Stations.to are replaced; both stay null until the first such result.
     */
    public static Utility.Time prevFrom, prevTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built anew below, each time, with the pager they are handed: the manager
        // gets no saved pages to rebuild without it (WeatherAdapter keeps none either).
        super.onCreate(null);
        setContentView(R.layout.activity_home);

        viewPager = findViewById(R.id.viewpager);

        desktopFragment = new DesktopFragment(viewPager);
        chartFragment = new ChartFragment(viewPager);
        hourlyFragment = new HourlyFragment(viewPager);

        adapter = new WeatherAdapter(getSupportFragmentManager(), desktopFragment, chartFragment, hourlyFragment);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        // The refresh is skipped while the fragment has no view yet, because
                        // HourlyFragment.updateView writes into views it only finds in
                        // onCreateView.
                        if (chartFragment.getView() != null)
                            chartFragment.updateView();
                        break;
                    case 2:
                        if (hourlyFragment.getView() != null)
                            hourlyFragment.updateView();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // This runs on every change of scroll state, such as a drag starting or the page
                // settling, but only while page 1 is current.
                if (viewPager.getCurrentItem() == 1)
                    chartFragment.onScroll();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The search and map requests both deliver a chosen station under the "Station" extra
            // and share one path.
            case Utility.SEARCH:
            case Utility.MAP:
                if (resultCode == RESULT_OK) {
                    // data is read only when the result is OK; the station string is handed on
                    // with the desktop fragment's callbacks and then persisted.
                    Stations.setCurrentStation(HomeActivity.this, data.getStringExtra("Station"), desktopFragment.initializer, desktopFragment.finalizer);
                    Utility.saveStation(HomeActivity.this);


                }
                break;
            case Utility.DATE_PICKER:
                if (resultCode == RESULT_OK) {
                    // The old range is saved before the picker's values replace it; the "From" and
                    // "To" extras must be Utility.Time objects, or the casts throw.
                    prevFrom = Stations.from;
                    prevTo = Stations.to;
                    Stations.from = (Utility.Time) data.getSerializableExtra("From");
                    Stations.to = (Utility.Time) data.getSerializableExtra("To");
                    Stations.requestPeriodDaily(this, chartFragment.initializer, chartFragment.finalizer);
                }
                break;

            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Page 2 goes to page 1 and page 1 to page 0, with animation; only from any other page
        // does back leave the activity.
        switch (viewPager.getCurrentItem()) {
            case 1:
                viewPager.setCurrentItem(0, true);
                break;
            case 2:
                viewPager.setCurrentItem(1, true);
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

}
