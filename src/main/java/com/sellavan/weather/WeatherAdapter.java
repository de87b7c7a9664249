/*
 * Serves the three pages passed in by the caller to a view pager: page 0 is desktopFragment, 1
 * chartFragment and 2 hourlyFragment. The same instances come back on every getItem call, and
 * saveState returns null, so no page state is stored.
 */
package com.sellavan.weather;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class WeatherAdapter extends FragmentStatePagerAdapter {
    private DesktopFragment desktopFragment;
    private ChartFragment chartFragment;
    private HourlyFragment hourlyFragment;

    public WeatherAdapter(FragmentManager fm, DesktopFragment desktopFragment, ChartFragment chartFragment, HourlyFragment hourlyFragment) {
        super(fm);
        this.desktopFragment = desktopFragment;
        this.chartFragment = chartFragment;
        this.hourlyFragment = hourlyFragment;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return desktopFragment;
            case 1:
                return chartFragment;
            case 2:
                return hourlyFragment;
            // The pager never asks for this position, since getCount reports 3 pages.
            default:
                return null;
        }
    }

    /** HomeActivity builds its pages anew when it is created again, so none are kept. */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
