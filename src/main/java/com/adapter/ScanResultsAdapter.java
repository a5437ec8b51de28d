/*
 * Keeps the wristbands found by a scan for a ListView, one entry per Bluetooth address, in the
 * order each was first seen. Each add or clear notifies the list so it redraws. getView fills the
 * platform's two-line row layout with the name and the address.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltenex.ble.scan.bean.CRPScanDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the wristbands a scan found, one row per MAC address: name above, address below.
 */
public class ScanResultsAdapter extends BaseAdapter {

    private Context m_context;
    private List<CRPScanDevice> m_listScanResults = new ArrayList<>();

    public ScanResultsAdapter(Context context) {
        m_context = context;
    }

    /**
     * A device seen again replaces its row instead of adding one.
     */
    public void addScanResult(CRPScanDevice scanDevice) {
        String strAddress = scanDevice.getDevice().getAddress();
        for (int i = 0; i < m_listScanResults.size(); i++) {
            // A linear search by address. A match keeps its row position but shows the newest scan
            // data.
            if (m_listScanResults.get(i).getDevice().getAddress().equals(strAddress)) {
                m_listScanResults.set(i, scanDevice);
                notifyDataSetChanged();
                return;
            }
        }
        // An address not yet listed goes at the end.
        m_listScanResults.add(scanDevice);
        notifyDataSetChanged();
    }

    public void clearScanResults() {
        m_listScanResults.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_listScanResults.size();
    }

    @Override
    public CRPScanDevice getItem(int s32Position) {
        return m_listScanResults.get(s32Position);
    }

    @Override
    public long getItemId(int s32Position) {
        // The id is just the position, so it no longer points at the same device after a clear.
        return s32Position;
    }

    @Override
    public View getView(int s32Position, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled row is reused, and a new one is inflated only when none is given.
            view = LayoutInflater.from(m_context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        CRPScanDevice scanDevice = m_listScanResults.get(s32Position);
        // BluetoothDevice.getName returns null when no name is known, and the row then shows an
        // empty name.
        String strName = scanDevice.getDevice().getName();
        ((TextView) view.findViewById(android.R.id.text1)).setText(TextUtils.isEmpty(strName) ? "" : strName);
        ((TextView) view.findViewById(android.R.id.text2)).setText(scanDevice.getDevice().getAddress());
        return view;
    }
}
