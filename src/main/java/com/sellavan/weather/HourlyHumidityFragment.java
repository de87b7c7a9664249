/*
 * Draws nine humidity bars for the selected day from Stations.hourlyPeriod, sizing each bar and
 * the space before it by layout weight when the view is built.
 */
package com.sellavan.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HourlyHumidityFragment extends Fragment {

    private View bars[];
    private Space spaces[];
    private TextView labels[];

    public HourlyHumidityFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        labels = new TextView[9];
        bars = new View[9];
        spaces = new Space[9];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_hourly_humidity, container, false);

        List<ClimateCondition.Hourly> hourlies = new ArrayList<>();
        // Takes nine consecutive entries starting at currentlySelectedIndex * 8, so day 2 reads
        // entries 16 to 24 and its last entry is also the next day's first; hourlyPeriod must hold
        // at least that many.
        for (int i = Stations.currentlySelectedIndex * 8; i < Stations.currentlySelectedIndex * 8 + 9; i++) {
            hourlies.add(Stations.hourlyPeriod.get(i));
        }
        for (int i = 0; i < 9; i++) {
            // Each of the root's first nine children is a column whose child 0 is the space, child
            // 1 the label and child 2 the bar.
            bars[i] = ((ViewGroup) ((ViewGroup) root).getChildAt(i)).getChildAt(2);
            spaces[i] = ((Space) ((ViewGroup) ((ViewGroup) root).getChildAt(i)).getChildAt(0));
            labels[i] = ((TextView) ((ViewGroup) ((ViewGroup) root).getChildAt(i)).getChildAt(1));

            // Bar and space weights always sum to 100: a weight of 40 gives the bar 45 and the
            // space 55.
            bars[i].setLayoutParams(new LinearLayout.LayoutParams(bars[i].getLayoutParams().width, bars[i].getLayoutParams().height, 5f + Utility.getHumidityWeight(hourlies).get(i)));
            spaces[i].setLayoutParams(new LinearLayout.LayoutParams(spaces[i].getLayoutParams().width, spaces[i].getLayoutParams().height, 95f - Utility.getHumidityWeight(hourlies).get(i)));
            labels[i].setText(String.format(Locale.ENGLISH, "%d", (int) hourlies.get(i).humidity) + "%");

        }

        return root;
    }
}
