/*
 * Charts one average wind value per day and ties chart touches to a day list and a row of day
 * labels. onCreateView inflates the layout, stores the activity, builds the chart from
 * Stations.dailyPeriod and installs a listener. Selecting a point leaves only that index flagged
 * in the shared selected array, styles its label gold and bold and the others appLight and normal,
 * scrolls the list to that row and redraws its PointAdapter. Deselecting reverts the remembered
 * index. The selected array and the label list belong to the caller and are changed in place.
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

public class WindFragment extends Fragment {

    /* Views */
    private LineChartView windChart;
    private ListView listView;

    /**
     * Written in place by the touch listener and read by the list's PointAdapter; it needs at
     * least one entry per chart point.
     */
    private Boolean[] selected;
    private ArrayList<TextView> dayLabels;
    /**
     * Remembered from the last selection, so onValueDeselected can undo exactly that one index.
     */
    private int pointIndex;
    private Activity activity;

    public WindFragment(Boolean[] selected, ArrayList<TextView> dayLabels) {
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
        View view = inflater.inflate(R.layout.fragment_wind, container, false);

        windChart = view.findViewById(R.id.chart_wind_daily);
        // Must come before configWindChart, which resolves the point color with this activity's
        // theme.
        activity = getActivity();
        configWindChart();
        windChart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                WindFragment.this.pointIndex = pointIndex;
                // listView must have been set through setListView before the first touch.
                listView.smoothScrollToPosition(pointIndex);
                // After this loop and the assignment below, exactly one flag is true: the one for
                // the touched point.
                for (int i = 0; i < selected.length; i++)
                    selected[i] = false;
                // Labels are matched to chart points by index; touching point 0 of four makes
                // label 0 gold and bold and labels 1 to 3 appLight and normal.
                for (int i = 0; i < dayLabels.size(); i++)
                    if (i != pointIndex) {
                        dayLabels.get(i).setTextColor(getResources().getColor(R.color.appLight, activity.getTheme()));
                        dayLabels.get(i).setTypeface(dayLabels.get(i).getTypeface(), Typeface.NORMAL);
                    } else {
                        dayLabels.get(i).setTextColor(getResources().getColor(R.color.gold, activity.getTheme()));
                        dayLabels.get(i).setTypeface(dayLabels.get(i).getTypeface(), Typeface.BOLD);
                    }
                selected[pointIndex] = true;
                // The list's adapter has to be a PointAdapter for this cast. Redrawing lets its
                // rows reflect the new flags.
                PointAdapter pointAdapter = (PointAdapter)listView.getAdapter();
                pointAdapter.notifyDataSetChanged();
            }

            @Override
            public void onValueDeselected() {
                // Only the remembered index is cleared; every other flag is already false after
                // the last selection.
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
     * Fills the chart with one straight white line: point j sits at x j with y the windAverage of
     * dailyPeriod entry j, so three daily entries give points at x 0, 1 and 2. windChart and
     * activity must be assigned first, which onCreateView does.
     */
    public void configWindChart() {
        windChart.setInteractive(true);
        windChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        windChart.setValueTouchEnabled(true);
        windChart.setValueSelectionEnabled(true);

        List<PointValue> values;
        LineChartData data = new LineChartData();
        Line windLine;
        List<Line> lines;
        int pointCnt = Stations.dailyPeriod.size();
        values = new ArrayList<>();
        lines = new ArrayList<>();
        for (int j = 0; j < pointCnt; j++) {
            values.add(new PointValue(j, (float)Stations.dailyPeriod.get(j).windAverage));
        }
        windLine = new Line(values)
                .setColor(Color.WHITE)
                .setCubic(false)
                .setFilled(false)
                .setStrokeWidth(2)
                .setPointColor(getResources().getColor(R.color.gold, activity.getTheme()));
        lines.add(windLine);

        data.setLines(lines);
        windChart.setLineChartData(data);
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
