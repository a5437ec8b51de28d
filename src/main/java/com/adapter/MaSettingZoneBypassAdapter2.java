/*
 * Backs a list of numbered zone rows, each showing one bubble image chosen from an integer status
 * word. The status list passed to the constructor is the data itself: getCount follows its size,
 * getView reads it by position, and updateCheckStatus sets or clears the bypass bit in place, so
 * the caller's list object changes too. Recycled rows keep a ViewCache in their tag.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.R;

import java.util.List;

/**
 * @描述: 旁路设置列表适配器。
 */

public class MaSettingZoneBypassAdapter2 extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    /**
     * Per-zone status words indexed by row position; a null list shows as an empty list.
     */
    private List<Integer> m_listByway;
    private List<String> m_listName;

    public MaSettingZoneBypassAdapter2(Context context, List<Integer> listData, List<String> listName) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_listByway = listData;
        m_listName = listName;
    }

    @Override
    public int getCount() {
        if (m_listByway != null) {
            return m_listByway.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the status value at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<Integer> getList() {
        return m_listByway;
    }

    public void updateData(List<Integer> listData){
        // Swaps the list reference only; rows change on screen after notifyDataSetChanged.
        m_listByway = listData;
    }

    // bit 2 (0x04) marks the zone as bypassed
    public void updateCheckStatus(int nPos, boolean bChecked){
        // nPos must be a valid index and the list must support set. Example: 3 checked gives 3 | 4
        // = 7; 7 unchecked gives 7 & 0xfb = 3.
        if (bChecked) {
            m_listByway.set(nPos, m_listByway.get(nPos) | 4);
        } else {
            m_listByway.set(nPos, m_listByway.get(nPos) & 0xfb);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCache viewCache;
        // Only a new row is inflated and given a ViewCache; a recycled row brings its cache in its
        // tag.
        if (convertView == null){
            convertView = m_inflater.inflate(R.layout.item_ma_simple_bypass2, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        }else{
            viewCache = (ViewCache) convertView.getTag();
        }

        viewCache.getIdView().setText(position + 1 + "");
        ImageView ivAlarm = viewCache.getAlarmView();

        boolean bIsAlarm;
        boolean bIsFault;
        Integer nStatus = m_listByway.get(position);
        // Alarm needs bits 0 and 1; fault needs bit 0 and a low byte above 8. Examples: 3 is alarm
        // only (red), 9 is fault only (yellow), 11 is both, 5 is neither (green).
        bIsAlarm = (nStatus & 3) == 3;
        bIsFault = ((nStatus & 0xff) > 8) && ((nStatus & 1) == 1);
        if (bIsAlarm && bIsFault) ivAlarm.setImageResource(R.drawable.bubble_redandyellow);
        else if (bIsAlarm) ivAlarm.setImageResource(R.drawable.bubble_red);
        else if (bIsFault) ivAlarm.setImageResource(R.drawable.bubble_yellow);
        else ivAlarm.setImageResource(R.drawable.bubble_green);

        return convertView;
    }

    /**
     * Looks up each child view on first use and keeps it, so later binds of the same row skip
     * findViewById.
     */
    public class ViewCache{
        private View baseView;
        private TextView idView;
        private ImageView alarmView;
        public ViewCache(View baseView) {
            this.baseView = baseView;
        }
        public TextView getIdView() {
            if (idView == null) {
                idView = (TextView) baseView.findViewById(R.id.tv_id);
            }
            return idView;
        }
        public ImageView getAlarmView() {
            if (alarmView == null) {
                alarmView = (ImageView) baseView.findViewById(R.id.iv_alarm);
            }
            return alarmView;
        }
    }
}
