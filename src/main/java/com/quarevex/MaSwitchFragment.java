/*
 * Shows the host video activity's switch data in a list through AdapterSmartDeviceClassifyEx and
 * relays the adapter's callbacks to whatever listener the host sets. The host refreshes the list
 * through updateListView and reaches the progress bar through getWaitingView.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.activity.defense.MaBaseVideoActivity;
import com.adapter.AdapterCallBackListener;
import com.adapter.AdapterSmartDeviceClassifyEx;
import com.dravilia.R;

public class MaSwitchFragment extends Fragment implements AdapterCallBackListener{

    private AdapterSmartDeviceClassifyEx m_smartDeviceAdapter;
    private AdapterCallBackListener m_hostCallBackListener;
    /**
     * Given to the adapter at creation. It reads m_hostCallBackListener on every call, so a
     * listener set later still receives events, and events before then are dropped.
     */
    AdapterCallBackListener m_adapterCallBackListener = new AdapterCallBackListener() {
        @Override
        public void onListenerCallBack(int s32Cmd, int s32Param1, int s32Param2, int s32Param3) {
            if(null != m_hostCallBackListener){
                m_hostCallBackListener.onListenerCallBack(s32Cmd, s32Param1, s32Param2, s32Param3);
            }
        }
    };
    private ProgressBar m_pbWaiting;
    private MaBaseVideoActivity m_videoActivity;
    /**
     * Only a MaBaseVideoActivity host is kept; onCreateView calls getSwitchData on it, so the
     * fragment needs such a host.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof MaBaseVideoActivity)
        {
            m_videoActivity = (MaBaseVideoActivity)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_peripheral_dev, container, false);
        ListView lvDevice = (ListView)view.findViewById(R.id.lv_device);
        m_pbWaiting = (ProgressBar)view.findViewById(R.id.pb_waiting);
        m_smartDeviceAdapter = new AdapterSmartDeviceClassifyEx(m_videoActivity, m_videoActivity.getSwitchData(), m_adapterCallBackListener);
        lvDevice.setAdapter(m_smartDeviceAdapter);
        return view;
    }

    /**
     * Returns null until onCreateView has run.
     */
    public ProgressBar getWaitingView(){
        return m_pbWaiting;
    }

    /**
     * The fragment's own callback does nothing; adapter events go through
     * m_adapterCallBackListener instead.
     */
    @Override
    public void onListenerCallBack(int s32Cmd, int s32Param1, int s32Param2, int s32Param3) {

    }

    /**
     * Does nothing before onCreateView builds the adapter; afterwards the list redraws from the
     * data the adapter was given.
     */
    public void updateListView(){
        if(null != m_smartDeviceAdapter){
            m_smartDeviceAdapter.notifyDataSetChanged();
        }
    }

    public void setAdapterCallBackListener(AdapterCallBackListener adapterCallBackListener){
        this.m_hostCallBackListener = adapterCallBackListener;
    }
}
