/*
 * Inflates the remote-control layout and stores the device and sub-device ids given through its
 * two setters.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravilia.R;

/**
 *  智能遥控 Fragment
 */
public class MaSmartRemoteCloudFragment extends MaBaseFragment {
    private String m_strDevId;
    private String m_strSubDevId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_smart_remote_learn, container, false);



        return view;
    }

    /**
     * Reads the clicked view's id but takes no action on it.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.getId();
        }
    };


    /**
     * Only stores the id; nothing in this class reads it.
     */
    public void setDevId(String strDevId) {
        m_strDevId = strDevId;
    }

    public void setSubDevId(String strDevId) {
        m_strSubDevId = strDevId;
    }
}
