/*
 * Shows one wave forecast slot: the constructor turns a slot index into a time label and stores
 * height and direction, and onCreateView writes them into the inflated layout.
 */
package com.sellavan.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

public class WaveDetailsFragment extends Fragment
{
    private String time;
    private double waveHeight;
    private double waveDirection;

    /**
     * Slots 0 to 7 cover three hours each, so slot 2 gives 06:00 - 09:00; any index from 8 up gets
     * the fixed label 00:00 - tomorrow.
     */
    public WaveDetailsFragment(int i, double waveHeight, double waveDirection){
        int from=i<8?i*3:0;
        int to=i<8?from+3:0;
        time=(i<8?String.format(Locale.ENGLISH, "%02d", from)+":00 - "+String.format(Locale.ENGLISH, "%02d", to)+":00":"00:00 - tomorrow");

        this.waveHeight=waveHeight;
        this.waveDirection=waveDirection;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Height is shown with two decimals plus the current unit's length label; direction is
        // truncated to an int.
        View view=inflater.inflate(R.layout.fragment_wave_details, container, false);

        ((TextView)view.findViewById(R.id.pointtime_wave)).setText(time);
        ((TextView)view.findViewById(R.id.waveheight)).setText(String.format(Locale.ENGLISH, "%.2f", waveHeight)+Stations.unit.length);
        ((TextView)view.findViewById(R.id.wavedirection)).setText(String.format(Locale.ENGLISH, "%d", (int)waveDirection));

        return view;
    }
}
