// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (the Maps SDK is not served by
// a registry the build can use). A marker placed by GoogleMap.addMarker; the app uses it as a type
// only. toString shows its title and position, as the map stand-in lists them.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng m_position;
    private final String m_strTitle;

    public Marker(MarkerOptions options) {
        m_position = options.m_position;
        m_strTitle = options.m_strTitle;
    }

    @Override
    public String toString() {
        return (m_strTitle == null ? "" : m_strTitle + " ") + m_position;
    }
}
