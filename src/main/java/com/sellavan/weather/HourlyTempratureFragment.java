/*
 * Draws nine temperature bars for the selected day, with bars above a zero line for values of 0 or
 * more and below it for negative ones. Each column holds two mirrored sets, each made of a space,
 * a label holder and a bar. The view is built by first hiding every view, then showing the upper
 * sets if any value is above 0 and the lower sets if any is below 0. Finally each column is sized
 * in whichever set its value falls into. In the set in use, bar and space weights from Utility add
 * up to Utility.FullWeight.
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

public class HourlyTempratureFragment extends Fragment {


    /**
     * Upper set, used for values of 0 or more.
     */
    private View[] bars;
    private Space[] spaces;
    private TextView[] labels;
    private View[] textPlaces;
    /**
     * Lower set, the same views mirrored, used for negative values.
     */
    private TextView[] labels_;
    private View[] bars_;
    private Space[] spaces_;
    private View[] textPlaces_;

    public HourlyTempratureFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        labels = new TextView[9];
        bars = new View[9];
        spaces = new Space[9];
        textPlaces = new View[9];

        labels_ = new TextView[9];
        bars_ = new View[9];
        spaces_ = new Space[9];
        textPlaces_ = new View[9];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_hourly_temprature, container, false);

        List<ClimateCondition.Hourly> hourlies = new ArrayList<>();
        // Uses the same nine-entry window as the humidity chart, starting at
        // currentlySelectedIndex * 8, so day 1 reads entries 8 to 16.
        for (int i = Stations.currentlySelectedIndex * 8; i < Stations.currentlySelectedIndex * 8 + 9; i++) {
            hourlies.add(Stations.hourlyPeriod.get(i));
        }

        for (int i = 0; i < 9; i++) {
            // Column children in order: 0 upper space, 1 upper label holder (label at its child
            // 0), 2 upper bar, 3 lower bar, 4 lower label holder, 5 lower space.
            bars[i] = ((ViewGroup) ((ViewGroup) root).getChildAt(i)).getChildAt(2);
            bars[i].setVisibility(View.GONE);
            spaces[i] = ((Space) ((ViewGroup) ((ViewGroup) root).getChildAt(i)).getChildAt(0));
            spaces[i].setVisibility(View.GONE);
            labels[i] = ((TextView) ((ViewGroup) (((ViewGroup) ((ViewGroup) root).getChildAt(i)).getChildAt(1))).getChildAt(0));
            labels[i].setVisibility(View.GONE);
            textPlaces[i] = ((ViewGroup) ((ViewGroup) root).getChildAt(i)).getChildAt(1);
            textPlaces[i].setVisibility(View.GONE);

            bars_[i] = ((ViewGroup) ((ViewGroup) root).getChildAt(i)).getChildAt(3);
            bars_[i].setVisibility(View.GONE);
            spaces_[i] = ((Space) ((ViewGroup) ((ViewGroup) root).getChildAt(i)).getChildAt(5));
            spaces_[i].setVisibility(View.GONE);
            labels_[i] = ((TextView) ((ViewGroup) (((ViewGroup) ((ViewGroup) root).getChildAt(i)).getChildAt(4))).getChildAt(0));
            labels_[i].setVisibility(View.GONE);
            textPlaces_[i] = ((ViewGroup) ((ViewGroup) root).getChildAt(i)).getChildAt(4);
            textPlaces_[i].setVisibility(View.GONE);
        }
        // A single value above 0 reveals the upper set in all nine columns, and one below 0
        // reveals the lower set, so a day that crosses zero shows both halves and an all-positive
        // day keeps the lower half hidden.
        for (int i = 0; i < 9; i++) {
            if (hourlies.get(i).temperature > 0) {
                for (int j = 0; j < 9; j++) {
                    bars[j].setVisibility(View.VISIBLE);
                    spaces[j].setVisibility(View.VISIBLE);
                    labels[j].setVisibility(View.VISIBLE);
                    textPlaces[j].setVisibility(View.VISIBLE);
                }
            }
            if (hourlies.get(i).temperature < 0) {
                for (int j = 0; j < 9; j++) {
                    bars_[j].setVisibility(View.VISIBLE);
                    spaces_[j].setVisibility(View.VISIBLE);
                    labels_[j].setVisibility(View.VISIBLE);
                    textPlaces_[j].setVisibility(View.VISIBLE);
                }
            }
        }
        for (int i = 0; i < 9; i++) {
            // A value of exactly 0 is drawn in the upper set, which is shown only if some other
            // value above 0 revealed it.
            if (hourlies.get(i).temperature >= 0) {
                bars[i].setLayoutParams(new LinearLayout.LayoutParams(bars[i].getLayoutParams().width, bars[i].getLayoutParams().height, Utility.BaseWeight + Utility.getTempWeight(hourlies).get(i)));
                spaces[i].setLayoutParams(new LinearLayout.LayoutParams(spaces[i].getLayoutParams().width, spaces[i].getLayoutParams().height, Utility.FullWeight - Utility.BaseWeight - Utility.getTempWeight(hourlies).get(i)));
                labels[i].setText(String.format(Locale.ENGLISH, "%.1f", hourlies.get(i).temperature));

                // In the unused half the bar and label are hidden and the space takes the full
                // weight, so the column's empty side fills its share.
                bars_[i].setVisibility(View.GONE);
                spaces_[i].setLayoutParams(new LinearLayout.LayoutParams(spaces[i].getLayoutParams().width, spaces[i].getLayoutParams().height, Utility.FullWeight));
                labels_[i].setVisibility(View.GONE);
                textPlaces_[i].setVisibility(View.GONE);

            } else {
                bars[i].setVisibility(View.GONE);
                spaces[i].setLayoutParams(new LinearLayout.LayoutParams(spaces[i].getLayoutParams().width, spaces[i].getLayoutParams().height, Utility.FullWeight));
                labels[i].setVisibility(View.GONE);

                textPlaces[i].setVisibility(View.GONE);


                // Negative values use the same weights as positive ones, so Utility.getTempWeight
                // also sets the bar length below zero.
                bars_[i].setLayoutParams(new LinearLayout.LayoutParams(bars[i].getLayoutParams().width, bars[i].getLayoutParams().height, Utility.BaseWeight + Utility.getTempWeight(hourlies).get(i)));

                spaces_[i].setLayoutParams(new LinearLayout.LayoutParams(spaces[i].getLayoutParams().width, spaces[i].getLayoutParams().height, Utility.FullWeight - Utility.BaseWeight - Utility.getTempWeight(hourlies).get(i)));
                labels_[i].setText(String.format(Locale.ENGLISH, "%.1f", hourlies.get(i).temperature));


            }


        }

        return root;
    }
}
