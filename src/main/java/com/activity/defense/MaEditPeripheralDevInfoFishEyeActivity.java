/*
 * Edits a peripheral zone device's name, alarm type, alarm tone, record-upload switch and bound
 * camera channel, and sends the changes through the NetManage singleton. onCreate reads the
 * current values from intent extras, builds the views, registers m_handler and asks for the
 * related camera, whose reply fills in the binding label. The switches and radio group change only
 * local fields until the commit button or a result from the bind screen sends an EditDev request.
 * m_bIsFinishActivity decides whether a successful EditDev reply closes the screen. Each request
 * shows the loading animation, and any XML reply hides it again.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.MaApplication;
import com.activity.panel.b2c.MaBindDevActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.HashMap;

import org.w3c.dom.Document;

public class MaEditPeripheralDevInfoFishEyeActivity extends MaBaseActivity {
	
	private String m_strDevId;
	private long m_s64DevType = 0;
	private String m_strDevName;
	private int m_s32DevNo;
	/**
	 * Index into the SendAlarmType string array; it defaults to 2 and is clamped in initView
	 * before use.
	 */
	private int m_s32AlarmType;
	private int m_s32AlarmTone; // 0-静音，1-有声音
	private int m_s32UploadRd; // 0-关闭，1-开启
	/**
	 * One-based channel shown as "id-CHn"; -1 marks no binding after a bind-screen result.
	 */
	private int m_s32BindDevCh;
	/**
	 * Falls back to the channel count from the intent; a bind-screen result sets it to 0 or 255.
	 */
	private int m_s32RecordCh;
	private int m_s32DevChs;
	private String m_strBindDevId;
	/**
	 * Raw array entry sent as the AlarmType field without XmlDevice wrapping, unlike the other
	 * fields.
	 */
	private String m_strAlarmType;

	private Button m_btnSave;
	private EditText m_etDevName;
	private TextView m_tvBindDev;
	private ImageView m_ivAlarmTone;
	private ImageView m_ivUploadRd;
	private ImageView m_ivLoading;
	private String[] m_arraySendAlarmType;
	private boolean m_bIsAlarmToneIsOn;
	private boolean m_bIsUploadRdIsOn;
	/**
	 * True only when the commit button sent the request, so a success from a bind-screen save
	 * keeps the screen open.
	 */
	private boolean m_bIsFinishActivity;
	private AnimationDrawable m_loadAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_edit_add_peripheral_dev_info_fish_eye);
		setTitle(R.string.edit_dev_info);
		setBackButton();
		Intent it = getIntent();
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		m_s32DevChs = it.getIntExtra("IT_DEV_CH", 1);
		m_s64DevType = it.getLongExtra("IT_DEV_TYPE", 0);
		m_strDevName = it.getStringExtra("Name");
		m_s32DevNo = it.getIntExtra("DevNo", 0);
		m_s32AlarmType = it.getIntExtra("AlarmType", 2);
		m_s32AlarmTone = it.getIntExtra("AlarmTone", 0);
		m_s32UploadRd = it.getIntExtra("UploadRd", 0);
		m_s32RecordCh = it.getIntExtra("RecordCh", m_s32DevChs);

		initView();
		// Registered before the GetRelateIpc request so its reply reaches this handler; onResume
		// registers again after returning from the bind screen.
		NetManage.getSingleton().registerHandler(m_handler);

		reqGetRelateIpc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}

	private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			int s32CheckIndex = 0;
			switch (group.getId()) {
			case R.id.rg_alarm_type:
				// Uses the button's position among the group's children, so the radio buttons must
				// be laid out in the same order as the SendAlarmType array.
				s32CheckIndex = group.indexOfChild(group.findViewById(checkId));
				m_strAlarmType = m_arraySendAlarmType[s32CheckIndex];
				break;
			}
		}
	};

	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it;
			switch (v.getId()) {
			case R.id.iv_alarmtone:
				if (m_bIsAlarmToneIsOn) {
					m_ivAlarmTone.setImageResource(R.drawable.switch_off);
					m_bIsAlarmToneIsOn = false;
				} else {
					m_ivAlarmTone.setImageResource(R.drawable.switch_on);
					m_bIsAlarmToneIsOn = true;
				}
				break;
			case R.id.iv_upload_rd:
				if (m_bIsUploadRdIsOn) {
					m_ivUploadRd.setImageResource(R.drawable.switch_off);
					m_bIsUploadRdIsOn = false;
				} else {
					m_ivUploadRd.setImageResource(R.drawable.switch_on);
					m_bIsUploadRdIsOn = true;
				}
				break;
			case R.id.ll_bind_dev:
				it = new Intent(MaEditPeripheralDevInfoFishEyeActivity.this, MaBindDevActivity.class);
				it.putExtra("BIND_DEV_ID", m_strBindDevId);
				it.putExtra("BIND_DEV_CH", m_s32BindDevCh);
				it.putExtra("BIND_DEV_ZONE", m_s32DevNo);
				it.putExtra("IT_DEV_ID", m_strDevId);
				it.putExtra("IT_DEV_TYPE", m_s64DevType);
				// The request code is not checked in onActivityResult, so any successful result
				// from that screen is treated as a binding.
				MaEditPeripheralDevInfoFishEyeActivity.this.startActivityForResult(it, 0);
				break;
			case R.id.btn_right:
				// Set before sending so the EditDev success reply finishes the activity with
				// RESULT_OK.
				m_bIsFinishActivity = true;
				reqEditDevInfo();
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		RadioGroup rgAlarmType = (RadioGroup) this.findViewById(R.id.rg_alarm_type);
		rgAlarmType.setOnCheckedChangeListener(m_onCheckedChangeListener);
		m_etDevName = (EditText) this.findViewById(R.id.et_dev_name);
		m_ivAlarmTone = (ImageView) this.findViewById(R.id.iv_alarmtone);
		m_ivAlarmTone.setOnClickListener(m_onClickListener);
		m_ivUploadRd = (ImageView) this.findViewById(R.id.iv_upload_rd);
		m_ivUploadRd.setOnClickListener(m_onClickListener);
		m_ivLoading = (ImageView) this.findViewById(R.id.iv_more);
		// A transparent foreground lets the animation set as the background show, and
		// getBackground must be an AnimationDrawable for the cast.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_tvBindDev = (TextView) this.findViewById(R.id.tv_bind_dev);
		ViewUtil.setViewListener(this, R.id.ll_bind_dev, m_onClickListener);

		m_arraySendAlarmType = this.getResources().getStringArray(R.array.SendAlarmType);
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_commit);

		m_etDevName.setText(m_strDevName);

		// Values past the array's last index fall back to 2; for example, with three entries and
		// AlarmType 5, index 2 is used.
		if (m_s32AlarmType > m_arraySendAlarmType.length - 1)
			m_s32AlarmType = 2;
		for (int i = 0; i < rgAlarmType.getChildCount(); i++) {
			if (m_s32AlarmType == i) {
				((RadioButton) rgAlarmType.getChildAt(i)).setChecked(true);
			}
		}
		m_strAlarmType = m_arraySendAlarmType[m_s32AlarmType];
		m_bIsAlarmToneIsOn = m_s32AlarmTone == 1 ? true : false;
		m_ivAlarmTone.setImageResource(m_bIsAlarmToneIsOn ? R.drawable.switch_on : R.drawable.switch_off);
		m_bIsUploadRdIsOn = m_s32UploadRd == 1 ? true : false;
		m_ivUploadRd.setImageResource(m_bIsUploadRdIsOn ? R.drawable.switch_on : R.drawable.switch_off);
		m_tvBindDev.setText(R.string.setting_unbounded);

		// This panel type gets no record-upload row, though its flag is still sent in EditDev.
		if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
			this.findViewById(R.id.rl_upload_rd).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The returned value is expected as "id-CHn" and is split on "-"; an empty value or a
			// split that does not give exactly two parts counts as unbound.
			String strBindDev = XmlDevice.getStrValue(data.getExtras().getString("IT_PARA"));
			if (TextUtils.isEmpty(strBindDev)) {
				m_strBindDevId = "";
				m_s32BindDevCh = -1;
				m_tvBindDev.setText(R.string.setting_unbounded);
			} else {
				String strDev[] = strBindDev.split("-");
				if (strDev.length == 2) {
					m_strBindDevId = strDev[0];
					// For example, "CH3" becomes 3, so "ABC-CH3" gives id ABC and channel 3.
					m_s32BindDevCh = Integer.parseInt(strDev[1].replace("CH", ""));
					m_tvBindDev.setText(strBindDev);
				} else {
					m_strBindDevId = "";
					m_s32BindDevCh = -1;
					m_tvBindDev.setText(R.string.setting_unbounded);
				}
			}

			// Binding the device to its own channel 1 gives record channel 0, and every other
			// binding, including none, gives 255.
			if (m_strDevId.equals(m_strBindDevId) && (m_s32BindDevCh - 1) == 0) {
				m_s32RecordCh = 0;
			} else {
				m_s32RecordCh = 255;
			}
			// The binding is saved at once while the screen stays open for further edits.
			m_bIsFinishActivity = false;
			reqEditDevInfo();
		}
	}

	private void reqGetRelateIpc() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		HashMap<String, String> xml = new HashMap<String, String>();
		xml.put("Token", XmlDevice.setStrValue("APP"));
		xml.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		xml.put("DevId", XmlDevice.setStrValue(m_strDevId));
		// The device number is sent as the zone whose related camera is requested.
		xml.put("Zone", XmlDevice.setS32Value(m_s32DevNo));
		byte[] body = XmlDevice.setSimplePara("Pat", "GetRelateIpc", xml);
		NetManage.getSingleton().reqTap(body, TapDefined.CMD_GET_RELATE_IPC);
	}

	private void reqEditDevInfo() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		HashMap<String, String> xml = new HashMap<String, String>();
		xml.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
		xml.put("Name", XmlDevice.setStrValue(m_etDevName.getText().toString()));
		// The area number is always sent as 1.
		xml.put("AreaNo", XmlDevice.setS32Value(1));
		xml.put("AlarmType", m_strAlarmType);
		xml.put("RecordCh", XmlDevice.setS32Value(m_s32RecordCh));
		// Tone and upload states are sent as fixed typed strings rather than through XmlDevice
		// setters.
		if (m_bIsAlarmToneIsOn) {
			xml.put("AlarmTone", "TYP,TONE|1");
		} else {
			xml.put("AlarmTone", "TYP,MUTE|0");
		}
		if (m_bIsUploadRdIsOn) {
			xml.put("UploadRd", "TYP,ON|1");
		} else {
			xml.put("UploadRd", "TYP,OFF|0");
		}

		// Addressed to this device under Home/EditDev, and the reply is matched by the EditDev
		// label in m_handler.
		byte[] body = XmlDevice.setSimplePara(m_strDevId, "Home", "EditDev", xml);
		NetManage.getSingleton().reqTap(body, MsgDefined.CMD_CMS_SMART_CMD);
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument doc = (StructDocument) msg.obj;
				Document document = doc.getDocument();
				String[] arrayLabel = doc.getArrayLabels();
				// The last label tells which request is being answered; the loading animation is
				// dismissed for any XML reply, whatever its label.
				String strLable = arrayLabel[arrayLabel.length - 1];
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				if ("EditDev".equals(strLable)) {
					if (XmlDevice.parseReqIsSuccess(document, arrayLabel)) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						if (m_bIsFinishActivity) {
							MaEditPeripheralDevInfoFishEyeActivity.this.setResult(RESULT_OK);
							MaEditPeripheralDevInfoFishEyeActivity.this.finish();
						}
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if ("GetRelateIpc".equals(strLable)) {
					if (XmlDevice.parseReqIsSuccess(document, arrayLabel)) {
						HashMap<String, String> xml = XmlDevice.parseThird(document);
						String strDevIpId = XmlDevice.getStrValue(xml.get("IpcId"));
						int s32DevNo = XmlDevice.getS32Value(xml.get("Channel"));
						// A channel is accepted only in the range 0 to the smaller of 63 and the
						// channel count minus one; with 4 channels, 3 is accepted and shown as
						// CH4, while 4 is rejected.
						if (TextUtils.isEmpty(strDevIpId) || !(s32DevNo <= 63 && s32DevNo >= 0 && s32DevNo <= m_s32DevChs - 1)) {// 处理长度为0和超出通道范围
							// Without a valid camera, a non-panel device whose record channel is 0
							// is shown as bound to its own channel 1, and any other case shows
							// unbound.
							if (m_s32RecordCh != 0 || DeviceUtil.checkIsPanel(m_s64DevType)) {// 无录像不显示
								m_tvBindDev.setText(R.string.setting_unbounded);
							} else {// 如果ipc跟录像通道都是自己则显示自己
								m_strBindDevId = m_strDevId;
								m_s32BindDevCh = 1;
								m_tvBindDev.setText(m_strBindDevId + "-CH" + m_s32BindDevCh);
							}

						} else {
							m_strBindDevId = XmlDevice.getStrValue(xml.get("IpcId"));
							// The server channel is zero-based and is stored one-based for display
							// and for the bind screen.
							m_s32BindDevCh = XmlDevice.getS32Value(xml.get("Channel")) + 1;
							m_tvBindDev.setText(m_strBindDevId + "-CH" + m_s32BindDevCh);
						}
					} else {
						m_tvBindDev.setText(R.string.setting_unbounded);
					}
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	// 1: loading, 2: loaded
	private void changeState(int s32Mode) {
		// Showing the animation hides the commit button, so it cannot be pressed again until a
		// reply arrives and the button is restored.
		switch (s32Mode) {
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
