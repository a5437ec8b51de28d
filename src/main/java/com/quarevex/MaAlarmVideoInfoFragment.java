/*
 * Lists the alarm records of the host video activity, one row for each record. onCreateView copies
 * the activity's getAlarmInfos() into a list the fragment owns, and the inner adapter reads that
 * list. setAlarmInfos later replaces its contents and refreshes the adapter. Calls made before the
 * view exists are dropped, since the view takes the activity's data when it is created.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseVideoActivity;
import com.dravilia.R;
import com.tech.struct.StructAlarmInfo;

import java.util.ArrayList;

public class MaAlarmVideoInfoFragment extends MaBaseFragment {

    private MaBaseVideoActivity m_videoActivity;
    private ArrayList<StructAlarmInfo> m_listArrayInfos;
    private AdapterAlarmVideoInfo m_adapterAlarmVideoInfo;

    @Override
    public void onAttach(Context context) {
        // m_videoActivity stays null for any other host, and onCreateView would then throw
        // NullPointerException when it reads the alarm list.
        if (context instanceof MaBaseVideoActivity) {
            m_videoActivity = (MaBaseVideoActivity) context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_video_info, container, false);
        ListView lvAlarmInfo = view.findViewById(R.id.lv_alarm_video_info);

        m_listArrayInfos = new ArrayList<StructAlarmInfo>();
        // The adapter reads a separate list object, so later changes to the activity's list appear
        // only after setAlarmInfos.
        m_listArrayInfos.addAll(m_videoActivity.getAlarmInfos());

        m_adapterAlarmVideoInfo = new AdapterAlarmVideoInfo();
        lvAlarmInfo.setAdapter(m_adapterAlarmVideoInfo);
        return view;
    }


    public void setAlarmInfos(ArrayList<StructAlarmInfo> listAlarmInfo) {
        // Both fields are null until onCreateView runs, so an earlier update is skipped rather
        // than thrown.
        if (null == m_listArrayInfos || null == m_adapterAlarmVideoInfo) {
            return;
        }
        m_listArrayInfos.clear();
        // ArrayList.addAll throws NullPointerException for a null argument, so callers must pass a
        // list, even an empty one.
        m_listArrayInfos.addAll(listAlarmInfo);
        m_adapterAlarmVideoInfo.notifyDataSetChanged();
    }

    /**
     * getView binds rows by position from m_listArrayInfos, so that list must only change on the
     * UI thread, followed by notifyDataSetChanged.
     */
    public class AdapterAlarmVideoInfo extends BaseAdapter {
        @Override
        public int getCount() {
            return m_listArrayInfos.size();
        }

        @Override
        public StructAlarmInfo getItem(int position) {
            return m_listArrayInfos.get(position);
        }


        @Override
        public View getView(int s32Position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A fresh row is inflated only when the ListView has no recycled view; its child views
            // are found once and kept in the ViewHolder tag.
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.item_alarm_video_info, null);
                viewHolder = new ViewHolder();
                viewHolder.tvDevId = view.findViewById(R.id.tv_dev_id);
                viewHolder.tvAlarmDevAlias = view.findViewById(R.id.tv_alarm_dev_alias);
                viewHolder.tvAlarmSubDevAlias = view.findViewById(R.id.tv_alarm_sub_dev_alias);
                viewHolder.tvAlarmType = view.findViewById(R.id.tv_alarm_type);
                viewHolder.tvAlarmTime = view.findViewById(R.id.tv_alarm_time);
                viewHolder.tvZoneNum = view.findViewById(R.id.tv_alarm_zone_num);
                viewHolder.llAlarmSubDevAlias = view.findViewById(R.id.ll_sub_dev_alias);
                viewHolder.llAlarmZoneNum = view.findViewById(R.id.ll_alarm_zone_num);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            StructAlarmInfo structAlarmInfo = getItem(s32Position);
            viewHolder.tvDevId.setText(structAlarmInfo.getAlarmDevId());
            viewHolder.tvAlarmDevAlias.setText(structAlarmInfo.getAlarmDevAlias());
            viewHolder.tvAlarmType.setText(structAlarmInfo.getAlarmCodeName());
            viewHolder.tvAlarmTime.setText(structAlarmInfo.getAlarmTime());

            String strSubDevAlias = structAlarmInfo.getAlarmSubDevAlias();
            // Rows are recycled, so the section is shown again whenever the row has a
            // sub-alias.
            if (TextUtils.isEmpty(strSubDevAlias)) {
                viewHolder.llAlarmSubDevAlias.setVisibility(View.GONE);
            } else {
                viewHolder.llAlarmSubDevAlias.setVisibility(View.VISIBLE);
                viewHolder.tvAlarmSubDevAlias.setText(strSubDevAlias);
            }

            int s32ZoneNum = structAlarmInfo.getZoneNum();
            // A zone number of -1 means there is no zone, so the zone row is hidden. It has the
            // same recycling handling as the sub-alias row above.
            if (s32ZoneNum == -1) {
                viewHolder.llAlarmZoneNum.setVisibility(View.GONE);
            } else {
                viewHolder.llAlarmZoneNum.setVisibility(View.VISIBLE);
                // The number is turned into a String because setText with an int would look it up
                // as a resource id; 3 shows as "3".
                viewHolder.tvZoneNum.setText(s32ZoneNum + "");
            }
            return view;
        }

        @Override
        public long getItemId(int i) {
            // Rows have no stable key, so the position serves as the id.
            return i;
        }
    }

    /**
     * Holds the child views of one row so recycled rows skip repeated findViewById lookups; static
     * so it keeps no reference to the fragment.
     */
    static class ViewHolder {
        public TextView tvDevId;
        public TextView tvAlarmDevAlias;
        public TextView tvAlarmSubDevAlias;
        public TextView tvAlarmType;
        public TextView tvAlarmTime;
        public TextView tvZoneNum;
        public LinearLayout llAlarmSubDevAlias;
        public LinearLayout llAlarmZoneNum;
    }
}
