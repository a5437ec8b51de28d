// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (the Maps SDK is not served by
// a registry the build can use). A camera target and zoom, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng m_target;
    final float m_fZoom;

    CameraUpdate(LatLng target, float zoom) {
        m_target = target;
        m_fZoom = zoom;
    }
}
