/*
 * Shows a horizontally scrollable line chart of wave height for a nine-entry slice of the shared
 * hourly list in Stations, and writes the slice's highest and lowest values into two labels.
 * onCreate stores the activity's fragment manager before onCreateView builds the slice, plots it
 * through configWaveChart and attaches the touch listener. Selecting a point shows a
 * WaveDetailsFragment for that entry under the tag "details", and deselecting removes it.
 */
package com.sellavan.weather;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Locale;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

public class HourlyWaveHeightFragment extends Fragment {

    private LineChartView waveChart;
    /**
     * This is the activity's manager, not a child manager, so the details panel goes into the
     * activity-level fragment_container and uses the same "details" tag as the wind chart.
     */
    private FragmentManager fragmentManager;
    private TextView topLabel;
    private TextView bottomLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.fragment_hourly_wave_height, container, false);
        waveChart = returnView.findViewById(R.id.chart_wave_hourly);
        topLabel = returnView.findViewById(R.id.top_label);
        bottomLabel = returnView.findViewById(R.id.bottom_label);

        // Declared final so the anonymous listener can read it; chart point indexes equal
        // positions in this list.
        final ArrayList<ClimateCondition.Hourly> dataset = new ArrayList<>();
        // Copies nine consecutive entries starting at eight times the selected index, so index 2
        // gives entries 16 through 24. Neighbouring selections share one boundary entry, and get
        // throws unless the list holds at least index*8+9 entries.
        for (int i = Stations.currentlySelectedIndex*8 ; i < (Stations.currentlySelectedIndex*8)+9 ; i ++) {
            dataset.add(Stations.hourlyPeriod.get(i));
        }

        configWaveChart(waveChart, dataset);

        // Values under 10 keep one decimal, so 3.46 becomes "3.5". Larger values are cast to int,
        // which truncates, and are padded to two digits, so 12.7 becomes "12".
        if (Utility.getMaxWaveHourly(dataset) < 10) {
            topLabel.setText(String.format(Locale.ENGLISH, "%.1f" , Utility.getMaxWaveHourly(dataset)) + Stations.unit.length);
        } else {
            topLabel.setText(String.format(Locale.ENGLISH, "%02d" , (int) Utility.getMaxWaveHourly(dataset)) + Stations.unit.length);
        }

        if (Utility.getMinWaveHourly(dataset) < 10) {
            bottomLabel.setText(String.format(Locale.ENGLISH, "%.1f" , Utility.getMinWaveHourly(dataset)) + Stations.unit.length);
        } else {
            bottomLabel.setText(String.format(Locale.ENGLISH, "%02d" , (int) Utility.getMinWaveHourly(dataset)) + Stations.unit.length);
        }

        waveChart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue pointValue) {

                Fragment existingFragment = fragmentManager.findFragmentByTag("details");
                // pointIndex is the x value that configWaveChart gave the point, so it indexes
                // dataset directly.
                WaveDetailsFragment detailsFragment = new WaveDetailsFragment(pointIndex, dataset.get(pointIndex).hs, dataset.get(pointIndex).waveDirection);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_left, R.anim.exit_to_right);
                // If a details panel is already shown, replace swaps it for the new point instead
                // of adding a second fragment with the same tag.
                if (existingFragment != null) {
                    transaction.replace(R.id.fragment_container, detailsFragment, "details");
                } else {
                    transaction.add(R.id.fragment_container, detailsFragment, "details");
                }
                transaction.commit();

            }

            @Override
            public void onValueDeselected() {

                Fragment existingFragment = fragmentManager.findFragmentByTag("details");
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Deselection removes whatever fragment is tagged "details" in the activity's
                // manager, if a selection has added one.
                if (existingFragment != null)
                    transaction.remove(existingFragment);
                transaction.commit();

            }
        });


        return returnView;
    }

    /**
     * Plots one white line of straight segments, using x = 0, 1, 2 and so on and y = each entry's
     * hs cast to float. The point count is nine, or the dataset size when that is smaller, so an
     * eight-entry list plots x 0 through 7.
     */
    private LineChartView configWaveChart(LineChartView chart, ArrayList<ClimateCondition.Hourly> dataset) {
        chart.setInteractive(true);
        chart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        chart.setValueTouchEnabled(true);
        chart.setValueSelectionEnabled(true);
        LineChartData chartData = new LineChartData();
        ArrayList<PointValue> values = new ArrayList<>();
        int limit = 9;
        if (dataset.size() < 9) {
            limit = dataset.size();
        }
        for (int i = 0 ; i < limit ; i ++) {
            values.add(new PointValue(i, (float) dataset.get(i).hs));
        }
        Line chartLine = new Line(values).setColor(Color.WHITE).setCubic(false).setFilled(false);
        ArrayList<Line> lines = new ArrayList<>();
        lines.add(chartLine);
        chartData.setLines(lines);
        chart.setLineChartData(chartData);
        return chart;
    }
}
