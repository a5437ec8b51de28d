/*
 * Builds one list row per scheduled defense entry, showing its time, status, 1-based number and
 * two strips of CircleView markers built from the entry's day and area digit strings. The
 * constructor fixes the weekday labels and picks an area label set from the first entry's area
 * string. getView then pairs each string character with the label at the same index. Every call
 * inflates a new row, and convertView is never reused.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.TimedefenseInfo;
import com.dravilia.R;
import com.view.CircleView;

import java.util.List;

public class AdapterTimeDefense extends BaseAdapter {

    private Context m_context;
    private LayoutInflater m_inflater;
    private List<TimedefenseInfo> m_list;
    private String[] m_week;
    private String[] m_area;

    private int m_s32Select = 0;

    public AdapterTimeDefense(Context context, List<TimedefenseInfo> list) {
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(context);
        this.m_list = list;
        // The list must hold at least one entry because get(0) is read here. That first entry
        // decides the area labels for every row: an area string of exactly 8 characters gets eight
        // labels, and any other length gets four.
        if (this.m_list.get(0).getArea().toString().length() == 8) {
            m_area = new String[]{
                    m_context.getString(R.string.max_area_belong_1),
                    m_context.getString(R.string.max_area_belong_2),
                    m_context.getString(R.string.max_area_belong_3),
                    m_context.getString(R.string.max_area_belong_4),
                    m_context.getString(R.string.max_area_belong_5),
                    m_context.getString(R.string.max_area_belong_6),
                    m_context.getString(R.string.max_area_belong_7),
                    m_context.getString(R.string.max_area_belong_8)
            };
        } else {
            m_area = new String[]{
                    m_context.getString(R.string.max_area_belong_1),
                    m_context.getString(R.string.max_area_belong_2),
                    m_context.getString(R.string.max_area_belong_3),
                    m_context.getString(R.string.max_area_belong_4)
            };
        }
        // Labels run Sunday to Saturday at indexes 0 to 6, so a day string holds at most seven
        // characters, one per label.
        m_week = new String[]{
                m_context.getString(R.string.dialog_calendar_sun),
                m_context.getString(R.string.dialog_calendar_mon),
                m_context.getString(R.string.dialog_calendar_tues),
                m_context.getString(R.string.dialog_calendar_wed),
                m_context.getString(R.string.dialog_calendar_thur),
                m_context.getString(R.string.dialog_calendar_fri),
                m_context.getString(R.string.dialog_calendar_sat)
        };
    }

    public void setSelect(int nSelect) {
        this.m_s32Select = nSelect;
    }

    @Override
    public int getCount() {
        return this.m_list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is new on each call, so the circles added below go into empty containers and
        // never pile up on an earlier row's circles.
        View rowView = m_inflater.inflate(R.layout.item_time_defense, null);
        LinearLayout day = (LinearLayout) rowView.findViewById(R.id.ly_day);
        LinearLayout area = (LinearLayout) rowView.findViewById(R.id.ly_area);
        TextView time = (TextView) rowView.findViewById(R.id.tv_time);
        TextView num = (TextView) rowView.findViewById(R.id.tv_num);
        TextView status = (TextView) rowView.findViewById(R.id.tv_status);
        time.setText(m_list.get(position).getTime());
        status.setText(m_list.get(position).getStatus());
        // Shown number is position plus one, so position 0 shows "1".
        num.setText(position + 1 + "");
        char[] nChar = this.m_list.get(position).getDay().toCharArray();
        char[] nAreaChar = this.m_list.get(position).getArea().toCharArray();
        // Walks the day string from its last character to its first, pairing character j with
        // label j. Circles are therefore added Saturday first when the string has 7 characters. A
        // '1' initialises the circle with mode 0 and any other character with mode 1, and the
        // string length is passed as the third argument. Example: "0000011" adds Saturday(0),
        // Friday(0), then Thursday down to Sunday, each with mode 1.
        for (int i = 0; i < nChar.length; i++) {
            CircleView circle = new CircleView(this.m_context);
            if (String.valueOf(nChar[nChar.length - 1 - i]).equals("1")) {
                circle.init(this.m_week[nChar.length - 1 - i], 0, nChar.length);
            } else {
                circle.init(this.m_week[nChar.length - 1 - i], 1, nChar.length);
            }
            day.addView(circle);
        }
        // Same reverse walk for the area string, pairing character j with area label j. An
        // 8-character area string therefore needs the eight-label set chosen in the constructor.
        for (int i = 0; i < nAreaChar.length; i++) {
            CircleView circle = new CircleView(this.m_context);
            if (String.valueOf(nAreaChar[nAreaChar.length - 1 - i]).equals("1")) {
                circle.init(this.m_area[nAreaChar.length - 1 - i], 0, nAreaChar.length);
            } else {
                circle.init(this.m_area[nAreaChar.length - 1 - i], 1, nAreaChar.length);
            }
            area.addView(circle);
        }
        return rowView;
    }

}
