/*
 * Stand-in for Google Maps (play-services-maps), which needs Google Play services that no machine
 * here has. It keeps only the members that MapsActivity calls: the map shows each marker as a
 * plain clickable title, and a click goes to the info-window listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /**
     * Arguments are ignored here; in Google Maps the update fits the camera to the bounds.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate();
    }
}
