// Stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (the Maps SDK is not
// served by a registry the build can use).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
