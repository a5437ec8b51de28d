/*
 * Lists access-control devices, each followed by its doors, in one ListView. onCreate requests the
 * grant list through AccessUtil with m_handler and shows a loading dialog; m_handler dismisses it,
 * parses the JSON reply into the flat m_accessInfos list and refreshes AccessAdapter. A tap on a
 * device row opens the device video screen. A door row's open button asks for confirmation and
 * sends an open request whose reply goes to m_handlerCtrl, which shows a toast chosen by the ret
 * code.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.AccessInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.AccessUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * - 智能门禁
 */
public class MaSmartAccessActivity extends MaBaseActivity
{
	/**
	 * Handles the grant-list reply and also any message passed to the handler registered with
	 * NetManage in onResume.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Dismissed before any check, so any message, even an empty or non-JSON one, ends the
			// waiting state.
			m_dialogWait.dismiss();
			// 4660 (XML replies and pushes) carries a StructDocument, not a String.
			String result = msg.what == MsgDefined.CMD_JSON ? (String) msg.obj : null;
			LogUtil.e("handleMessage result:" + result);
			if (msg.what != MsgDefined.CMD_JSON
					|| TextUtils.isEmpty(result)) {
				return false;
			}
			try {
				JSONObject jsonResponse = new JSONObject(result);
				JSONObject jResponse = jsonResponse
						.getJSONObject("response");
				// The list is cleared only after ret has been read and found to be 0.
				int ret = jResponse.getInt("ret");
				// The list is rebuilt only on ret 0; a failed reply, or a parse error before the
				// list, keeps the earlier rows.
				if (ret == 0) {
					m_accessInfos.clear();
					/* 返回具体列表 */
					JSONArray jData = jsonResponse.getJSONArray("data");
					// Each device row is followed by its door rows, so door rows always sit below
					// their device; a missing key throws and stops the parse, and rows added so
					// far stay in the list and are shown by a refresh in the error path.
					for (int i = 0; i < jData.length(); i++) {
						JSONObject jDevice = jData.getJSONObject(i);
						AccessInfo accessInfo = new AccessInfo();
						accessInfo.type = AccessAdapter.TYPE_DEV;
						accessInfo.id = jDevice.getString("devId");
						// The three parts are joined with no separator; for example "A", "B" and
						// "C" give "ABC".
						accessInfo.name = jDevice.getString("cName")
								+ jDevice.getString("bName")
								+ jDevice.getString("uName");
						accessInfo.status = jDevice.getString("status");
						accessInfo.unitId = jDevice.getString("unitId");
						m_accessInfos.add(accessInfo);
						JSONArray jDoors = jDevice
								.getJSONArray("doorInfo");
						for (int j = 0; j < jDoors.length(); j++) {
							JSONObject jDoor = jDoors.getJSONObject(j);
							AccessInfo accessDoor = new AccessInfo();
							// Door rows carry their device id and name, so the screens opened from
							// a door row receive them inside the serialized AccessInfo.
							accessDoor.devId = accessInfo.id;
							accessDoor.devName = accessInfo.name;
							accessDoor.type = AccessAdapter.TYPE_DOOR;
							accessDoor.id = jDoor.getString("dId");
							accessDoor.name = jDoor.getString("dName");
							// A door takes its device's status, not a status of its own, so its
							// background and open button follow the device.
							accessDoor.status = jDevice
									.getString("status");
							accessDoor.enable = jDoor
									.getString("enable");
							accessDoor.beginTime = jDoor
									.getString("beginDt");
							accessDoor.endTime = jDoor.getString("endDt");
							m_accessInfos.add(accessDoor);
						}
					}
					m_accessAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
				m_accessAdapter.notifyDataSetChanged();
			}
			return false;
		}
	});
	private Handler m_handlerCtrl = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String result = (String) msg.obj;
			LogUtil.e("handleMessage result:" + result);
			if (msg.what != MsgDefined.CMD_JSON
					|| TextUtils.isEmpty(result)) {
				return false;
			}
			try {
				JSONObject jsonResponse = new JSONObject(result);
				JSONObject jResponse = jsonResponse
						.getJSONObject("response");
				// A ret of -1 shows a no-permission tip, 0 shows success, and any other value
				// shows failure.
				int res = jResponse.getInt("ret");
				switch (res) {
					case -1:
						ToastUtil.showTips("您没有开门权限");
						break;
					case 0:
						ToastUtil.showTips(R.string.all_ctrl_success);
						break;
					default:
						ToastUtil.showTips(R.string.all_ctrl_fail);
						break;
				}
			} catch (Exception e) {
				// A malformed reply is only logged, and no toast is shown.
				e.printStackTrace();
			}
			return false;
		}
	});
	private LoadingDialog m_dialogWait;
	
	private AccessAdapter m_accessAdapter;
	private List<AccessInfo> m_accessInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_smart_access);
		setBackButton();
		setTitle(R.string.all_access_control);
		m_dialogWait = new LoadingDialog(this);
		// Created before the adapter is attached, because getCount reads it.
		m_accessInfos = new ArrayList<AccessInfo>();
		ListView lvAccess = (ListView) findViewById(R.id.lv_access);
		lvAccess.setAdapter(m_accessAdapter = new AccessAdapter());
		lvAccess.setOnItemClickListener(m_onItemClickListener);
		// The dialog is shown right after the request is sent and stays up until m_handler
		// receives a message.
		AccessUtil.getSingleton().reqGetAppGrantInfo(m_handler);
		m_dialogWait.show();
	}

	@Override
	protected void onResume()
	{
		// Registration happens again on every resume, with the same handler that parses the grant
		// list.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only device rows react to a row tap; door rows act through their own buttons.
			int itemType = m_accessAdapter.getItemViewType(position);
			switch (itemType) {
			case AccessAdapter.TYPE_DEV:
				Intent intent = new Intent(MaSmartAccessActivity.this,
						MaSmartAccessVideoActivity.class);
				intent.putExtra("IT_DEV_ID",
						m_accessInfos.get(position).id);
				intent.putExtra("IT_DEV_ALIAS",
						m_accessInfos.get(position).name);
				intent.putExtra("IT_DEV_CH", 6);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The id is a door id captured in the click listener. The request is sent only on the positive
	 * button, and a touch outside does not dismiss the dialog.
	 */
	private void showDoorLockDialog(final String id) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("是否开门?");
		b.setPositiveButton(R.string.all_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						AccessUtil
								.getSingleton()
								.reqAppOpenDoor(m_handlerCtrl, id);
					}
				});
		b.setNegativeButton(R.string.all_cancel, null);
		AlertDialog ad = b.create();
		ad.setCanceledOnTouchOutside(false);
		ad.show();
	}

	@Override
	public void onDestroy() {
		// Covers closing the screen before any reply has dismissed the dialog.
		if (m_dialogWait.isShowing()) {
			m_dialogWait.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Two row types share one list; getItemViewType returns the stored type, which must be below
	 * getViewTypeCount.
	 */
	class AccessAdapter extends BaseAdapter {

		/**
		 * Stored in AccessInfo.type and returned directly by getItemViewType.
		 */
		public static final int TYPE_DEV = 1;
		public static final int TYPE_DOOR = 2;

		@Override
		public int getCount() {
			return m_accessInfos.size();
		}

		@Override
		public int getViewTypeCount() {
			// View types 1 and 2 must both be below this count; no row uses type 0.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			return m_accessInfos.get(position).type;
		}

		@Override
		public Object getItem(int position) {
			return m_accessInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolderDev vhDev = null;
			ViewHolderDoor vhDoor = null;
			// ListView recycles a view only into rows of the same view type, so in the else branch
			// the tag matches the holder class for that type.
			if (convertView == null) {
				switch (type) {
				case TYPE_DEV:
					convertView = View.inflate(MaSmartAccessActivity.this, R.layout.item_access, null);
					vhDev = new ViewHolderDev();
					vhDev.llRoot = (LinearLayout) convertView.findViewById(R.id.ll_root);
					vhDev.tvId = (TextView) convertView.findViewById(R.id.tv_id);
					vhDev.tvName = (TextView) convertView.findViewById(R.id.tv_name);
					vhDev.ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
					vhDev.tvDoNotDisturb = (TextView) convertView.findViewById(R.id.tv_do_not_disturb);
					convertView.setTag(vhDev);
					break;
				case TYPE_DOOR:
					convertView = View.inflate(MaSmartAccessActivity.this, R.layout.item_access_door, null);
					vhDoor = new ViewHolderDoor();
					vhDoor.llRoot = (LinearLayout) convertView.findViewById(R.id.ll_root);
					vhDoor.tvName = (TextView) convertView.findViewById(R.id.tv_name);
					vhDoor.tvOpenDoor = (TextView) convertView.findViewById(R.id.tv_open_door);
					vhDoor.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
					convertView.setTag(vhDoor);
					break;
				}
			} else {
				switch (type) {
				case TYPE_DEV:
					vhDev = (ViewHolderDev) convertView.getTag();
					break;
				case TYPE_DOOR:
					vhDoor = (ViewHolderDoor) convertView.getTag();
					break;
				}
			}
			// Listeners are set again on every bind because a recycled view still holds the
			// listeners of the row it showed before.
			final AccessInfo accessInfo = m_accessInfos.get(position);
			switch (type) {
			case TYPE_DEV:
				vhDev.tvId.setText(accessInfo.id);
				vhDev.tvName.setText(accessInfo.name);
				// A status of "1" gives a white row and the selected icon; any other value gives a
				// gray row.
				if ("1".equals(accessInfo.status)) {
					vhDev.llRoot.setBackgroundResource(R.color.white);
					vhDev.ivStatus
							.setImageResource(R.drawable.ic_door_video_select);
				} else {
					vhDev.llRoot
							.setBackgroundResource(R.color.base_gray);
					vhDev.ivStatus
							.setImageResource(R.drawable.ic_door_video);
				}
				vhDev.tvDoNotDisturb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle data = new Bundle();
						data.putSerializable("IT_DATA_KEY",
								accessInfo);
						Intent intent = new Intent(
								MaSmartAccessActivity.this,
								MaSmartAccessNoDisturbingActivity.class);
						intent.putExtras(data);
						startActivity(intent);
					}
				});
				break;
			case TYPE_DOOR:
				// Falls back to the door id when the name is empty or the literal text "null".
				vhDoor.tvName.setText((TextUtils.isEmpty(accessInfo.name)
						|| "null".equals(accessInfo.name)) ? accessInfo.id
						: accessInfo.name);
				// Only an active row gets an open-door action; an inactive row clears the listener
				// so a recycled view cannot keep an old one.
				if ("1".equals(accessInfo.status)) {
					vhDoor.llRoot.setBackgroundResource(R.color.white);
					vhDoor.tvOpenDoor
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									showDoorLockDialog(accessInfo.id);
								}
							});
				} else {
					vhDoor.llRoot
							.setBackgroundResource(R.color.base_gray);
					vhDoor.tvOpenDoor.setOnClickListener(null);
				}
				vhDoor.tvMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle data = new Bundle();
						data.putSerializable("IT_DATA_KEY",
								accessInfo);
						Intent intent = new Intent(
								MaSmartAccessActivity.this,
								MaSmartAccessDoorMoreActivity.class);
						intent.putExtras(data);
						startActivity(intent);
					}
				});
				break;
			}
			return convertView;
		}

		/**
		 * Caches the child views of a device row so a recycled view skips the findViewById calls.
		 */
		class ViewHolderDev {
			LinearLayout llRoot;
			TextView tvId;
			TextView tvName;
			TextView tvDoNotDisturb;
			ImageView ivStatus;
		}

		class ViewHolderDoor {
			LinearLayout llRoot;
			TextView tvName;
			TextView tvOpenDoor;
			TextView tvMore;
		}

	}

}
