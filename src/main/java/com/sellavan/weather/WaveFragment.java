/*
 * Plots one wave value per day and links point touches to a day list and a row of day labels.
 * onCreateView inflates the layout, takes the activity, fills the chart from Stations.dailyPeriod
 * and installs a touch listener. A touch clears the shared selected flags, sets only the touched
 * index, highlights the matching label, scrolls the list to that row and asks its PointAdapter to
 * redraw. A deselect undoes this for the last touched index. The selected array and label list
 * come from the caller and are written in place, so the adapter reads the same flags.
 */
package com.sellavan.weather;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

public class WaveFragment extends Fragment {

    /* Views */
    private LineChartView waveChart;
    private ListView listView;

    /* Selection state shared with the list */
    private Boolean[] selected;
    private ArrayList<TextView> dayLabels;
    /**
     * Index of the last touched point, kept so onValueDeselected knows which flag and label to
     * reset.
     */
    private int pointIndex;
    private Activity activity;

    /**
     * Both arguments are stored by reference, so the caller sees every flag and style change made
     * here. selected needs at least one entry per chart point, since onValueSelected writes
     * selected[pointIndex].
     */
    public WaveFragment(Boolean[] selected, ArrayList<TextView> dayLabels) {
        super();
        this.selected = selected;
        this.dayLabels = dayLabels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wave, container, false);

        waveChart = view.findViewById(R.id.chart_wave_daily);
        // Stored before configWaveChart runs, because the point color there is resolved against
        // this activity's theme.
        activity = getActivity();
        configWaveChart();
        waveChart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                WaveFragment.this.pointIndex = pointIndex;
                // listView must have been set through setListView before the first touch, or this
                // throws.
                listView.smoothScrollToPosition(pointIndex);
                // Clearing every flag first, then setting one below, leaves exactly one entry true
                // after this handler.
                for (int i = 0; i < selected.length; i++)
                    selected[i] = false;
                // Example: with five labels and point 2 touched, label 2 turns gold and bold and
                // labels 0, 1, 3 and 4 go back to appLight and normal; label order must match the
                // chart's point order.
                for (int i = 0; i < dayLabels.size(); i++)
                    if (i != pointIndex) {
                        dayLabels.get(i).setTextColor(getResources().getColor(R.color.appLight, activity.getTheme()));
                        dayLabels.get(i).setTypeface(dayLabels.get(i).getTypeface(), Typeface.NORMAL);
                    } else {
                        dayLabels.get(i).setTextColor(getResources().getColor(R.color.gold, activity.getTheme()));
                        dayLabels.get(i).setTypeface(dayLabels.get(i).getTypeface(), Typeface.BOLD);
                    }
                selected[pointIndex] = true;
                // The adapter reads selected, so it has to redraw for the new flag to show in the
                // list.
                PointAdapter pointAdapter = (PointAdapter)listView.getAdapter();
                pointAdapter.notifyDataSetChanged();
            }

            @Override
            public void onValueDeselected() {
                // Only the last touched index is reset; the select handler already cleared every
                // other flag.
                selected[pointIndex] = false;
                dayLabels.get(pointIndex).setTextColor(getResources().getColor(R.color.appLight, activity.getTheme()));
                dayLabels.get(pointIndex).setTypeface(dayLabels.get(pointIndex).getTypeface(), Typeface.NORMAL);
                PointAdapter pointAdapter = (PointAdapter) listView.getAdapter();
                pointAdapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Builds a single straight white line with one point per entry of Stations.dailyPeriod: x is
     * the entry's index and y its waveAverage cast to float, so day 0 lands at x 0. An empty
     * dailyPeriod gives a line with no points. waveChart and activity must be set first, which
     * onCreateView does before calling this.
     */
    public void configWaveChart() {
        waveChart.setInteractive(true);
        waveChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        waveChart.setValueTouchEnabled(true);
        waveChart.setValueSelectionEnabled(true);

        List<PointValue> values = new ArrayList<>();
        LineChartData data = new LineChartData();
        Line waveLine;
        int pointCnt = Stations.dailyPeriod.size();
        for (int j = 0; j < pointCnt; j++) {
            values.add(new PointValue(j, (float)Stations.dailyPeriod.get(j).waveAverage));
        }
        waveLine = new Line(values)
                .setColor(Color.WHITE)
                .setCubic(false)
                .setFilled(false)
                .setStrokeWidth(2)
                .setPointColor(getResources().getColor(R.color.gold, activity.getTheme()));
        List<Line> lines = new ArrayList<>();
        lines.add(waveLine);

        data.setLines(lines);
        waveChart.setLineChartData(data);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }
    /**
     * Later touches restyle the new list; labels in the replaced list keep whatever style they
     * last had.
     */
    public void setDayLabels(ArrayList<TextView> dayLabels) {
        this.dayLabels = dayLabels;
    }
}
