/*
 * Shows a list of alarm records, one card per alarm, inside a ListView. When the view is created,
 * the fragment copies its initial alarms from the host activity captured in onAttach. setAlarmInfo
 * later swaps the contents and refreshes the adapter. Each card's button hands that card's alarm
 * to whichever OnGotoListener is registered at click time. onAttach must run before onCreateView,
 * because onCreateView reads the host's alarm list.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.newapp.MaNewDeviceAlarmDialogActivity;
import com.dravilia.R;
import com.tech.struct.StructAlarmInfo;
import com.tech.util.ViewUtil;

import java.util.ArrayList;

public class MaAlarmVideoInfoFragment2 extends MaBaseFragment {

	/**
	 * Backing list shared by the adapter and setAlarmInfo; addAll copies element references into
	 * this fragment-owned list rather than keeping the host's list.
	 */
	private ArrayList<StructAlarmInfo> m_listArrayInfo;
	private AdapterAlarmVideoInfo m_adapterAlarmVideoInfo;
	private MaNewDeviceAlarmDialogActivity m_videoActivity;
	private OnGotoListener m_onGotoListener;

	@Override
	public void onAttach(Context context) {
		// The host is stored only when it is this activity type; onCreateView reads its alarms, so
		// the fragment expects to be attached to it.
		if (context instanceof MaNewDeviceAlarmDialogActivity) {
			m_videoActivity = (MaNewDeviceAlarmDialogActivity) context;
		}
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_alarm_video_info, container,
				false);
		ListView lvAlarmVideoInfo = (ListView) v
				.findViewById(R.id.lv_alarm_video_info);

		m_listArrayInfo = new ArrayList<>();
		// A null or empty host list leaves the list empty, so the adapter reports zero rows.
		if (m_videoActivity.getAlarmInfos() != null && m_videoActivity.getAlarmInfos().size() > 0) {
			m_listArrayInfo.addAll(m_videoActivity.getAlarmInfos());
		}
		m_adapterAlarmVideoInfo = new AdapterAlarmVideoInfo();
		lvAlarmVideoInfo.setAdapter(m_adapterAlarmVideoInfo);
		return v;
	}

	public class AdapterAlarmVideoInfo extends BaseAdapter {
		@Override
		public int getCount() {
			return m_listArrayInfo.size();
		}

		@Override
		public StructAlarmInfo getItem(int position) {
			return m_listArrayInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row is inflated and its views cached in a ViewHolder only when there is no
			// recycled row; recycled rows reuse the cached lookups.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_alarm_video_info2_new, null);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title_item);
				holder.tvDevId = (TextView) convertView
						.findViewById(R.id.tv_dev_id);
				holder.tvAlarmDevAlias = (TextView) convertView
						.findViewById(R.id.tv_alarm_dev_alias);
				holder.tvAlarmSubDevAlias = (TextView) convertView
						.findViewById(R.id.tv_alarm_sub_dev_alias);
				holder.tvAlarmType = (TextView) convertView
						.findViewById(R.id.tv_alarm_type);
				holder.tvAlarmTime = (TextView) convertView
						.findViewById(R.id.tv_alarm_time);
				holder.tvZoneNum = (TextView) convertView
						.findViewById(R.id.tv_alarm_zone_num);
				holder.llAlarmSubDevAlias = (LinearLayout) convertView
						.findViewById(R.id.ll_sub_dev_alias);
				holder.llAlarmZoneNum = (LinearLayout) convertView
						.findViewById(R.id.ll_alarm_zone_num);
				holder.btnGoto = (Button) convertView.findViewById(R.id.btn_goto);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final StructAlarmInfo structAlarmInfo = getItem(position);
			// The title is hidden only for the first card, but its text is always set so a
			// recycled row shows the right number. For example, position 2 shows the title string
			// followed by 3.
			if (position == 0) {
				holder.tvTitle.setVisibility(View.GONE);
			} else {
				holder.tvTitle.setVisibility(View.VISIBLE);
			}
			holder.tvTitle.setText(getResources().getString(
					R.string.title_alarm_info)
					+ (position + 1));
			holder.tvDevId.setText(structAlarmInfo.getAlarmDevId());
			holder.tvAlarmDevAlias.setText(structAlarmInfo.getAlarmDevAlias());
			holder.tvAlarmType.setText(structAlarmInfo.getAlarmCodeName());
			holder.tvAlarmTime.setText(structAlarmInfo.getAlarmTime());
			String alarmSubDevAlias = structAlarmInfo.getAlarmSubDevAlias();
			if (TextUtils.isEmpty(alarmSubDevAlias)) {
				holder.llAlarmSubDevAlias.setVisibility(View.GONE);
			} else {
				holder.llAlarmSubDevAlias.setVisibility(View.VISIBLE);
				holder.tvAlarmSubDevAlias.setText(alarmSubDevAlias);
			}
			int zoneNum = structAlarmInfo.getZoneNum();
			// A zone number of -1 means no zone, so the whole zone line is hidden instead of
			// showing -1.
			if (zoneNum == -1) {
				holder.llAlarmZoneNum.setVisibility(View.GONE);
			} else {
				holder.llAlarmZoneNum.setVisibility(View.VISIBLE);
				holder.tvZoneNum.setText(zoneNum + "");
			}
			// The listener field is read at click time, so a listener set after binding still
			// receives the click; the final local ties each button to its own row's alarm.
			holder.btnGoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_onGotoListener != null) {
						m_onGotoListener.onGoto(structAlarmInfo);
					}
				}
			});

			// Every card gets a fixed 300dp height. Rows inflated with a null parent can have no
			// layout params yet, so new ones are built in that case.
			ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(300));
			} else {
				layoutParams.height = ViewUtil.dp2px(300);
			}
			convertView.setLayoutParams(layoutParams);
			return convertView;
		}
	}

	public void setAlarmInfo(ArrayList<StructAlarmInfo> alarmInfos) {
		// Before onCreateView has run, both fields are null, so the call is dropped and the alarms
		// are not kept.
		if (m_listArrayInfo == null || m_adapterAlarmVideoInfo == null) {
			return;
		}
		m_listArrayInfo.clear();
		m_listArrayInfo.addAll(alarmInfos);
		m_adapterAlarmVideoInfo.notifyDataSetChanged();
	}

	public void setOnGotoListener(OnGotoListener listener) {
		m_onGotoListener = listener;
	}

	private static class ViewHolder {
		TextView tvTitle;
		TextView tvDevId;
		TextView tvAlarmDevAlias;
		TextView tvAlarmType;
		TextView tvAlarmTime;
		TextView tvZoneNum;
		TextView tvAlarmSubDevAlias;
		LinearLayout llAlarmSubDevAlias;
		LinearLayout llAlarmZoneNum;
		Button btnGoto;
	}

	/**
	 * Callback for a card's goto button, receiving that card's alarm record.
	 */
	public interface OnGotoListener {
		void onGoto(StructAlarmInfo structAlarmInfo);
	}
}
