/*
 * Shows and edits the video-loss alarm settings of one device channel as a list of rows, using
 * JSON commands sent through the NetManage singleton. onCreate sends a get request, and the
 * handler turns the reply into a VideoLossInfo and one StructXmlParam row per label. Inline switch
 * edits and values from SettingEditParaActivity write both the row text and the matching
 * VideoLossInfo field. Save sends every field back in a set request. Each request shows the
 * spinner and hides Save, and any JSON reply restores them.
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
import com.tech.custom.CallBackListener;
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

public class SettingVideoLossJsonActivity extends MaBaseActivity {
	private Button m_btnSave;
	private String[] m_arrayOption;
	private String[] m_arrayLabel;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterXmlParam;

	private String m_strDevId;
	private int m_s32DevChNum;
	private boolean m_bIsEdit;
	private String tv_title_text;// 上一级标题

	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private TextView tv_title, textView;

	private VideoLossInfo m_videoLossInfo;

	/**
	 * Filled from the get reply by JsonUtil.stringToClass; the field names are the same keys
	 * saveSetData writes back, so a reply and a save carry the same set of values.
	 */
	class VideoLossInfo {
		boolean TimerLink;
		boolean ArmLink;
		boolean Bell;
		boolean Email;
		boolean Beep;
		boolean UploadCms;
		int TriggerDelay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);

		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(R.string.setting_video_loss);
		setBackButton();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(intent.getStringExtra("IT_TITLE"));
		tv_title_text = tv_title.getText().toString();

		// Registers before reqGetData so the handler is in place when the reply arrives.
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s32DevChNum = getIntent().getIntExtra("IT_DEV_CH_NUM", 0);
		m_arrayOption = getResources().getStringArray(R.array.GetVideoLossOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetVideoLossLabel);

		m_listXmlParam = new ArrayList<StructXmlParam>();
		ListView lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
		lvSettingSystem.setAdapter(m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam));

		lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Editing opens only after a successful get reply has set m_bIsEdit, and only for
				// rows of TYPE_TEXT; other rows are edited inline through the adapter callback.
				if (m_bIsEdit && m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT) {
					Intent intent = new Intent();
					intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					intent.setClass(SettingVideoLossJsonActivity.this, SettingEditParaActivity.class);
					// The row position is the request code, which onActivityResult uses to find
					// the row to update.
					startActivityForResult(intent, position);
				}
			}
		});

		// Inline edits from the adapter arrive here. s32Position is the row index, 0 for the delay
		// and 1 to 6 for the switches in the order built from the reply.
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int s32What, int s32Position, String strVal) {
				if (s32Position == 0) {
					m_videoLossInfo.TriggerDelay = XmlDevice.getS32Value(strVal);
					m_listXmlParam.get(s32Position).setXmlVal(strVal);
					m_adapterXmlParam.notifyDataSetChanged();
				} else if (s32Position == 1) {
					m_videoLossInfo.TimerLink = XmlDevice.getBolValue(strVal);
					m_listXmlParam.get(s32Position).setXmlVal(strVal);
					m_adapterXmlParam.notifyDataSetChanged();
				} else if (s32Position == 2) {
					m_videoLossInfo.ArmLink = XmlDevice.getBolValue(strVal);
					m_listXmlParam.get(s32Position).setXmlVal(strVal);
					m_adapterXmlParam.notifyDataSetChanged();
				} else if (s32Position == 3) {
					m_videoLossInfo.Bell = XmlDevice.getBolValue(strVal);
					m_listXmlParam.get(s32Position).setXmlVal(strVal);
					m_adapterXmlParam.notifyDataSetChanged();
				} else if (s32Position == 4) {
					m_videoLossInfo.Email = XmlDevice.getBolValue(strVal);
					m_listXmlParam.get(s32Position).setXmlVal(strVal);
					m_adapterXmlParam.notifyDataSetChanged();
				} else if (s32Position == 5) {
					m_videoLossInfo.Beep = XmlDevice.getBolValue(strVal);
					m_listXmlParam.get(s32Position).setXmlVal(strVal);
					m_adapterXmlParam.notifyDataSetChanged();
				} else if (s32Position == 6) {
					m_videoLossInfo.UploadCms = XmlDevice.getBolValue(strVal);
					m_listXmlParam.get(s32Position).setXmlVal(strVal);
					m_adapterXmlParam.notifyDataSetChanged();
				}
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save does nothing until a get reply has built m_videoLossInfo, so no set request
				// can go out with missing values.
				if (m_videoLossInfo != null) {
					saveSetData();
				}
			}
		});
		// Sets the target device on the shared NetManage before the first request is sent.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		reqGetData();
	}

	@Override
	protected void onResume() {
		// Registers the handler on every resume, not only in onCreate, so it is in place again
		// after returning from the edit screen.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void reqGetData() {
		// State 1 shows the spinner and hides Save until a reply arrives and changeState(ConstantDefined.LOADING_ANIM_DISMISS)
		// restores it.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_GET_VIDEO_LOSS);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_GET_VIDEO_LOSS");
			json.put("Ch", m_s32DevChNum);
			// The JSON text is sent as bytes with the platform default charset; any JSONException
			// is only printed, which leaves the spinner running.
			byte[] bData = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(bData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the values held in m_videoLossInfo, so it only includes edits that reached that object
	 * through the callback or onActivityResult.
	 */
	private void saveSetData() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_SET_VIDEO_LOSS);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_SET_VIDEO_LOSS");
			json.put("Ch", m_s32DevChNum);
			json.put("TriggerDelay", m_videoLossInfo.TriggerDelay);
			json.put("TimerLink", m_videoLossInfo.TimerLink);
			json.put("ArmLink", m_videoLossInfo.ArmLink);
			json.put("Bell", m_videoLossInfo.Bell);
			json.put("Email", m_videoLossInfo.Email);
			json.put("Beep", m_videoLossInfo.Beep);
			json.put("UploadCms", m_videoLossInfo.UploadCms);
			byte[] bData = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(bData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent imData) {
		super.onActivityResult(s32RequestCode, s32ResultCode, imData);
		// Nothing changes on cancel; the row text and the field only change when the edit screen
		// returns RESULT_OK.
		if (s32ResultCode == RESULT_OK) {
			String strVal = imData.getStringExtra("IT_PARA");
			// The row keeps the returned text as is, while the switch also parses it into
			// VideoLossInfo: for request code 0 the text goes through getS32Value into
			// TriggerDelay.
			m_listXmlParam.get(s32RequestCode).setXmlVal(strVal);
			m_adapterXmlParam.notifyDataSetChanged();
			switch (s32RequestCode) {
			case 0:
				m_videoLossInfo.TriggerDelay = XmlDevice.getS32Value(strVal);
				break;
			case 1:
				m_videoLossInfo.ArmLink = XmlDevice.getBolValue(strVal);
				break;
			case 2:
				m_videoLossInfo.Bell = XmlDevice.getBolValue(strVal);
				break;
			case 3:
				m_videoLossInfo.Email = XmlDevice.getBolValue(strVal);
				break;
			case 4:
				m_videoLossInfo.Beep = XmlDevice.getBolValue(strVal);
				break;
			case 5:
				m_videoLossInfo.UploadCms = XmlDevice.getBolValue(strVal);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on the main thread, so it can update the list and the spinner directly.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == MsgDefined.CMD_ANDROID_HOST_JSON || msg.what == MsgDefined.CMD_DEVICE_BIN_NEW) {
				LogUtil.d("CMD_JSON=" + msg.obj);
				// Any JSON message dismisses the spinner, even one for a command this screen did
				// not send.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					int s32Cmd = json.getInt("Cmd");
					int s32Ack = json.getInt("Ack");
					switch (s32Cmd) {
					case MsgDefined.JSON_CMD_GET_VIDEO_LOSS:
						if (s32Ack == 0) {
							m_videoLossInfo = JsonUtil.stringToClass((String) msg.obj, VideoLossInfo.class);
							// The list is rebuilt from scratch on each good get reply, so a
							// repeated reply never adds duplicate rows.
							m_listXmlParam.clear();
							// The row count comes from the label array, and m_arrayOption is read
							// at the same index, so it must be at least as long; rows past index 6
							// get an empty value string.
							for (int i = 0; i < m_arrayLabel.length; i++) {
								String xml = "";
								switch (i) {
								case 0:
									// The delay row is encoded with the bounds 0 and 30 passed to
									// setS32Value.
									xml = XmlDevice.setS32Value(m_videoLossInfo.TriggerDelay, 0, 30);
									break;
								case 1:
									xml = XmlDevice.setBolValue(m_videoLossInfo.TimerLink);
									break;
								case 2:
									xml = XmlDevice.setBolValue(m_videoLossInfo.ArmLink);
									break;
								case 3:
									xml = XmlDevice.setBolValue(m_videoLossInfo.Bell);
									break;
								case 4:
									xml = XmlDevice.setBolValue(m_videoLossInfo.Email);
									break;
								case 5:
									xml = XmlDevice.setBolValue(m_videoLossInfo.Beep);
									break;
								case 6:
									xml = XmlDevice.setBolValue(m_videoLossInfo.UploadCms);
									break;
								default:
									break;
								}
								StructXmlParam structXmlParam = new StructXmlParam();
								structXmlParam.setXmlVal(xml);
								structXmlParam.setOptionName(m_arrayOption[i]);
								structXmlParam.setLabel(m_arrayLabel[i]);
								m_listXmlParam.add(structXmlParam);
							}
							m_adapterXmlParam.notifyDataSetChanged();
							// Editing stays blocked until this point, when every row exists.
							m_bIsEdit = true;
						} else {
							// A failed get leaves m_videoLossInfo as it was, so Save stays a no-op
							// if no earlier reply succeeded.
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;
					case MsgDefined.JSON_CMD_SET_VIDEO_LOSS:
						if (s32Ack == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Returning false leaves the message unconsumed, so the Handler's own handleMessage is
			// still called.
			return false;
		}
	});

	/**
	 * Only the two loading constants have an effect; any other state value is ignored.
	 */
	private void changeState(int nState) {
		switch (nState) {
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
}
