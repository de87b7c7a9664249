/*
 * Stand-in for Google Maps (play-services-maps), which needs Google Play services that no machine
 * here has. It keeps only the members that MapsActivity calls: the map shows each marker as a
 * plain clickable title, and a click goes to the info-window listener.
 */
package com.google.android.gms.maps;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final LinearLayout markers;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(LinearLayout markers) {
        this.markers = markers;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        TextView title = new TextView(markers.getContext());
        title.setText(marker.getTitle());
        title.setPadding(24, 24, 24, 24);
        title.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().resourceId, 0, 0, 0);
        // A title click calls the info-window listener directly; Google Maps first shows the
        // window.
        title.setOnClickListener(v -> {
            if (infoWindowClickListener != null)
                infoWindowClickListener.onInfoWindowClick(marker);
        });
        markers.addView(title);
        return marker;
    }

    /** The stand-in draws no map, so it has no camera to move. */
    public void moveCamera(CameraUpdate update) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }
}
