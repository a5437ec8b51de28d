// Stand-in for Google Maps' com.google.android.gms.maps.model.MarkerOptions (the Maps SDK is not
// served by a registry the build can use). Collects the position and title the app sets.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng m_position;
    String m_strTitle;

    public MarkerOptions position(LatLng position) {
        m_position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        m_strTitle = title;
        return this;
    }
}
