/*
 * Supplies the ViewPager with two ready-made chart fragments, wind at position 0 and wave at
 * position 1. getItem hands back the same instances it was given instead of creating new ones.
 * Because getItemPosition always returns POSITION_NONE, notifyDataSetChanged makes the pager drop
 * both pages and request them again from getItem.
 */
package com.sellavan.weather;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ChartAdapter extends FragmentStatePagerAdapter
{
    private WindFragment windFragment;
    private WaveFragment waveFragment;

    public ChartAdapter(FragmentManager fm, WindFragment windFragment, WaveFragment waveFragment) {
        // Only the current fragment is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.windFragment = windFragment;
        this.waveFragment = waveFragment;
    }

    @Override
    public Fragment getItem (int position) {
        switch (position) {
            case 0:
                return windFragment;
            case 1:
                return waveFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
