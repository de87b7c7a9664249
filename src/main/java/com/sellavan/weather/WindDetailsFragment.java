/*
 * Shows the details of one chart point: a three-hour time slot worked out from the point index,
 * the wind speed with two decimals and the unit's speed suffix, and the wind direction as a whole
 * number. The constructor takes the values and onCreateView writes them into the views.
 */
package com.sellavan.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

public class WindDetailsFragment extends Fragment {

    private String time;
    private double windSpeed;
    private double windDirection;

    /**
     * pointIndex 0 to 7 maps to 3-hour slots. For example, 2 gives "06:00 - 09:00", with "%02d"
     * padding single digits with a zero. 8 or more gives the last slot.
     */
    public WindDetailsFragment(int pointIndex, double windSpeed, double windDirection) {
        super();
        // Each point covers a three-hour slot
        time = pointIndex < 8 ? String.format(Locale.ENGLISH, "%02d", pointIndex * 3) + ":00 - " +
                                String.format(Locale.ENGLISH, "%02d", pointIndex * 3 + 3) + ":00" :
                                "00:00 - tomorrow";
        this.windSpeed = windSpeed;
        this.windDirection = windDirection;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wind_details, container, false);

        ((TextView)view.findViewById(R.id.pointtime)).setText(time);
        ((TextView)view.findViewById(R.id.windspeed)).setText(String.format(Locale.ENGLISH, "%.2f", windSpeed) + Stations.unit.speed);
        ((TextView)view.findViewById(R.id.winddirection)).setText(String.format(Locale.ENGLISH, "%d", (int)windDirection));
        return view;
    }
}
