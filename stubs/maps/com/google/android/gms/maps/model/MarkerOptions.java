/*
 * Stand-in for Google Maps (play-services-maps), which needs Google Play services that no machine
 * here has. It keeps only the members that MapsActivity calls: the map shows each marker as a
 * plain clickable title, and a click goes to the info-window listener.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private BitmapDescriptor icon;
    private String title;

    /** The stand-in lists markers by title, so their place is not kept. */
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
