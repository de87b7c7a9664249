/*
 * Renders one row for each entry of Stations.dailyPeriod, showing wind and wave averages and
 * directions, their units, and the date of that day counted from Stations.from. The selected array
 * is shared with the caller, and rows marked true blink. Tapping a row's index view records
 * Stations.currentlySelectedIndex and moves the ViewPager to page 2 when enough hourly data exist;
 * otherwise it shows a toast. The SimpleAdapter base gets an empty list because getCount and
 * getView read Stations directly.
 */
package com.sellavan.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class PointAdapter extends SimpleAdapter {

    /**
     * Indexed by row position, so it needs at least getCount entries; changes the caller makes
     * show up on the next getView.
     */
    private Boolean[] selected;
    private Animation blink;
    Context mContext;
    private ViewPager viewPager;
    /**
     * One day in milliseconds, used to step from the first day to a row's day.
     */
    final private static long delta = 86400000L;

    public PointAdapter(@NonNull Context context, Boolean[] selected, ViewPager viewPager,
                        @LayoutRes int resource, @NonNull String[] from, @IdRes int[] to) {
        super(context, new ArrayList<Map<String, String>>(), resource, from, to);
        mContext = context;
        this.selected = selected;
        blink = AnimationUtils.loadAnimation(mContext, R.anim.blink);
        this.viewPager = viewPager;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = convertView;
        // Recycled views are reused, so every field below is overwritten and the animation is set
        // or cleared explicitly to avoid stale content.
        if (view == null) {
            view = inflater.inflate(R.layout.point_layout, parent, false);
        }

        // Direction values are used directly as rotation angles in degrees.
        view.findViewById(R.id.arrow_dir).setRotation((float) Stations.dailyPeriod.get(position).windDirection);
        view.findViewById(R.id.arrow_dir2).setRotation((float) Stations.dailyPeriod.get(position).waveDirection);

        ((TextView) view.findViewById(R.id.wind_s)).setText(String.format(Locale.ENGLISH, "%.2f", Stations.dailyPeriod.get(position).windAverage));
        ((TextView) view.findViewById(R.id.wave_h)).setText(String.format(Locale.ENGLISH, "%.2f", Stations.dailyPeriod.get(position).waveAverage));
        ((TextView) view.findViewById(R.id.wind_s_u)).setText(Stations.unit.speed);
        ((TextView) view.findViewById(R.id.wave_h_u)).setText(Stations.unit.length);
        ((TextView) view.findViewById(R.id.wind_d)).setText(String.format(Locale.ENGLISH, "%d", (int) Stations.dailyPeriod.get(position).windDirection));
        ((TextView) view.findViewById(R.id.wave_d)).setText(String.format(Locale.ENGLISH, "%d", (int) Stations.dailyPeriod.get(position).waveDirection));

        final long fromMillis = Utility.Time.toMillis(Stations.from);
        // position times delta is computed as a long, so position 2 gives Stations.from plus
        // 172800000 ms, two days later, without int overflow.
        Utility.Time time = Utility.Time.convertTime(fromMillis + position * delta, Stations.time, Stations.calenderGregorian);
        ((TextView) view.findViewById(R.id.day_week)).setText(time.Day);
        ((TextView) view.findViewById(R.id.day_month)).setText(time.day + " " + time.Month);
        ((TextView) view.findViewById(R.id.year)).setText(String.valueOf(time.year));

        View pointIndex = view.findViewById(R.id.point_index);
        if (selected[position]) {
            pointIndex.setAnimation(blink);
        } else {
            // A recycled row may still carry the blink, so unselected rows must clear it.
            pointIndex.clearAnimation();
        }

        pointIndex.setOnClickListener(v -> {
            Stations.currentlySelectedIndex = position;
            // Each day spans 8 hourly entries; a full day needs one extra boundary entry
            final int firstHourlyIndex = position * 8;
            // For position 3 the first hourly index is 24, so the list needs at least 33 entries
            // before the hourly page opens.
            if (Stations.hourlyPeriod.size() >= firstHourlyIndex + 9) {
                viewPager.setCurrentItem(2,true);
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_forecast_PointerAdapter), Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        // The count comes from Stations rather than the base adapter's empty list.
        return Stations.dailyPeriod.size();
    }

}
