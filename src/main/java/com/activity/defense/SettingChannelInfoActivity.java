/*
 * Edits a device channel's title and time settings: the title text, whether the title and the time
 * are enabled, and which time format is selected. onCreate wires the views and sends a GET_OSD
 * request; the handler fills the switches, the title field and the format list from a successful
 * reply. Switch taps only flip local flags and the format dialog only changes the selected index.
 * The save button sends SET_OSD with the current form state, and the handler shows a success or
 * failure toast based on its Ack. The format dialog and the save request both depend on the format
 * list and index filled by the GET reply.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

public class SettingChannelInfoActivity extends MaBaseActivity {

	

	private TextView m_ch_name;
	private ImageView m_btn_usertime;
	private ImageView m_btn_username;
	private EditText m_tv_chName;
	private TextView tv_title;
	private CharSequence tv_title_text;
	/**
	 * Format labels from the GET reply's L array; null until a reply with Ack 0 arrives.
	 * showdialog and reqSetImageParam both read it.
	 */
	private String[] s32arraytimeform;
	private boolean s32btnusertimeIsOn;
	private boolean s32btnusernameIsOn;
	private Intent intent;
	/**
	 * Index into s32arraytimeform of the selected format; set from the GET reply or a dialog pick,
	 * and sent as TimeIndex.
	 */
	private int s32titleindex;
	private String s32chname;
	private TextView m_tv_time_form;
	private Button m_btn_save;
	private String m_strDevId;
	private String m_chName;
	/**
	 * Switch states sent on save; they start true, are replaced by the GET reply, then flipped by
	 * each tap.
	 */
	private boolean m_btnusertimeIsOn = true;
	private boolean m_btnusernameIsOn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_channel_info);
		m_ch_name = (TextView) findViewById(R.id.setting_ch_name);
		m_chName = m_ch_name.getText().toString();
		m_btn_usertime = (ImageView) findViewById(R.id.btn_channel_uertime);
		m_btn_username = (ImageView) findViewById(R.id.btn_channel_username);

		m_tv_chName = (EditText) findViewById(R.id.tv_ch_name);
		m_tv_time_form = (TextView) findViewById(R.id.tv_time_form);
		m_tv_time_form.setOnClickListener(m_onClickListener);
		setBackButton();
		m_btn_usertime.setOnClickListener(m_onClickListener);
		m_btn_username.setOnClickListener(m_onClickListener);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("IT_TITLE"));
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("IT_TITLE"));
		tv_title_text = tv_title.getText();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_btn_save = (Button) findViewById(R.id.btn_right);
		m_btn_save.setVisibility(View.VISIBLE);
		m_btn_save.setOnClickListener(m_onClickListener);
		m_btn_save.setText(R.string.all_save);
		reqGetChParam(m_strDevId);
	}

	/**
	 * Sends the whole form as JSON: title text, both enable flags, the selected index and the
	 * format list sent back as L. Position and color fields are always 0. If no format list was
	 * loaded, putting null leaves L out of the request.
	 */
	private void reqSetImageParam(String strDevId) {
		NetManage.getSingleton().registerHandler(m_handler);
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_OSD);
			object.put("Id", strDevId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_SET_OSD");
			object.put("Title", m_tv_chName.getText());
			object.put("TitleEnable", m_btnusernameIsOn);
			object.put("TitleX", 0);
			object.put("TitleY", 0);
			object.put("TitleColor", 0);
			object.put("TimeEnable", m_btnusertimeIsOn);
			object.put("TimeX", 0);
			object.put("TimeY", 0);
			object.put("TimeColor", 0);
			object.put("TimeIndex", s32titleindex);
			object.put("L", s32arraytimeform == null ? null
					: new JSONArray(Arrays.asList(s32arraytimeform)));
			byte[] buffer = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows s32arraytimeform with s32titleindex preselected. A pick stores its index and shows its
	 * label, but nothing is sent until save.
	 */
	public void showdialog() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(
						s32arraytimeform, s32titleindex,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								s32titleindex = which;
								m_tv_time_form
										.setText(s32arraytimeform[which]);
							}
						}).setNegativeButton(R.string.all_cancel, null).show();
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_channel_uertime:
				// Each tap flips the flag and swaps the switch image; the device sees the change
				// only when saved.
				if (m_btnusertimeIsOn == false) {
					m_btn_usertime.setImageResource(R.drawable.switch_on);
					m_btnusertimeIsOn = true;
				} else {
					m_btn_usertime.setImageResource(R.drawable.switch_off);
					m_btnusertimeIsOn = false;
				}
				break;
			case R.id.btn_channel_username:
				if (m_btnusernameIsOn == false) {
					m_btn_username.setImageResource(R.drawable.switch_on);
					m_btnusernameIsOn = true;
				} else {
					m_btn_username.setImageResource(R.drawable.switch_off);
					m_btnusernameIsOn = false;
				}
				break;
			case R.id.tv_time_form:
				showdialog();
				break;
			case R.id.btn_right:
				// The reply to this save arrives in m_handler as JSON_CMD_SET_OSD.
				reqSetImageParam(m_strDevId);
				break;
			default:
				break;
			}
		}

	};

	private Handler m_handler = new Handler(new android.os.Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				LogUtil.d("CMD_JSON = " + (String) msg.obj);
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int cmd = jsonObject.getInt("Cmd");
					// Ack is read before the command switch, so a reply without Ack throws and is
					// ignored for both commands.
					int ack = jsonObject.getInt("Ack");
					switch (cmd) {
					case MsgDefined.JSON_CMD_GET_OSD:
						// Only a reply with Ack 0 changes state; any other Ack leaves the form at
						// its defaults.
						if (ack == 0) {
							s32btnusernameIsOn = jsonObject
									.getBoolean("TitleEnable");
							s32btnusertimeIsOn = jsonObject
									.getBoolean("TimeEnable");
							// The device's values become the working flags, so saving without any
							// tap sends back what the device reported.
							m_btnusernameIsOn = s32btnusernameIsOn;
							m_btnusertimeIsOn = s32btnusertimeIsOn;
							s32chname = jsonObject.getString("Title");
							s32titleindex = jsonObject.getInt("TimeIndex");
							JSONArray jsonArray = jsonObject.getJSONArray("L");
							// Copied into a String array because setSingleChoiceItems in
							// showdialog takes an array. For example, an L with three labels and
							// TimeIndex 2 shows the third label.
							s32arraytimeform = new String[jsonArray.length()];
							for (int i = 0; i < jsonArray.length(); i++) {
								s32arraytimeform[i] = jsonArray.get(i)
										.toString();
							}
							if (s32btnusernameIsOn) {
								m_btn_username
										.setImageResource(R.drawable.switch_on);
							} else {
								m_btn_username
										.setImageResource(R.drawable.switch_off);
							}
							if (s32btnusertimeIsOn) {
								m_btn_usertime
										.setImageResource(R.drawable.switch_on);
							} else {
								m_btn_usertime
										.setImageResource(R.drawable.switch_off);
							}

							m_tv_chName.setText(s32chname);
							// A TimeIndex outside L's range throws here into the catch, after the
							// switches and title have already been updated.
							m_tv_time_form.setText(s32arraytimeform[s32titleindex]);
						}
						break;
					case MsgDefined.JSON_CMD_SET_OSD:
						if (ack == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Registers m_handler, then sends GET_OSD with the device id; the handler above fills the form
	 * from the reply.
	 */
	private void reqGetChParam(String strDevId) {
		NetManage.getSingleton().registerHandler(m_handler);
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_OSD);
			object.put("Id", strDevId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_OSD");
			byte[] buffer = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
