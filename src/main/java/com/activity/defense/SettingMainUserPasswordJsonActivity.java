/*
 * Shows and edits the main user password of one device over JSON requests. onCreate builds the
 * list and sends a get request. The reply arrives on m_handler, which parses it into a
 * MainUserPwdInfo, fills one list row per label and enables editing. Tapping a text row opens
 * SettingEditParaActivity, whose result is written back into the row and into the password field,
 * and Save sends that password in a set request. changeState shows the loading animation and hides
 * Save while a request is pending, and the handler reverses this when any JSON reply arrives.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.SettingEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingMainUserPasswordJsonActivity extends MaBaseActivity {
	/**
	 * Title text read back from the view after it is set, then passed on as the back label of the
	 * edit screen.
	 */
	private String tv_title_text;
	private TextView tv_title;
	private TextView textView;
	private AnimationDrawable m_loadAnim; // 载入动画
	private ImageView m_ivLoading; // loading图标

	private String m_strDevId;
	private List<StructXmlParam> m_listXmlParam; // 单个参数对象的列表
	private String[] m_arrayOption; // 每个参数对象的键名
	private String[] m_arrayLabel; // 每个参数对象的标签
	private AdapterXmlParam m_adapterXmlParam; // 每个参数对象的适配器
	private Button m_btnSave; // 修改保存按钮

	/**
	 * Holds the last successful get reply. It stays null until then, and Save does nothing while
	 * it is null.
	 */
	private MainUserPwdInfo m_mainUserPwdInfo;
	private boolean m_bIsEdit; // 是否能编辑，当获取到服务器参数后才能编辑

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_title.setText(R.string.setting_main_user_password);
		tv_title_text = tv_title.getText().toString();

		// Replies come back through m_handler, so it is registered before reqGetData sends
		// anything.
		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// The option and label arrays are read in parallel by index when rows are built, so the
		// option array needs at least as many entries as the label array.
		m_arrayOption = getResources().getStringArray(R.array.GetMasterPwdOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetMasterPwdLabel);
		m_listXmlParam = new ArrayList<StructXmlParam>();

		ListView lv_setting_system = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		lv_setting_system.setAdapter(m_adapterXmlParam);
		lv_setting_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Edits are allowed only after a successful get and only for text rows. The
				// position is used as the request code so onActivityResult knows which row to
				// update.
				if (m_bIsEdit && m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT) {
					Intent intent = new Intent();
					intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("IT_NEXT_BACK",tv_title_text);
					intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					intent.setClass(SettingMainUserPasswordJsonActivity.this, SettingEditParaActivity.class);
					startActivityForResult(intent, position);
				}
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_mainUserPwdInfo != null) {
					saveSetData();
				}
			}
		});

		// Sets the device id on the shared NetManage before the first request goes out.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		reqGetData();
	}

	@Override
	protected void onResume() {
		// Repeats the registration from onCreate each time the screen comes back to the front.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/* 请求获取数据 */
	private void reqGetData() {
		// Save stays hidden until a reply arrives, so a second request cannot be started in the
		// meantime.
		changeState(ConstantDefined.LOADING_ANIM_SHOW); // 显示loading动画
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("Cmd", MsgDefined.JSON_CMD_GET_MASTER_PWD);
			jObj.put("Id", m_strDevId);
			jObj.put("User", 0);
			jObj.put("Def", "JSON_CMD_GET_SIA");
			byte[] data = jObj.toString().getBytes();

			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 请求保存参数 */
	private void saveSetData() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("Cmd", MsgDefined.JSON_CMD_SET_MASTER_PWD);
			jObj.put("Id", m_strDevId);
			jObj.put("User", 0);
			jObj.put("Def", "JSON_CMD_SET_SIA");

			// Sends the password as held in m_mainUserPwdInfo, which onActivityResult updates
			// after an edit of row 0.
			jObj.put("Password", m_mainUserPwdInfo.Password);

			byte[] data = jObj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled edit leaves both the row and the password unchanged.
		if (resultCode == RESULT_OK) {
			String strValue = data.getStringExtra("IT_PARA");
			m_listXmlParam.get(requestCode).setXmlVal(strValue);
			m_adapterXmlParam.notifyDataSetChanged();
			// Row 0 is the password row, since the handler puts the password only at index 0. Its
			// edited value is unwrapped with XmlDevice.getStrValue before it is stored.
			if (requestCode == 0) {
				m_mainUserPwdInfo.Password = XmlDevice.getStrValue(strValue);
			}
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Both message kinds carry a JSON string in msg.obj. The loading state is cleared for
			// any such reply, before the command is known.
			if (msg.what == MsgDefined.CMD_ANDROID_HOST_JSON || msg.what == MsgDefined.CMD_DEVICE_BIN_NEW) {
				LogUtil.d("CMD_JSON = " + msg.obj);
				changeState(ConstantDefined.LOADING_ANIM_DISMISS); // 隐藏Loading动画
				try {
					JSONObject jObj = new JSONObject((String) msg.obj);
					int s32Cmd = jObj.getInt("Cmd");
					// Cmd picks the branch and an Ack of 0 means success. A missing key throws,
					// and the catch only logs it.
					int s32Ack = jObj.getInt("Ack");
					switch (s32Cmd) {
					case MsgDefined.JSON_CMD_GET_MASTER_PWD: {
						if (s32Ack == 0) { // 成功
							// The whole reply is mapped onto MainUserPwdInfo, so only its Password
							// field is kept from it.
							m_mainUserPwdInfo = JsonUtil.stringToClass((String) msg.obj,
									MainUserPwdInfo.class);
							// 加入列表中显示
							m_listXmlParam.clear();
							String xmlVal;
							// Builds one row per label. Only index 0 gets a value, which is the
							// password passed through XmlDevice.setStrValue with 32; every other
							// row keeps an empty string.
							for (int i = 0; i < m_arrayLabel.length; i++) {
								xmlVal = "";
								switch (i) {
								case 0:
									xmlVal = XmlDevice.setStrValue(m_mainUserPwdInfo.Password, 32);
									break;
								default:
									break;
								}
								StructXmlParam structXmlParam = new StructXmlParam();
								structXmlParam.setXmlVal(xmlVal);
								structXmlParam.setOptionName(m_arrayOption[i]);
								structXmlParam.setLabel(m_arrayLabel[i]);
								m_listXmlParam.add(structXmlParam);
							}
							m_adapterXmlParam.notifyDataSetChanged();
							// Editing is enabled only here, after the rows exist, so taps before
							// the first successful reply are ignored.
							m_bIsEdit = true;
						} else {
							// DeviceUtil.getCmdResultJson turns the failure code into the message
							// shown.
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
					}
						break;
					case MsgDefined.JSON_CMD_SET_MASTER_PWD: {
						if (s32Ack == 0) { // 成功
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
					}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	/**
	 * 改变状态
	 * 
	 * @param s32State
	 */
	private void changeState(int s32State) {
		switch (s32State) {
		case ConstantDefined.LOADING_ANIM_SHOW:

			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:

			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * The field name Password is the same key that saveSetData sends in the set request.
	 */
	class MainUserPwdInfo {
		String Password;
	}
}
