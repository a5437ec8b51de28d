/*
 * Builds one bypass-settings row per zone name, showing the 1-based zone number, the name, alarm
 * and fault bubbles and a bypass switch, all derived from the status word at the same position.
 * The status list is read but never written here: a tap on the switch flips its picture and
 * reports the requested state through the CallBackListener, and later binds show the change only
 * if the caller updates the list. Row count follows the name list, so the status list must be at
 * least as long.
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

/**
 * @描述: 旁路设置列表适配器。
 */

public class MaSettingZoneBypassNewAdapter extends BaseAdapter {
    private LayoutInflater m_inflater;
    private List<Integer> m_listStatus;
    private List<String> m_listName;
    /**
     * Must be set before any switch tap, since the click handler calls it without a null check.
     */
    private CallBackListener m_callBackListener;

    public MaSettingZoneBypassNewAdapter(Context context, List<Integer> listStatus, List<String> listName) {
        m_inflater = LayoutInflater.from(context);
        m_listName = listName;
        m_listStatus = listStatus;
    }

    @Override
    public int getCount() {
        if (m_listName != null) {
            return m_listName.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        m_callBackListener = callBackListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView, so no holder is stored in a tag.
        convertView = m_inflater.inflate(R.layout.item_setting_bypass_head, null);
        convertView.findViewById(R.id.ll_log_name).setVisibility(View.VISIBLE);

        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.m_tvId = (TextView) convertView.findViewById(R.id.tv_log_id);
        viewHolder.m_tvName = (TextView) convertView.findViewById(R.id.tv_log_name);
        viewHolder.m_tvAlram = (TextView) convertView.findViewById(R.id.tv_alarm);
        viewHolder.m_tvfault = (TextView) convertView.findViewById(R.id.tv_fault);
        viewHolder.m_tvEn = (TextView) convertView.findViewById(R.id.tv_bypass_enable);
        viewHolder.m_tvEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bypassed zone (bit 0x04) is restored, any other bypassed; "T" reports bypass on
                // and "F" bypass off, with the 0-based row position.
                if ((m_listStatus.get(position) & 4) == 4) {
                    viewHolder.m_tvEn.setBackgroundResource(R.drawable.switch_off);
                    m_callBackListener.onVideoCallBack(0,position,"F");
                } else {
                    viewHolder.m_tvEn.setBackgroundResource(R.drawable.switch_on);
                    m_callBackListener.onVideoCallBack(0,position,"T");
                }
            }
        });

        viewHolder.m_tvId.setText(position+1 + "");

        // An empty name is replaced by a single space.
        if (m_listName.get(position).length() > 0) {
            viewHolder.m_tvName.setText(m_listName.get(position));
        } else {
            viewHolder.m_tvName.setText(" ");
        }

        // both low bits set: zone is in alarm
        if ((m_listStatus.get(position) & 3) == 3) {
            viewHolder.m_tvAlram.setVisibility(View.VISIBLE);
            viewHolder.m_tvAlram.setText(" ");
            viewHolder.m_tvAlram.setBackgroundResource(R.drawable.bubble_red);
        } else {
            viewHolder.m_tvAlram.setVisibility(View.INVISIBLE);
        }

        // Fault needs bit 0 set and a low byte above 8. Example: 13 (binary 1101) is a fault
        // without alarm, since bit 1 is clear, and its bypass switch shows on because bit 2 is
        // set.
        if (((m_listStatus.get(position) & 0xff) > 8) && ((m_listStatus.get(position) & 1) == 1)) {
            viewHolder.m_tvfault.setVisibility(View.VISIBLE);
            viewHolder.m_tvfault.setText(" ");
            viewHolder.m_tvfault.setBackgroundResource(R.drawable.bubble_yellow);
        } else {
            viewHolder.m_tvfault.setVisibility(View.INVISIBLE);
        }

        // The switch picture is chosen only when bit 0 is set; otherwise the switch stays visible
        // with the layout's own background, and a tap still reports T or F.
        if ((m_listStatus.get(position) & 1) == 1) {
            // bit 2 (0x04) marks the zone as bypassed
            if ((m_listStatus.get(position) & 4) == 4) {
                viewHolder.m_tvEn.setText(" ");
                viewHolder.m_tvEn.setBackgroundResource(R.drawable.switch_on);
            } else {
                viewHolder.m_tvEn.setText(" ");
                viewHolder.m_tvEn.setBackgroundResource(R.drawable.switch_off);
            }
        } else {
            viewHolder.m_tvEn.setVisibility(View.VISIBLE);
            viewHolder.m_tvEn.setText(" ");
        }
        return convertView;
    }

    /**
     * Plain field bag, filled fresh for each row and not kept after getView returns.
     */
    static final class ViewHolder {
        TextView m_tvId;
        TextView m_tvName;
        TextView m_tvAlram;
        TextView m_tvfault;
        TextView m_tvEn;
    }
}
