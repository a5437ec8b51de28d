// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdateFactory (the Maps SDK is not
// served by a registry the build can use). Only newLatLngZoom, as the app calls it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
