/*
 * Lists, adds, renames and deletes the areas of one device by sending JSON commands through the
 * NetManage singleton and reacting to the JSON replies in m_handler. Every request shows the
 * loading dialog first, and a reply of either handled message type dismisses it. A successful add,
 * delete or edit triggers a fresh list request, so the screen only changes after the device
 * reports its new list. Once a list reply is applied, m_listArea ends with a null entry, and the
 * adapter and both click listeners treat that last position as the "add area" tile.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.bean.AndroidHostAreaInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaRoomJsonActivity extends MaBaseActivity {
	//userinterface
	private RoomAdapter m_roomAdapter;
	/**
	 * Action dialog shown on a long press; the edit, delete and cancel buttons dismiss it through
	 * this field, so it refers to the most recently opened one.
	 */
	private AlertDialog m_alertDialogEdit;
	/**
	 * Shared by the add dialog and the rename dialog; whichever was created last is held here.
	 */
	private AlertDialog m_alertDialogAdd;
	private LoadingDialog m_loadingDialog;

	//data
	private ArrayList<AndroidHostAreaInfo> m_listArea;
	/**
	 * Device id from the launching intent; sent as "Id" in every request and passed on to the
	 * alarm type screen.
	 */
	private String m_strDevId;
	/**
	 * Area number (not list position) of the last long-pressed area, forwarded to the alarm type
	 * screen.
	 */
	private int m_IsSelectarea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_area_json);
		setBackButton();
		setTitle(R.string.scene_room_settings);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_loadingDialog = new LoadingDialog(this);
		ListView lv_area = (ListView) findViewById(R.id.lv_area);
		m_listArea = new ArrayList<AndroidHostAreaInfo>();
		m_roomAdapter = new RoomAdapter();
		lv_area.setAdapter(m_roomAdapter);
		lv_area.setOnItemClickListener(m_onItemClickListenerArea);
		lv_area.setOnItemLongClickListener(m_onItemLongClickListenerArea);
		// The device id is set on NetManage before the handler is registered and the first list
		// request goes out.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		reqAreaList();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Registered here as well as in onCreate, so the handler is registered once more whenever
		// the screen returns to the foreground, for example after the alarm type screen started
		// below.
		NetManage.getSingleton().registerHandler(m_handler);
	}

	/**
	 * Requests the full area list; the reply is handled under JSON_AREA_LIST in m_handler, which
	 * rebuilds m_listArea.
	 */
	private void reqAreaList() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_AREA_LIST);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_AREA_LIST");
			// Devices of the GSM 6C type also get "count" and "Offset", both 0, in the list
			// request.
			if(DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType())){
				jsonObject.put("count", 0);
				jsonObject.put("Offset", 0);
			}
			// Serialised with the platform default charset before being handed to NetManage.
			byte[] cmdData = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds an area with the given name and type, sending "A" and "S" as 0; success is answered in
	 * m_handler by a fresh list request.
	 */
	private void reqAddArea(String strAreaName, int s32AreaType) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_AREA_ADD);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_AREA_ADD");
			jsonObject.put("N", strAreaName);
			jsonObject.put("A", 0);
			jsonObject.put("S", 0);
			jsonObject.put("T", s32AreaType);
			byte[] cmdData = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes an area by sending all four of its stored fields (name, number, status, type) under
	 * the same keys the list reply uses.
	 */
	private void reqDelArea(AndroidHostAreaInfo androidHostAreaInfo) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_AREA_DEL);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_AREA_DEL");
			jsonObject.put("N", androidHostAreaInfo.getName());
			jsonObject.put("A", androidHostAreaInfo.getNum());
			jsonObject.put("S", androidHostAreaInfo.getStatus());
			jsonObject.put("T", androidHostAreaInfo.getType());
			byte[] cmdData = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same message shape as a delete but with JSON_AREA_EDIT; the caller passes a new object
	 * carrying the edited name and the original number, status and type.
	 */
	private void reqEditArea(AndroidHostAreaInfo androidHostAreaInfo) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_AREA_EDIT);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_AREA_EDIT");
			jsonObject.put("N", androidHostAreaInfo.getName());
			jsonObject.put("A", androidHostAreaInfo.getNum());
			jsonObject.put("S", androidHostAreaInfo.getStatus());
			jsonObject.put("T", androidHostAreaInfo.getType());
			byte[] cmdData = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives device replies. Both handled message types carry a JSON string in msg.obj, with
	 * "Cmd" naming the answered request and "Ack" holding its result, 0 meaning success; any other
	 * Ack is shown as a toast via DeviceUtil.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW: {
				LogUtil.d("CMD_JSON=" + (msg.obj));
				// Dismissed before parsing, so the loading dialog closes even when the reply
				// cannot be parsed or names a command not handled below.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int s32Cmd = jsonObject.getInt("Cmd");
					int s32Ack = jsonObject.getInt("Ack");
					switch (s32Cmd) {

					case MsgDefined.JSON_AREA_LIST: {
						if (s32Ack == 0) {
							// The list is replaced, not merged; each item in "L" maps "N", "A",
							// "S", "T" to name, number, status and type. Example: a reply with two
							// areas gives m_listArea a size of 3, the third entry being the null
							// add tile.
							m_listArea.clear();
							JSONArray jsonArray = jsonObject.getJSONArray("L");
							for (int i = 0; i < jsonArray.length(); i ++){
								AndroidHostAreaInfo androidHostAreaInfo = new AndroidHostAreaInfo();
								JSONObject jsonItem = jsonArray.getJSONObject(i);
								androidHostAreaInfo.setName(jsonItem.getString("N"));
								androidHostAreaInfo.setNum(jsonItem.getInt("A"));
								androidHostAreaInfo.setStatus(jsonItem.getInt("S"));
								androidHostAreaInfo.setType(jsonItem.getInt("T"));
								m_listArea.add(androidHostAreaInfo);
							}
							// trailing null entry is shown as the "add area" item
							m_listArea.add(null);
							m_roomAdapter.notifyDataSetChanged();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;
					}
					case MsgDefined.JSON_AREA_ADD:
					case MsgDefined.JSON_AREA_DEL:
					case MsgDefined.JSON_AREA_EDIT: {
						if (s32Ack == 0) {
							// After a successful change the whole list is requested again rather
							// than patched locally.
							reqAreaList();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;
					}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			}
			// Returning false lets the Handler's own handleMessage run as well after this
			// callback.
			return false;
		}
	});

	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_edit_area: {
				m_alertDialogEdit.dismiss();
				// The tag holds the list position set in showEditAreaDialog.
				showEditAreaInfoDialog((Integer) v.getTag());
				break;
			}
			case R.id.tv_delete_area: {
				m_alertDialogEdit.dismiss();
				showSureDeleteAreaDialog((Integer) v.getTag());
				break;
			}
			case R.id.tv_alarm_type: {
				Intent intent = new Intent();
				intent.putExtra("IT_DEV_DID", m_strDevId);
				// Uses m_IsSelectarea, set by the long press that opened this dialog; unlike the
				// other buttons, this one leaves the action dialog open.
				intent.putExtra("IT_DEV_AREA", m_IsSelectarea);
				intent.setClass(MaApplication.getContext(),MaAlarmTypeJsonActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.tv_cancel: {
				m_alertDialogEdit.dismiss();
				break;
			}
			}
		}
	};

	AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// Only the last position, the null add tile, reacts to a short click. Example: with 3
			// areas the list has 4 entries and position 3 opens the add dialog.
			if (m_listArea.size() == i + 1) {
				showAddAreaDialog();
			}
		}
	};

	AdapterView.OnItemLongClickListener m_onItemLongClickListenerArea = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterViewParent, View view, int s32Position, long s64Id) {
			// Positions other than the add tile open the action dialog; returning true consumes
			// every long press, including one on the tile.
			if (m_listArea.size() != s32Position + 1) {
				showEditAreaDialog(s32Position);
				m_IsSelectarea = m_listArea.get(s32Position).getNum();
			}
			return true;
		}
	};

	private void showEditAreaDialog(int s32Position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View viewDialog= View.inflate(this, R.layout.dialog_android_host_area_edit, null);
		TextView editArea = (TextView) ViewUtil.setViewListener(viewDialog, R.id.tv_edit_area, m_onClickListener);
		TextView deleteArea = (TextView) ViewUtil.setViewListener(viewDialog, R.id.tv_delete_area, m_onClickListener);
		ViewUtil.setViewListener(viewDialog, R.id.tv_alarm_type, m_onClickListener);
		// Only the edit and delete buttons are tagged with the list position; the alarm type
		// button relies on m_IsSelectarea instead.
		editArea.setTag(s32Position);
		deleteArea.setTag(s32Position);
		ViewUtil.setViewListener(viewDialog, R.id.tv_cancel, m_onClickListener);
		m_alertDialogEdit = builder.create();
		m_alertDialogEdit.setView(viewDialog, 0, 0, 0, 0);
		m_alertDialogEdit.setCanceledOnTouchOutside(false);
		m_alertDialogEdit.show();
	}

	private void showAddAreaDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View viewDialog = View.inflate(this, R.layout.dialog_android_host_area_add, null);
		final EditText etAreaName = (EditText) viewDialog.findViewById(R.id.et_area_name);
		// The type row of the layout is hidden, and the positive button always sends type 1 for a
		// new area.
		viewDialog.findViewById(R.id.ll_area_type).setVisibility(View.GONE);
		builder.setTitle(R.string.android_host_add_area).setView(viewDialog);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int s32Which) {
				String strAreaName = etAreaName.getText().toString().trim();
				reqAddArea(strAreaName, 1);
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		m_alertDialogAdd = builder.create();
		m_alertDialogAdd.setCanceledOnTouchOutside(false);
		m_alertDialogAdd.show();
	}

	private void showEditAreaInfoDialog(int s32Position) {
		// Entry captured when the dialog opens; the OK handler copies its number, type and status
		// from this object.
		final AndroidHostAreaInfo androidHostAreaInfo = m_listArea.get(s32Position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View viewDialog = View.inflate(this, R.layout.dialog_android_host_area_add, null);
		final EditText etAreaName = (EditText) viewDialog.findViewById(R.id.et_area_name);
		viewDialog.findViewById(R.id.ll_area_type).setVisibility(View.GONE);
		etAreaName.setText(androidHostAreaInfo.getName());
		builder.setTitle(R.string.android_host_edit_area).setView(viewDialog);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int s32Which) {
				String strAreaName = etAreaName.getText().toString().trim();
				// A new object is sent, so the list entry keeps its old name until the refreshed
				// list replaces it.
				AndroidHostAreaInfo AndroidHostAreaInfo = new AndroidHostAreaInfo();
				AndroidHostAreaInfo.setName(strAreaName);
				AndroidHostAreaInfo.setNum(androidHostAreaInfo.getNum());
				AndroidHostAreaInfo.setType(androidHostAreaInfo.getType());
				AndroidHostAreaInfo.setStatus(androidHostAreaInfo.getStatus());
				reqEditArea(AndroidHostAreaInfo);
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		m_alertDialogAdd = builder.create();
		m_alertDialogAdd.setCanceledOnTouchOutside(false);
		m_alertDialogAdd.show();
	}

	private void showSureDeleteAreaDialog(int s32Position) {
		// Entry captured now; its name goes into the confirmation message, followed by a fixed
		// warning string on the next line.
		final AndroidHostAreaInfo androidHostAreaInfo = m_listArea.get(s32Position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(getString(R.string.android_host_delete) + androidHostAreaInfo.getName() + "\n" + getString(R.string.scene_delete_area_tip));
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int s32Which) {
				reqDelArea(androidHostAreaInfo);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	public class RoomAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Includes the trailing null entry, so the count is the number of areas plus one once
			// a list has been applied, and 0 before the first reply.
			return m_listArea.size();
		}
		@Override
		public AndroidHostAreaInfo getItem(int i) {
			return m_listArea.get(i);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MaRoomJsonActivity.this).inflate(R.layout.item_area_room, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AndroidHostAreaInfo androidHostAreaInfo = getItem(position);
			// The last position is the add tile: getItem returns null there and it is not read;
			// the name view is hidden because a recycled row may have shown a name.
			if (m_listArea.size() == position + 1) {
				holder.iv_icon.setImageResource(R.drawable.all_add);
				holder.tv_name.setVisibility(View.GONE);
			} else {
				holder.iv_icon.setImageResource(R.drawable.tab_st_home);
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.tv_name.setText(androidHostAreaInfo.getName());
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView iv_icon;
			private TextView tv_name;
		}
	}

	/**
	 * Only the two loading constants are acted on; any other value does nothing.
	 */
	private void changeState(int s32State){
		switch(s32State){
			case ConstantDefined.LOADING_ANIM_SHOW:
				m_loadingDialog.show();
				break;
			case ConstantDefined.LOADING_ANIM_DISMISS:
				m_loadingDialog.dismiss();
				break;
		}
	}

}
