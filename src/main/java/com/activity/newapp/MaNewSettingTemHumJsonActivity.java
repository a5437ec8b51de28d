/*
 * Lets the user view and edit a device's temperature and humidity settings over JSON commands:
 * value rows sit at indices 1, 3, 5 and 7 and switch rows at 0, 2, 4 and 6. onCreate builds the
 * list, registers m_handler with the NetManage singleton and sends the get request. The get reply
 * rebuilds m_listStructXmlParam from StructCmdTemHum, with one row per string in
 * R.array.SettingTemHum. Text rows open MaEditParaActivity with the row index as request code, and
 * onActivityResult writes the edited value back. Save checks the value rows and sends the whole
 * list, and a successful set reply closes the screen.
 */
package com.activity.newapp;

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

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.core.struct.StructCmdTemHum;
import com.def.MessageJson;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 温湿度设置
 */
public class MaNewSettingTemHumJsonActivity extends MaBaseActivity {

	private Button m_btnSave;
	private Handler m_handler;
	private String[] m_arrayOption;
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	private TextView textView;
	private TextView tv_title;
	private String tv_title_text;
	private ImageView m_ivLoading;

	// 动画
	private AnimationDrawable m_loadAnim;
	/**
	 * Indices of the switch rows; the adapter callback walks this list so that setting one switch
	 * row resets every other listed row to BOL|F.
	 */
	private List<Integer> m_list;

	/**
	 * Device id from the IT_WL_ID extra, carried by both the get and the set request.
	 */
	private String m_strDevId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);

		// 标题栏
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_temperature_Humidity);
		// Kept so it can be passed to MaEditParaActivity through IT_NEXT_BACK as that screen's
		// back label.
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		// 返回栏标题
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

		setBackButton();

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		// The loading drawable is set as the background, so getBackground returns the
		// AnimationDrawable that changeState starts and stops.
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = getIntent().getStringExtra("IT_WL_ID");
		m_handler = new Handler(m_callback);

		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right,
				m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		ListView lv = (ListView) findViewById(R.id.lv_setting_system);
		m_arrayOption = getResources().getStringArray(R.array.SettingTemHum);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();

		// 开关项所在的位置
		m_list = new ArrayList<Integer>();
		m_list.add(0);
		m_list.add(2);
		m_list.add(4);
		m_list.add(6);

		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lv.setAdapter(m_adapterXmlParam);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				// Only TYPE_TEXT rows open the editor, and the row index is used as the request
				// code so onActivityResult can find the same row again.
				int type = m_listStructXmlParam.get(index).getType();
				switch (type) {
				case StructXmlParam.TYPE_TEXT:
					Intent intent = new Intent(MaNewSettingTemHumJsonActivity.this,
							MaEditParaActivity.class);
					intent.putExtra("IT_TITLE",
							m_listStructXmlParam.get(index).getOptionName());
					intent.putExtra("IT_PARA", m_listStructXmlParam
							.get(index).getXmlVal());
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					startActivityForResult(intent, index);
					break;

				default:
					break;
				}
			}
		});
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int which, int index, String result) {
				// When which is 0, 2, 4 or 6, the row at index takes result and the other switch
				// rows are set to BOL|F. For example, index 2 gives row 2 the result and sets rows
				// 0, 4 and 6 to BOL|F.
				switch (which) {
				case 0:
				case 2:
				case 4:
				case 6:
					for (int i = 0; i < m_list.size(); i++) {
						if (m_list.get(i) == index) {
							m_listStructXmlParam.get(m_list.get(i)).setXmlVal(
									result);
						} else {
							m_listStructXmlParam.get(m_list.get(i)).setXmlVal(
									"BOL|F");
						}
					}
					m_adapterXmlParam.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
		});

		// NetManage gets its device id from MaApplication.getCtrlDevId, while the requests carry
		// m_strDevId. The handler is registered before the get request is sent, so the reply can
		// reach m_callback.
		NetManage.getSingleton().setDeviceId(MaApplication.getCtrlDevId());
		NetManage.getSingleton().registerHandler(m_handler);
		MessageJson.ReqGetTemHum(m_strDevId);

	}
	@Override
	protected void onResume() {
		// Registered again on every resume, not only in onCreate, so coming back from another
		// screen such as MaEditParaActivity registers this handler once more.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String strPara = bundle.getString("IT_PARA");
			// requestCode is the row index given to startActivityForResult, so the edited IT_PARA
			// value replaces the value in that same row.
			m_listStructXmlParam.get(requestCode).setXmlVal(strPara);
			m_adapterXmlParam.notifyDataSetChanged();
		}

	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_right:
				// Reads rows 1, 3, 5 and 7, so nothing is saved until the get reply has filled the
				// list.
				if (m_listStructXmlParam.size() < 8) {
					break;
				}
				int m_max0 = XmlDevice.getTemValue(m_listStructXmlParam.get(1)
						.getXmlVal());
				int m_min0 = XmlDevice.getTemValue(m_listStructXmlParam.get(3)
						.getXmlVal());
				int m_max1 = XmlDevice.getTemValue(m_listStructXmlParam.get(5)
						.getXmlVal());
				int m_min1 = XmlDevice.getTemValue(m_listStructXmlParam.get(7)
						.getXmlVal());

				// A pair is rejected when its first value is greater than its second: row 1
				// against row 3, or row 5 against row 7. For example, 30 in row 1 and 20 in row 3
				// shows the format error and nothing is sent.
				if (m_max0 > m_min0 || m_max1 > m_min1) {
					ToastUtil.showTips(R.string.all_set_format_err);
				} else {
					// The animation keeps running until any JSON reply arrives, and the reply
					// handler dismisses it before parsing.
					changeState(ConstantDefined.LOADING_ANIM_SHOW);
					MessageJson.ReqSetTemHum(m_strDevId, m_listStructXmlParam);
				}
				break;
			}
		}
	};




	private Handler.Callback m_callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				LogUtil.d("CMD_JSON=" + msg.obj);
				// Dismissed before parsing, so even a reply that fails to parse restores the save
				// button.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				try {
					JSONObject object = new JSONObject((String) msg.obj);
					int cmd = object.getInt("Cmd");
					int ack = object.getInt("Ack");
					switch (cmd) {
					case MsgDefined.JSON_DEV_GET_TEMPERATURE_HUMIDITY:
						if (ack == 0) {
							StructCmdTemHum structCmdTemHum = JsonUtil
									.stringToClass((String) msg.obj,
											StructCmdTemHum.class);

							// The list is rebuilt from scratch with one row per option string; any
							// index outside 0 to 7 gets an empty value.
							m_listStructXmlParam.clear();
							for (int i = 0; i < m_arrayOption.length; i++) {
								String value = "";
								switch (i) {

								case 1:
									// Rows 1 and 3 are passed the range 0 to 100, and rows 5 and 7
									// the range -100 to 100, to XmlDevice.setTemValue.
									value = XmlDevice.setTemValue(
											structCmdTemHum.getA(), 0, 100);
									break;
								case 3:
									value = XmlDevice.setTemValue(
											structCmdTemHum.getB(), 0, 100);
									break;
								case 5:
									value = XmlDevice.setTemValue(
											structCmdTemHum.getE(), -100, 100);
									break;
								case 7:
									value = XmlDevice.setTemValue(
											structCmdTemHum.getF(), -100, 100);
									break;
								case 0:
									value = XmlDevice.setBolValue(structCmdTemHum
											.getC());
									break;
								case 2:
									value = XmlDevice.setBolValue(structCmdTemHum
											.getD());
									break;
								case 4:
									value = XmlDevice.setBolValue(structCmdTemHum
											.getG());
									break;
								case 6:
									value = XmlDevice.setBolValue(structCmdTemHum
											.getH());
									break;
								
								}
								StructXmlParam param = new StructXmlParam();
								param.setXmlVal(value);
								param.setOptionName(m_arrayOption[i]);
								m_listStructXmlParam.add(param);
							}
							m_adapterXmlParam.notifyDataSetChanged();
						} else {
							ToastUtil.showTips(DeviceUtil
									.getCmdResultJson(ack));
						}
						break;
					case MsgDefined.JSON_DEV_SET_TEMPERATURE_HUMIDITY:
						if (ack == 0) {
							// Ack 0 on the set reply closes the screen; any other ack is shown as
							// a toast through DeviceUtil.getCmdResultJson.
							finish();
						} else {
							ToastUtil.showTips(DeviceUtil
									.getCmdResultJson(ack));
						}
						break;
					
					}
				} catch (Exception e) {
					// A reply that is not JSON, or that lacks Cmd or Ack, ends here before the
					// list is touched.
					e.printStackTrace();
				}
				break;
			}
			return false;
		}
	};
	/**
	 *
	 * @param state
	 *            1.显示加载动画 2.隐藏加载动画
	 */
	private void changeState(int state) {
		// SHOW swaps the save button for the running animation so save can't be pressed while a
		// request is pending, and DISMISS reverses the swap.
		switch (state) {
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
		}
	}

	private void setButtonStatus(int type) {
	}

}
