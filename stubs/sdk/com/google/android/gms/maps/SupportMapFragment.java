// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment (the Maps SDK is not
// served by a registry the build can use; no map renderer is rebuilt). A Fragment whose view is a
// plain TextView that the GoogleMap stand-in writes its markers into; getMapAsync hands that map
// to the callback on the main thread once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> m_listPending = new ArrayList<OnMapReadyCallback>();
    private GoogleMap m_map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tvMap = new TextView(inflater.getContext());
        tvMap.setGravity(Gravity.CENTER);
        m_map = new GoogleMap(tvMap);
        for (OnMapReadyCallback callback : m_listPending) {
            post(callback);
        }
        m_listPending.clear();
        return tvMap;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        m_map = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (m_map == null) {
            m_listPending.add(callback);
        } else {
            post(callback);
        }
    }

    private void post(final OnMapReadyCallback callback) {
        final GoogleMap map = m_map;
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
