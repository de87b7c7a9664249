/*
 * Shows every station in Stations.list as a map marker titled with its map key and returns the
 * station the user picks. The map arrives asynchronously in onMapReady, which adds the markers,
 * frames a fixed bounding box and registers this activity for info-window clicks. A click on a
 * marker's info window returns the marker title in the "Station" extra with RESULT_OK and closes
 * the screen.
 */
package com.sellavan.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Iterator;

public class MapsActivity extends FragmentActivity implements
        OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Markers and camera moves must wait for the onMapReady callback, because mMap is null
        // until it runs.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View marker = inflater.inflate(R.layout.map_marker_layout, null);

        Iterator<String> keys =Stations.list.keySet().iterator();
        // keys.next is called exactly size times, once per entry; each marker's title is the map
        // key, and that key is what a click returns.
        for(int i = 0; i< Stations.list.size(); i++) {
            String station = keys.next();
            Station s = Stations.list.get(station);
            LatLng location = new LatLng(s.latitude, s.longitude);
            mMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.port)).title(station));
        }

        // The builder keeps the extremes of the points it is given, so the box spans latitudes 31
        // to 40 and longitudes 48 to 60 whatever the order of the include calls.
        LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(40, 60)).include(new LatLng(31, 48)).build();
        // The overload with an explicit 400 by 700 pixel size and zero padding can be used before
        // the map view has been laid out.
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 400, 700, 0));
        mMap.setOnInfoWindowClickListener(this);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Intent selected = new Intent();
        selected.putExtra("Station",marker.getTitle());
        setResult(RESULT_OK,selected);
        finish();
    }
}
