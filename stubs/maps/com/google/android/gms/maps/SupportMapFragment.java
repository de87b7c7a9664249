/*
 * Stand-in for Google Maps (play-services-maps), which needs Google Play services that no machine
 * here has. It keeps only the members that MapsActivity calls: the map shows each marker as a
 * plain clickable title, and a click goes to the info-window listener.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private OnMapReadyCallback pending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout markers = new LinearLayout(inflater.getContext());
        markers.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(markers);
        map = new GoogleMap(markers);
        if (pending != null) {
            pending.onMapReady(map);
            pending = null;
        }
        return scroll;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null)
            callback.onMapReady(map);
        else
            pending = callback;
    }
}
