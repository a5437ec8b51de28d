// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (the Maps SDK is not served by a
// registry the build can use; no map renderer is rebuilt). It keeps the markers and the camera in
// memory and lists them as text in the plain view of SupportMapFragment. A tap on that view is
// reported to the map click listener as a click at the camera target.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final TextView m_tvMap;
    private final List<Marker> m_listMarker = new ArrayList<Marker>();
    private CameraUpdate m_camera = new CameraUpdate(new LatLng(0, 0), 2);
    private OnMapClickListener m_onMapClickListener;

    GoogleMap(TextView tvMap) {
        m_tvMap = tvMap;
        m_tvMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_onMapClickListener != null) {
                    m_onMapClickListener.onMapClick(m_camera.m_target);
                }
            }
        });
        show();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        m_listMarker.add(marker);
        show();
        return marker;
    }

    public void clear() {
        m_listMarker.clear();
        show();
    }

    /**
     * The camera moves at once here, unlike the Maps SDK, which animates the change.
     */
    public void animateCamera(CameraUpdate update) {
        m_camera = update;
        show();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        m_onMapClickListener = listener;
    }

    private void show() {
        StringBuilder sb = new StringBuilder();
        sb.append("camera ").append(m_camera.m_target).append(" zoom ").append(m_camera.m_fZoom);
        for (Marker marker : m_listMarker) {
            sb.append('\n').append("marker ").append(marker);
        }
        m_tvMap.setText(sb.toString());
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
