/*
 * Shows StructSingleLog entries as item_log rows in one of four modes fixed at construction:
 * alarm, operation, system or all. Each row gets a one-based number and a time formatted by
 * StringUtil.formatDateTime. The event text comes from the CID through AlarmUtil, or from resource
 * tables indexed by the operation or event code. getCount returns a cached size that only the
 * notifyDataSetChanged override refreshes, so updateData must be followed by that call for the row
 * count to follow the new list. ViewCache finds each child view lazily and is reused with the row.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.struct.StructLogEvent;
import com.util.AlarmUtil;
import com.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterLogXml extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    private List<StructLogEvent.StructSingleLog> m_listStructXmlParam;
    /**
     * Holds the size of the list; it is set in the constructor and in notifyDataSetChanged, and
     * getCount returns it.
     */
    private int m_size;
    private int m_LogType;
    //操作事件与系统事件对应的字符串资源，按事件码索引
    private List<Integer> m_listOperEvent;
    /**
     * Indexed by the system event code: 0 is the reboot request, 1 is unknown and 2 is the DVR
     * running text.
     */
    private List<Integer> m_listSysEvent;
    private final int TYPE_ALARM = 0;
    private final int TYPE_OP = 1;
    private final int TYPE_SYS = 2;
    private final int TYPE_ALL = 3;

    public AdapterLogXml(Context context, List<StructLogEvent.StructSingleLog> list, int type) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        // A null list is replaced by an empty one, so the size starts at zero rather than failing
        // on a null reference.
        if(list!=null){
            m_listStructXmlParam=list;
        }else {
            m_listStructXmlParam = new ArrayList<StructLogEvent.StructSingleLog>();
        }
        m_size = m_listStructXmlParam.size();
        m_LogType = type;

        // The order of these additions is the lookup table: operation code 0 maps to login, 1 to
        // logout, and so on up to 7 for the wrong-event text.
        m_listOperEvent = new ArrayList<Integer>();
        m_listOperEvent.add(R.string.open_event_user_login);
        m_listOperEvent.add(R.string.open_event_user_logout);
        m_listOperEvent.add(R.string.open_event_chang_para);
        m_listOperEvent.add(R.string.open_event_sync_time);
        m_listOperEvent.add(R.string.open_event_factory_def);
        m_listOperEvent.add(R.string.open_event_format_hdd);
        m_listOperEvent.add(R.string.open_event_ch_ntp);
        m_listOperEvent.add(R.string.open_event_wrong);


        m_listSysEvent = new ArrayList<Integer>();
        m_listSysEvent.add(R.string.sys_event_request_reboot);
        m_listSysEvent.add(R.string.all_unknown);
        m_listSysEvent.add(R.string.sys_event_dvr_running);
    }

    @Override
    public int getCount() {
        return m_size;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * m_size is left unchanged here, so getCount still reports the old size until
     * notifyDataSetChanged runs. A null list passed here makes that call throw
     * NullPointerException.
     */
    public void updateData(List<StructLogEvent.StructSingleLog> list) {
        m_listStructXmlParam = list;
    }

    @Override
    public void notifyDataSetChanged() {
        // The size is refreshed before super notifies observers, so any getCount they call already
        // sees the new list.
        m_size = m_listStructXmlParam.size();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCache viewCache;
        if (convertView == null) {
            // 加载布局信息
            convertView = m_inflater.inflate(R.layout.item_log, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }

        // 获取id,显示第几个日志
        TextView position_tv = viewCache.getLogIdView();
        // The number is the one-based position, so position 0 shows 1 whatever the log's own
        // fields hold.
        position_tv.setText(String.valueOf(position + 1));
        // 获取时间
        String calString = m_listStructXmlParam.get(position).getLogTime();
        //格式化时间字符串
        calString = StringUtil.formatDateTime(calString);
        viewCache.getLogTimeView().setText(calString);
        TextView tvLogEvent = viewCache.getLogEventView();
        TextView tvLogZone = viewCache.getLogZoneView();
        // In alarm mode a row without a CID clears the event and zone text, so a recycled view
        // shows nothing of its earlier row.
        if (m_LogType == TYPE_ALARM
                && m_listStructXmlParam.get(position).getLogCid() != null) {
            displayCid(tvLogEvent, tvLogZone, position);
        } else if (m_LogType == TYPE_ALARM) {
            tvLogEvent.setText("");
            tvLogZone.setText("");
        } else if (m_LogType == TYPE_OP) {
            // Operation and system rows carry no zone, so the zone view is hidden.
            tvLogZone.setVisibility(View.GONE);
            displayOpLog(tvLogEvent, position);
        } else if (m_LogType == TYPE_SYS) {
            tvLogZone.setVisibility(View.GONE);
            displaySysLog(tvLogEvent, position);
        } else if (m_LogType == TYPE_ALL) {
            // In all mode a CID takes precedence, then an operator, and system text is the
            // fallback. Each branch sets the zone visibility because rows of different kinds share
            // recycled views.
            if (m_listStructXmlParam.get(position).getLogCid() != null) {
                tvLogZone.setVisibility(View.VISIBLE);
                displayCid(tvLogEvent, tvLogZone, position);
            } else if (m_listStructXmlParam.get(position).getOperator() != null) {
                tvLogZone.setVisibility(View.GONE);
                displayOpLog(tvLogEvent, position);
            } else {
                tvLogZone.setVisibility(View.GONE);
                displaySysLog(tvLogEvent, position);
            }
        }
        return convertView;
    }

    /**
     * Each getter finds its view on the first call and keeps it, so later binds of the same
     * recycled row reuse the reference.
     */
    public class ViewCache {
        private View baseView;
        private TextView  tvLogId;
        private TextView tvLogZone;
        private TextView tvLogTime;
        private TextView tvLogEvent;

        public ViewCache(View view) {
            baseView = view;
        }

        public TextView getLogZoneView() {
            if (tvLogZone == null) {
                tvLogZone = (TextView) baseView
                        .findViewById(R.id.tv_zone);
            }
            return tvLogZone;

        }
        public TextView getLogIdView() {
            if (tvLogId == null) {
                tvLogId = (TextView) baseView
                        .findViewById(R.id.tv_num);
            }
            return tvLogId;
        }

        public TextView getLogTimeView() {
            if (tvLogTime == null) {
                tvLogTime = (TextView) baseView
                        .findViewById(R.id.tv_time);

            }
            return tvLogTime;
        }

        public TextView getLogEventView() {
            if (tvLogEvent == null) {
                tvLogEvent = (TextView) baseView
                        .findViewById(R.id.tv_content);
            }
            return tvLogEvent;
        }
    }

    /**
     * For example, a row with number 5 shows the alarm_zone text followed by 5, and its event line
     * is the alarm_status text followed by AlarmUtil's string for the CID.
     */
    private void displayCid(TextView tvLogEvent, TextView tvLogZone, int position) {
        tvLogEvent.setText(m_context.getString(R.string.alarm_status)
                + AlarmUtil.getAlarmString(m_listStructXmlParam.get(position).getLogCid()));
        tvLogZone.setText(m_context.getString(R.string.alarm_zone)
                + String.valueOf(m_listStructXmlParam.get(position).getLogNum()));
    }

    private void displayOpLog(TextView tvLogEvent, int position) {
        int tmpEvent;
        try {
            // An operation code outside 0 to 7, such as 8 or -1, throws from the list lookup, and
            // the catch falls back to the wrong-event text; code 3, for example, gives the
            // sync-time text.
            tmpEvent = m_listOperEvent.get(m_listStructXmlParam.get(position).getOptCode());
        } catch (Exception e) {
            e.printStackTrace();
            tmpEvent = R.string.open_event_wrong;
        }
        // Shows the operator name, two spaces, then the event text.
        tvLogEvent.setText(m_listStructXmlParam.get(position).getOperator()
                + "  " + m_context.getString(tmpEvent));
    }

    private void displaySysLog(TextView tvLogEvent, int position) {
        int tmpEvent;
        try {
            // Event code 2 gives the DVR running text, while a code such as 5 is out of range and
            // falls to the unknown text through the catch.
            tmpEvent = m_listSysEvent.get(m_listStructXmlParam.get(position).getLogEvent());
        } catch (Exception e) {
            e.printStackTrace();
            tmpEvent = R.string.all_unknown;
        }
        tvLogEvent.setText(m_context.getString(tmpEvent));
    }
}
