// Stand-in for the Google Maps SDK's com.google.android.gms.maps.OnMapReadyCallback (not served
// here): told on the main thread once the map of a SupportMapFragment can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
