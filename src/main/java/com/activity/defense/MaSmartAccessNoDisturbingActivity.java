/*
 * Lists the rooms of the unit in the passed AccessInfo, each with a do-not-disturb switch, and
 * sends every toggle to the server. onCreate builds the empty list and adapter, then calls
 * reqGetUserRoomInfoList with unitId and shows a wait dialog. Replies arrive on m_handler as JSON
 * text and are dispatched by their "opt" field: the room list fills m_listRoomInfo, and a
 * do-not-disturb reply shows a success or failure tip. The adapter and the handler both work on
 * the same m_listRoomInfo.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.AccessInfo;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.AccessUtil;
import com.view.LoadingDialog;
import com.view.SlipButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaSmartAccessNoDisturbingActivity extends MaBaseActivity {
	private LoadingDialog m_dialogWait;
	private AccessInfo m_accessInfo;
	class RoomInfo {
		public String id;
		public String name;
		public String disturb; // 免打扰标识："1"表示免打扰，"0"表示接收呼叫
	}
	private List<RoomInfo> m_listRoomInfo;
	private RoomInfoAdapter m_roomInfoAdapter;
	/**
	 * Caches a row's views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		public TextView tvName;
		public SlipButton sbSwitch;
	}
	class RoomInfoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return m_listRoomInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return m_listRoomInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int nIndex = position;
			ViewHolder vh;
			if (convertView == null) {
				convertView = View.inflate(MaSmartAccessNoDisturbingActivity.this, R.layout.item_room_info, null);
				vh = new ViewHolder();
				vh.tvName = convertView.findViewById(R.id.tv_name);
				vh.sbSwitch = convertView.findViewById(R.id.sbtn_switch);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final RoomInfo recordInfo = m_listRoomInfo.get(nIndex);
			vh.tvName.setText(recordInfo.name);
			// The switch shows on only when disturb equals "1"; any other value, including null,
			// shows it off.
			vh.sbSwitch.setSelect("1".equals(recordInfo.disturb));
			// A new listener is set on each bind, so a recycled row acts on the room it now shows
			// and not the one it was built for.
			vh.sbSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
				@Override
				public void OnChanged(View v, boolean checkState) {
					// Flips the stored flag before sending, so the request carries the new value;
					// e.g. "1" becomes "0". The flipped value stays in the list whatever the
					// server answers.
					recordInfo.disturb = ("1".equals(recordInfo.disturb) ? "0" : "1");
					AccessUtil.getSingleton().reqDonotDisturb(MaSmartAccessNoDisturbingActivity.this.m_handler, recordInfo.id, recordInfo.disturb);
				}
			});
			return convertView;
		}
	}
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The wait dialog closes on any message, including ones that are not parsed below.
			m_dialogWait.dismiss();
			String strData = (String) msg.obj;
			LogUtil.e("handleMessage result:" + strData);
			if (msg.what == MsgDefined.CMD_JSON && !TextUtils.isEmpty(strData)) {
				try {
					JSONObject jsonObject = new JSONObject(strData);
					String strOpt = jsonObject.getString("opt");
					if ("GetUserRoomInfoListCmdReq".equals(strOpt)) {
						// A ret of 0 means success; with any other value nothing is added and the
						// list stays as it was.
						if (jsonObject.getJSONObject("response").getInt("ret") == 0) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							// Any missing key throws a JSONException, which the catch below
							// swallows; rows added before it stay in the list and are shown by a
							// refresh there.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObjectTemp = jsonArray.getJSONObject(i);
								RoomInfo recordInfo = new RoomInfo();
								recordInfo.id = jsonObjectTemp.getString("roomId");
								recordInfo.name = jsonObjectTemp.getString("roomName");
								recordInfo.disturb  = jsonObjectTemp.getString("disturb");
								m_listRoomInfo.add(recordInfo);
							}
							m_roomInfoAdapter.notifyDataSetChanged();
						}
					} else if ("DonotDisturbReq".equals(strOpt)) {
						if (jsonObject.getJSONObject("response").getInt("ret") == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						// Redrawing rebinds every switch from the stored flags.
						m_roomInfoAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					m_roomInfoAdapter.notifyDataSetChanged();
				}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_no_disturbing);
		setBackButton();
		setTitle(R.string.access_do_not_disturb);

		m_accessInfo = (AccessInfo) getIntent().getSerializableExtra("IT_DATA_KEY");

		ListView lvList = (ListView) findViewById(R.id.lv_list);

		m_dialogWait = new LoadingDialog(this);

		// The list and adapter are created before the request is sent, so the handler can fill
		// them when the reply comes.
		m_listRoomInfo = new ArrayList<>();
		m_roomInfoAdapter = new RoomInfoAdapter();
		lvList.setAdapter(m_roomInfoAdapter);

		TextView tvName = (TextView) findViewById(R.id.tv_name);
		// The header shows the name as given, with no fallback to the id.
		tvName.setText(m_accessInfo.name);

		AccessUtil.getSingleton().reqGetUserRoomInfoList(m_handler, m_accessInfo.unitId);
		m_dialogWait.show();
	}
}
