/*
 * Shows alarm-type strings as a list and highlights the row at the position given at construction.
 * Each tap calls the CallBackListener's onVideoCallBack with 0, the tapped position and a flag
 * string. The flag is "0" when the list's first entry equals the scene_area_no_sms string and "1"
 * otherwise. setCallBackListener must be called before any row is tapped, because the click
 * handler calls the listener directly.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.custom.CallBackListener;

import java.util.List;

public class AdapterAlarmType extends BaseAdapter {

    private Context m_context;
    private final List m_alarmType;
    private LayoutInflater m_inflater;
    /**
     * Index of the row to highlight. A value outside 0 to size-1 highlights none.
     */
    private int m_position;
    private CallBackListener m_callBackListener;

    public AdapterAlarmType(Context context, final List<String> alarmType, int position) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_alarmType = alarmType;
        m_position = position;
    }

    @Override
    public int getCount() {
        return m_alarmType.size();
    }

    @Override
    public Object getItem(int s32Position) {
        return s32Position;
    }

    @Override
    public long getItemId(int s32Position) {
        return s32Position;
    }

    @Override
    public View getView(int s32Position, View view, ViewGroup parent) {
        view = m_inflater.inflate(R.layout.item_alarm_type, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_alarm_type);
        textView.setText(m_alarmType.get(s32Position).toString());
        // Only the selected row gets a background. The other rows keep the layout default because
        // each row is inflated fresh.
        if (s32Position == m_position) {
            textView.setBackground(m_context.getResources().getDrawable(R.color.bottom_text));
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This compares the first entry, not the tapped one, so every row of a given list
                // sends the same flag.
                if (m_alarmType.get(0).toString().equals(m_context.getString(R.string.scene_area_no_sms))) {
                    m_callBackListener.onVideoCallBack(0, s32Position, "0");
                } else {
                    m_callBackListener.onVideoCallBack(0, s32Position, "1");
                }

            }
        });
        return view;
    }

    public void setCallBackListener(CallBackListener listener) {
        this.m_callBackListener = listener;
    }
}
