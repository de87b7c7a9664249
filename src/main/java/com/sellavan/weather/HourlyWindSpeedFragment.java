/*
 * Shows a horizontally scrollable line chart of wind speed for a nine-entry slice of the shared
 * hourly list in Stations, and puts the slice's maximum and minimum, with the speed unit appended,
 * into two labels. onCreate keeps the activity's fragment manager, and the chart listener in
 * onCreateView uses that manager to show or remove a WindDetailsFragment tagged "details". Point
 * indexes on the chart match positions in the slice, which lets a touched point find its entry.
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

public class HourlyWindSpeedFragment extends Fragment {

    private LineChartView windChart;
    /**
     * Because this is the activity's manager, selections here and on the wave chart compete for
     * the same "details" tag and fragment_container.
     */
    private FragmentManager fragmentManager;
    private TextView topLabel;
    private TextView bottomLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs before onCreateView attaches the listener that uses it.
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.fragment_hourly_wind_speed, container, false);
        windChart = returnView.findViewById(R.id.chart_wind_hourly);
        topLabel = returnView.findViewById(R.id.top_label);
        bottomLabel = returnView.findViewById(R.id.bottom_label);

        final ArrayList<ClimateCondition.Hourly> dataset = new ArrayList<>();
        // Takes entries index*8 through index*8+8 inclusive: index 0 gives 0 to 8 and index 1
        // gives 8 to 16, so they share entry 8. Throws if the shared list is shorter than that.
        for (int i = Stations.currentlySelectedIndex*8 ; i < (Stations.currentlySelectedIndex*8)+9 ; i ++) {
            dataset.add(Stations.hourlyPeriod.get(i));
        }

        configWindChart(windChart, dataset);

        // Under 10, one decimal is shown, so 7.25 becomes "7.3". From 10 upward, the value is
        // truncated by the int cast and zero-padded to two digits, so 15.9 becomes "15". The unit
        // text comes from Stations.unit.speed.
        if (Utility.getMaxWindHourly(dataset) < 10) {
            topLabel.setText(String.format(Locale.ENGLISH, "%.1f" , Utility.getMaxWindHourly(dataset)) + Stations.unit.speed);
        } else {
            topLabel.setText(String.format(Locale.ENGLISH, "%02d" , (int) Utility.getMaxWindHourly(dataset)) + Stations.unit.speed);
        }

        if (Utility.getMinWindHourly(dataset) < 10) {
            bottomLabel.setText(String.format(Locale.ENGLISH, "%.1f" , Utility.getMinWindHourly(dataset)) + Stations.unit.speed);
        } else {
            bottomLabel.setText(String.format(Locale.ENGLISH, "%02d" , (int) Utility.getMinWindHourly(dataset)) + Stations.unit.speed);
        }

        windChart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue pointValue) {

                Fragment existingFragment = fragmentManager.findFragmentByTag("details");
                // Passes the touched entry's windSpeed and windDirection, read from dataset by
                // pointIndex.
                WindDetailsFragment detailsFragment = new WindDetailsFragment(pointIndex, dataset.get(pointIndex).windSpeed, dataset.get(pointIndex).windDirection);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_left, R.anim.exit_to_right);
                // Replace is used when a details panel already exists, so only one fragment
                // carries the tag, and add is used on the first selection.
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
                // Removes the fragment tagged "details" from the activity's manager, if a prior
                // selection has added it.
                if (existingFragment != null)
                    transaction.remove(existingFragment);
                transaction.commit();

            }
        });

        return returnView;
    }

    /**
     * Turns on touch, value selection and horizontal container scrolling, then adds one white,
     * unfilled, non-cubic line with stroke width 2. Each point's x is its list position and its y
     * is windSpeed cast to float. At most nine points are plotted, and fewer when the dataset is
     * shorter.
     */
    private LineChartView configWindChart(LineChartView windChart, ArrayList<ClimateCondition.Hourly> dataset) {
        windChart.setInteractive(true);
        windChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        windChart.setValueTouchEnabled(true);
        windChart.setValueSelectionEnabled(true);
        LineChartData chartData = new LineChartData();
        ArrayList<PointValue> values = new ArrayList<>();

        int limit = 9;
        if (dataset.size() < 9) {
            limit = dataset.size();
        }
        for (int i = 0 ; i < limit ; i ++) {
            values.add(new PointValue(i, (float) dataset.get(i).windSpeed));
        }
        Line chartLine = new Line(values).setColor(Color.WHITE).setCubic(false).setFilled(false).setStrokeWidth(2);
        ArrayList<Line> lines = new ArrayList<>();
        lines.add(chartLine);
        chartData.setLines(lines);
        windChart.setLineChartData(chartData);
        return windChart;
    }
}
