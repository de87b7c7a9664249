/*
 * Supplies four fixed chart fragments to the hourly pager, in the order temperature, humidity,
 * wind speed, wave height, which is the same order HourlyFragment uses for its page titles.
 */
package com.sellavan.weather;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class HourlyAdapter extends FragmentStatePagerAdapter {

    private HourlyTempratureFragment temperatureFragment;
    private HourlyWindSpeedFragment windFragment;
    private HourlyWaveHeightFragment waveFragment;
    private HourlyHumidityFragment humidityFragment;

    public HourlyAdapter(FragmentManager fragmentManager, HourlyTempratureFragment temperatureFragment, HourlyHumidityFragment humidityFragment, HourlyWindSpeedFragment windFragment, HourlyWaveHeightFragment waveFragment) {
        // Only the page on screen is moved to the resumed state; its neighbours stop at started.
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.windFragment = windFragment;
        this.waveFragment = waveFragment;
        this.temperatureFragment = temperatureFragment;
        this.humidityFragment = humidityFragment;
    }

    // behavior of pagers in each position(pages)
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return temperatureFragment;
            case 1:
                return humidityFragment;
            case 2:
                return windFragment;
            case 3:
                return waveFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // number of pagers
        return 4;
    }


    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes each notifyDataSetChanged drop and re-add all pages,
        // so their onCreateView runs again and rereads Stations.
        return POSITION_NONE;
    }

}
