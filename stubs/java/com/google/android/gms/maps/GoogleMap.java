// Stand-in for the Google Maps SDK's com.google.android.gms.maps.GoogleMap (not served here):
// holds the markers of one map and hands them to the drawing surface. No tiles, no network.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    private final MarkerSurfaceView surface;

    GoogleMap(MarkerSurfaceView surface) {
        this.surface = surface;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        surface.addMarker(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        surface.clearMarkers();
    }
}
