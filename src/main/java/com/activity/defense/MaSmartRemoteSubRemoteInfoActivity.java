/*
 * Lists the learned infrared keys of one sub-device on a remote hub and lets the user send, add
 * (learn) and delete keys. Each action builds a JSON request and passes it to NetManage. The
 * request names the hub in the outer "Id" and carries one Data entry with a command Type plus the
 * sub-device Id and Index. Replies arrive on m_handler, which drops those for other hubs and picks
 * a branch by the Type of the first Data entry. A successful add or delete reloads the key list.
 * The list ends with a null entry that the adapter and click listeners treat as the "add" tile.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.RspDefInfo;
import com.bean.RspInfo;
import com.bean.RspIrStyKeyDelInfo;
import com.bean.RspIrStyKeyInfo;
import com.bean.RspIrStyKeyLstInfo;
import com.bean.RspIrStyKeySendInfo;
import com.bean.RspIrStyLstInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能遥控器 红外数据
 */
public class MaSmartRemoteSubRemoteInfoActivity extends MaBaseFragmentActivity {

	/**
	 * Shown by every request method and cancelled as soon as any CMD_JSON message arrives, before
	 * the reply's Id is checked.
	 */
	private LoadingDialog m_loadingDialog;
	/**
	 * Hub id from the "IT_DEV_ID" extra; sent as the outer "Id" of each request and compared with
	 * the "Id" of each reply.
	 */
	private String m_strDevId;
	/**
	 * Sub-device id from "SUB_DEV_ID"; sent as the inner "Id" of every command object.
	 */
	private String m_strSubDevId;
	private KeyAdapter m_keyAdapter;
	/**
	 * Real keys followed by one trailing null once a list reply has been handled, so its size is
	 * the key count plus one; empty before the first reply.
	 */
	private List<RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean> m_listKey;
	/**
	 * Read from the "SUB_DEV_INFO" extra; its name becomes the title and its Index goes into every
	 * command.
	 */
	private RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean m_SubDev = null;
	/**
	 * Key limit from the latest list reply; it stays 0 until that reply arrives.
	 */
	private int m_s32MaxKey;
	/**
	 * Created by showAddKeyDialog and dismissed when the add-key reply comes back.
	 */
	private AlertDialog m_addKeyDialog;
	private AlertDialog m_editKeyDialog;

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d("handleMessage");
			switch (msg.what) {
				// The payload in msg.obj is the raw JSON reply string, parsed first as RspInfo to
				// read its Id and Type.
				case MsgDefined.CMD_JSON://JSON响应
					if(m_loadingDialog.isShowing()){
						m_loadingDialog.cancel();
					}
					String rStr = (String) msg.obj;
					try {
						RspInfo rspInfo = JsonUtil.stringToClass(rStr, RspInfo.class);
						LogUtil.d("rsp=" + rspInfo.getId());
						if(m_strDevId.equals(rspInfo.getId())){
							List<RspInfo.Data> datas = rspInfo.getData();
							// Only the first Data entry is looked at to choose how the whole
							// string is parsed again.
							long s64Type = datas.get(0).getType();
							if( s64Type == 2147483648L ){//通用设置响应
								RspDefInfo rspDefInfo = JsonUtil.stringToClass(rStr,RspDefInfo.class);
								int s32Status = rspDefInfo.getData().get(0).getRspDef().getStatus();
								if (s32Status == 0) {
									ToastUtil.showTips(R.string.all_ctrl_success);
								} else {
									ToastUtil.showTips(R.string.all_ctrl_fail);
								}
							} else if( s64Type == 2182086675L ){//按键列表
								// The old keys are cleared so a reload replaces the list rather
								// than appending to it.
								m_listKey.clear();
								RspIrStyKeyLstInfo irStyKeyLstInfo = JsonUtil.stringToClass(rStr,RspIrStyKeyLstInfo.class);
								RspIrStyKeyLstInfo.DataBean dataBean = irStyKeyLstInfo.getData().get(0);
								m_listKey.addAll(dataBean.getRspIrStyKeyLst().getKeys());
								// The null sentinel becomes the last row, which getView draws as
								// the "add" tile.
								m_listKey.add(null);
								m_s32MaxKey = dataBean.getRspIrStyKeyLst().getMaxStyKeys();
								m_keyAdapter.notifyDataSetChanged();
							} else if( s64Type == 2182086676L ){//添加按键
								// The learn request has finished, so the name dialog that started
								// it is closed whatever the status.
								m_addKeyDialog.dismiss();
								RspIrStyKeyInfo rspIrStyKeyInfo = JsonUtil.stringToClass(rStr,RspIrStyKeyInfo.class);
								RspIrStyKeyInfo.DataBean dataBean = rspIrStyKeyInfo.getData().get(0);
								if( dataBean.getRspIrStyKey().isStatus() ){
									ToastUtil.showTips(R.string.all_ctrl_success);
									// On success the key list is requested again so the newly
									// learned key shows up.
									getSubDevKeyList();
								} else {
									ToastUtil.showTips(R.string.all_ctrl_fail);
								}
							} else if( s64Type == 2182086680L ){//发送按键
								RspIrStyKeySendInfo rspIrStyKeySendInfo = JsonUtil.stringToClass(rStr, RspIrStyKeySendInfo.class);
								RspIrStyKeySendInfo.DataBean dataBean = rspIrStyKeySendInfo.getData().get(0);
								if (dataBean.getRspIrStyKeySend().isStatus()) {
									ToastUtil.showTips(R.string.all_ctrl_success);
								} else {
									ToastUtil.showTips(R.string.all_ctrl_fail);
								}
							} else if( s64Type == 2182086678L ){//删除按键
								RspIrStyKeyDelInfo rspIrStyKeyDelInfo = JsonUtil.stringToClass(rStr,RspIrStyKeyDelInfo.class);
								RspIrStyKeyDelInfo.DataBean dataBean = rspIrStyKeyDelInfo.getData().get(0);
								if (dataBean.getRspIrStyKeyDel().isStatus()) {
									ToastUtil.showTips(R.string.all_ctrl_success);
									// After a successful delete, the list is fetched again rather
									// than the entry being removed locally.
									getSubDevKeyList();
								} else {
									ToastUtil.showTips(R.string.all_ctrl_fail);
								}
							}else{
								LogUtil.d("s64Type"+s64Type);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
			}
			// Returning false tells Handler the message was not fully handled here, so its own
			// handleMessage also runs.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_smart_remote_sub_remote_info);
		setBackButton();
		// Registering with NetManage lets the JSON replies reach m_handler; onResume registers the
		// handler again.
		NetManage.getSingleton().registerHandler(m_handler);

		ListView gvDev = (ListView) findViewById(R.id.lv_keys);
		m_loadingDialog = new LoadingDialog(this);
		m_listKey = new ArrayList<>();
		m_keyAdapter = new KeyAdapter();
		gvDev.setAdapter(m_keyAdapter);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_strSubDevId = intent.getStringExtra("SUB_DEV_ID");
		m_SubDev = (RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean) intent.getSerializableExtra("SUB_DEV_INFO");
		// Fails if the "SUB_DEV_INFO" extra is missing, since m_SubDev is used here and in every
		// request.
		setTitle(m_SubDev.getName());

		// The first load; the list stays empty and unclickable until its reply arrives.
		getSubDevKeyList();

		gvDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last position is the add tile. With a limit of 10 and 10 keys, the size is
				// 11, so 11 - 1 >= 10 shows the limit message instead of the dialog.
				if (m_listKey.size() == position + 1) {
					if (m_listKey.size() - 1 >= m_s32MaxKey) {
						ToastUtil.showTips("添加按键已到达上限,请删除后再添加");
					} else {
						showAddKeyDialog();
					}
				} else {
					RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean keyBean = m_listKey.get(position);
					keySend(keyBean.getKey());
				}
			}
		});

		gvDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press on the add tile does nothing but still consumes the event.
				if (m_listKey.size() == position + 1) {

				} else {
					RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean keyBean = m_listKey.get(position);
					editKeyDialog(keyBean);
				}
				return true;//长按过后，利用clicklistener事件继续点击会无效，所以此处需要重写长按方法并return true.主要是让程序不在执行点击触发事件。
			}
		});
	}

	@Override
	protected void onResume() {
		// Registered again on every resume so replies keep reaching this screen after returning
		// from another one.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * Backs the ListView directly with m_listKey, including the trailing null sentinel.
	 */
	class KeyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_listKey.size();
		}

		@Override
		public RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean getItem(int i) {
			return m_listKey.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A fresh row is inflated on every call; the recycled view passed in is not reused.
			view = View.inflate(MaSmartRemoteSubRemoteInfoActivity.this, R.layout.item_ma_remotel_key, null);
			// The last index holds null, so getItem must not be called on it; it gets the add
			// label and icon instead.
			if (m_listKey.size() == i + 1) {
				TextView tvName = (TextView) view.findViewById(R.id.tv_name);
				ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
				tvName.setText("添加");
				ivIcon.setImageResource(R.drawable.all_add_smart_remote);
			} else {
				TextView tvName = (TextView) view.findViewById(R.id.tv_name);
				ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
				RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean keyBean = getItem(i);
				tvName.setText(keyBean.getName());
			}
			return view;
		}
	}

	/**
	 * Handles the two buttons of the edit dialog; the delete button carries its KeyBean as a view
	 * tag set in editKeyDialog.
	 */
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tv_cancel:
					m_editKeyDialog.dismiss();
					break;
				case R.id.tv_delete_dev:
					m_editKeyDialog.dismiss();
					RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean keyBean
							= (RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean) view.getTag();
					showSureDeleteDialog(keyBean);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Builds the long-press dialog for one key, attaching the key to the delete button so the
	 * shared click listener can find it.
	 */
	protected void editKeyDialog(RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean keyBean){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_remote_key_edit, null);
		TextView tvDelete = (TextView) view.findViewById(R.id.tv_delete_dev);
		tvDelete.setTag(keyBean);
		ViewUtil.setViewListener(view, R.id.tv_delete_dev,m_onClickListener);
		ViewUtil.setViewListener(view, R.id.tv_cancel,m_onClickListener);
		m_editKeyDialog = builder.create();
		m_editKeyDialog.setView(view, 0, 0, 0, 0);
		m_editKeyDialog.setCanceledOnTouchOutside(false);
		m_editKeyDialog.show();
	}

	/**
	 * Asks for a key nickname; the positive button trims it and calls addKey, and the dialog stays
	 * in m_addKeyDialog until the reply dismisses it.
	 */
	private void showAddKeyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final EditText editText = new EditText(this);
		builder.setTitle("请输入遥控器按键的昵称:").setView(
				editText);
		builder.setPositiveButton("开始学码", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				addKey(editText.getText().toString().trim());
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		m_addKeyDialog = builder.create();
		m_addKeyDialog.setCanceledOnTouchOutside(false);
		m_addKeyDialog.show();
	}

	/**
	 * Sends the learn-key command with the given name for this sub-device; the reply is handled in
	 * the add-key branch of m_handler.
	 */
	private void addKey(String name){
		m_loadingDialog.show();
		try {
			JSONObject mewData = new JSONObject();
			mewData.put("Id", m_strDevId);
			JSONArray dataArray = new JSONArray();
			JSONObject data = new JSONObject();

			data.put("Type", 34603028);
			JSONObject cmdIRStyObj = new JSONObject();
			cmdIRStyObj.put("Id", m_strSubDevId);
			cmdIRStyObj.put("Index", m_SubDev.getIndex());
			cmdIRStyObj.put("Name", name );//按键名称
			data.put("CmdIrStyKey", cmdIRStyObj);

			dataArray.put(data);
			mewData.put("Data", dataArray);
			// getBytes() with no charset uses the platform default encoding for the JSON text.
			byte[] req = mewData.toString().getBytes();
			NetManage.getSingleton().reqJson(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the hub to transmit the learned code stored under the given key number; the reply only
	 * produces a toast.
	 */
	private void keySend(int key){
		m_loadingDialog.show();
		try {
			JSONObject mewData = new JSONObject();
			mewData.put("Id", m_strDevId);
			JSONArray dataArray = new JSONArray();
			JSONObject data = new JSONObject();

			data.put("Type", 34603032);
			JSONObject cmdIRStyObj = new JSONObject();
			cmdIRStyObj.put("Id", m_strSubDevId);
			cmdIRStyObj.put("Index", m_SubDev.getIndex());
			cmdIRStyObj.put("Key", key );
			data.put("CmdIrStyKeySend", cmdIRStyObj);

			dataArray.put(data);
			mewData.put("Data", dataArray);
			byte[] req = mewData.toString().getBytes();
			NetManage.getSingleton().reqJson(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the key list and key limit of this sub-device; the reply rebuilds m_listKey and
	 * m_s32MaxKey.
	 */
	private void getSubDevKeyList(){
		m_loadingDialog.show();
		try {
			JSONObject mewData = new JSONObject();
			mewData.put("Id", m_strDevId);
			JSONArray dataArray = new JSONArray();
			JSONObject data = new JSONObject();

			data.put("Type", 34603027);
			JSONObject cmdIRStyObj = new JSONObject();
			cmdIRStyObj.put("Id", m_strSubDevId);
			cmdIRStyObj.put("Index", m_SubDev.getIndex());
			data.put("CmdIrStyKeyLst", cmdIRStyObj);

			dataArray.put(data);
			mewData.put("Data", dataArray);
			byte[] req = mewData.toString().getBytes();
			NetManage.getSingleton().reqJson(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation before calling deleteKey with the chosen key's number.
	 */
	private void showSureDeleteDialog(final RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean keyBean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage("是否要删除:" + keyBean.getName());
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteKey(keyBean.getKey());
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Sends the delete command for one key number; a successful reply triggers a fresh list
	 * request.
	 */
	private void deleteKey(int key){
		m_loadingDialog.show();
		try {
			JSONObject mewData = new JSONObject();
			mewData.put("Id", m_strDevId);
			JSONArray dataArray = new JSONArray();
			JSONObject data = new JSONObject();

			data.put("Type", 34603030);
			JSONObject cmdIRStyObj = new JSONObject();
			cmdIRStyObj.put("Id", m_strSubDevId);
			cmdIRStyObj.put("Index", m_SubDev.getIndex());
			cmdIRStyObj.put("Key", key );
			data.put("CmdIrStyKeyDel", cmdIRStyObj);

			dataArray.put(data);
			mewData.put("Data", dataArray);
			byte[] req = mewData.toString().getBytes();
			NetManage.getSingleton().reqJson(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
