/*
 * Shows and edits one device's alarm linkage outputs: snapshot upload, alarm light with its
 * duration and count, external sound with a chosen voice, and an IO output. onCreate binds the
 * views and sends a get request. m_handler fills the fields and switches from the reply, click
 * handlers change those fields, and Save sends all of them back in one set request. The voice
 * list, the voice index and the OutIo value come only from a successful get reply, so the voice
 * chooser and the saved values depend on that reply arriving first.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaSettingAlarmRulesOutActivity extends MaBaseActivity {
	private String m_strDevId;
	private Button m_btn_save;
	/**
	 * Switch states read from the get reply and flipped by taps; each one's image is kept in step
	 * with it, with switch_on for true.
	 */
	private boolean m_output_pictureIsOn;
	private boolean m_output_lightIsOn;
	private boolean m_output_voiceIsOn;
	/**
	 * Raw LightContinue and AlarmCount values from the reply; they only fill the edit texts, and
	 * Save reads the edit texts instead.
	 */
	private int m_output_timejs;
	private int m_output_numjs;
	/**
	 * Index into s32arrayVoice of the voice to save; m_s32VoiceChoice holds the dialog's pending
	 * pick until the positive button copies it here.
	 */
	private int m_output_voiceindex;
	private int m_s32VoiceChoice;
	/**
	 * OutIo as the device sends it: "2" shows the IO1 label and any other value shows an empty
	 * label; the IO1 tap toggles it between "2" and "1".
	 */
	private String m_output_io;
	private ImageView m_output_picture;
	private ImageView m_output_light;
	private EditText m_output_time;
	private EditText m_output_num;
	private ImageView m_output_isvoice;
	/**
	 * Voice names from the reply's "L" key, sent back unchanged on save.
	 */
	private JSONArray m_output_array;
	private RelativeLayout m_re_isvoice;
	private RelativeLayout m_re_io;
	private TextView m_tv_out_io;
	private TextView m_tv_out_voice;
	private String[] s32arrayVoice;
	private String[] s32arrayIo;
	private AlertDialog m_editSceneDialog;
	private TextView tv_title;
	private CharSequence tv_title_text;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.setting_alarm_rules_out_activity);
		// Each label is the IO prefix string followed by a digit from 1 to 3; index 0 is also the
		// text shown when OutIo is "2", so the IO1 toggle compares against it.
		s32arrayIo=new String[]{getString(R.string.setting_alarm_output_io_i)+1,
				getString(R.string.setting_alarm_output_io_i)+2,
				getString(R.string.setting_alarm_output_io_i)+3};

		m_output_picture = (ImageView) findViewById(R.id.img_output_picture);
		m_output_light = (ImageView) findViewById(R.id.img_output_light);
		m_output_time = (EditText) findViewById(R.id.edt_output_time);
		m_output_num = (EditText) findViewById(R.id.edt_output_num);
		m_output_isvoice = (ImageView) findViewById(R.id.img_output_isvoice);
		m_re_isvoice = (RelativeLayout) findViewById(R.id.re_output_voice);
		m_tv_out_voice= (TextView) findViewById(R.id.tv_output_voice);
		m_re_io = (RelativeLayout) findViewById(R.id.re_io);
		m_tv_out_io= (TextView) findViewById(R.id.tv_output_io);
		// 设置监听
		m_output_picture.setOnClickListener(m_onClickListener);
		m_output_light.setOnClickListener(m_onClickListener);
		m_output_isvoice.setOnClickListener(m_onClickListener);
		m_re_isvoice.setOnClickListener(m_onClickListener);
		m_re_io.setOnClickListener(m_onClickListener);

		// 设置Title
		setBackButton();
		// 获取上一级返回文字
		Intent intent = getIntent(); 
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_alarm_output);

		// 获取设备id
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		// The title bar's right button serves as Save; its id btn_right sends taps to the save
		// case of m_onClickListener.
		m_btn_save = (Button) findViewById(R.id.btn_right);
		m_btn_save.setVisibility(View.VISIBLE);
		m_btn_save.setOnClickListener(m_onClickListener);
		m_btn_save.setText(R.string.all_save);

		// 获取报警联动参数
		reqGetChParam(m_strDevId);
	}

	// 点击事件 switch(v.getId())
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the screen's switches and rows and also the tv_bic and tv_sure
			// views inside the IO dialog, so dialog taps arrive here by id.
			switch (v.getId()) {
			case R.id.btn_right:// 保存
				// Sends the current field values; the ack comes back through m_handler as a
				// JSON_CMD_SET_ALARM_OUT reply.
				reqSetAlarmOut(m_strDevId);
				break;
			case R.id.img_output_picture:// 上传抓拍
				if (m_output_pictureIsOn == false) {
					m_output_picture.setImageResource(R.drawable.switch_on);
					m_output_pictureIsOn = true;
				} else {
					m_output_picture.setImageResource(R.drawable.switch_off);
					m_output_pictureIsOn = false;
					
				}
				break;
			case R.id.img_output_light:// 开启报警灯
				if (m_output_lightIsOn == false) {
					m_output_light.setImageResource(R.drawable.switch_on);
					m_output_lightIsOn = true;
				} else {
					m_output_light.setImageResource(R.drawable.switch_off);
					m_output_lightIsOn = false;
				}
				break;
			case R.id.img_output_isvoice:// 外接声音
				if (m_output_voiceIsOn == false) {
					m_output_isvoice.setImageResource(R.drawable.switch_on);
					m_output_voiceIsOn = true;
				} else {
					m_output_isvoice.setImageResource(R.drawable.switch_off);
					m_output_voiceIsOn = false;
				}
				break;
			case R.id.re_io:
				showIodialog();
				break;
			// Example: with OutIo "2" the text equals s32arrayIo[0], so a tap clears it and sets
			// "1", and the next tap shows it again and sets "2"; nothing is sent until Save.
			case R.id.tv_bic:
				// 切换IO1的选中状态
                if (s32arrayIo[0].equals(m_tv_out_io.getText().toString())){
					m_tv_out_io.setText("");

					m_output_io="1";
				}else{
					m_tv_out_io.setText(s32arrayIo[0]);

					m_output_io="2";
				}
				
				break;
			// Dismissing only closes the dialog; m_output_io was already changed by the tv_bic
			// taps, so the choice stays.
			case R.id.tv_sure:
				m_editSceneDialog.dismiss();
				break;
			case R.id.re_output_voice:
				// The voice list comes only with a successful fetch reply; until then the row opens no chooser.
				if (s32arrayVoice != null) {
					showdialog();
				}

				break;
			}
		}
	};

	public void showIodialog() {
		// A new dialog is built on every call and kept in m_editSceneDialog so the tv_sure case
		// can dismiss it; touching outside does not close it.
		AlertDialog.Builder editSceneBuilder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.setting_alarm_rules_dialog, null);
		TextView textBic = (TextView)ViewUtil.setViewListener(view, R.id.tv_bic, m_onClickListener);
		textBic.setText(getString(R.string.setting_alarm_output_io_i)+1);
		TextView textEle = (TextView)ViewUtil.setViewListener(view, R.id.tv_ele, m_onClickListener);
		textEle.setText(getString(R.string.setting_alarm_output_io_i)+2);
		// Only tv_bic has a case in m_onClickListener, so taps on the grey IO2 and IO3 rows change
		// nothing.
		textEle.setBackgroundResource(R.color.deal_light_grey);

		TextView textPeo = (TextView)ViewUtil.setViewListener(view, R.id.tv_peo, m_onClickListener);
		textPeo.setText(getString(R.string.setting_alarm_output_io_i)+3);
		textPeo.setBackgroundResource(R.color.deal_light_grey);
		
		
		ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);
		
		m_editSceneDialog = editSceneBuilder.create();
		m_editSceneDialog.setView(view, 0, 0, 0, 0);
		m_editSceneDialog.setCanceledOnTouchOutside(false);
		m_editSceneDialog.show();
	}

	/**
	 * Picking an item only marks it in m_s32VoiceChoice; the positive button makes it the
	 * m_output_voiceindex that gets saved, so cancel leaves both the value and the label as they were.
	 */
	public void showdialog() {
		// Seeding the pending pick with the current index means confirming without touching a row
		// keeps the current voice; for example, index 2 stays 2.
		m_s32VoiceChoice = m_output_voiceindex;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(s32arrayVoice,
						m_output_voiceindex,  // 默认选中当前声源
						new DialogInterface.OnClickListener() {            
							public void onClick(DialogInterface dialog,
									int which) {
								m_s32VoiceChoice = which;
							}
						}).setPositiveButton(R.string.all_sure,
						new DialogInterface.OnClickListener() {            
							public void onClick(DialogInterface dialog,
									int which) {  
								m_output_voiceindex = m_s32VoiceChoice;
								m_tv_out_voice.setText(s32arrayVoice[m_output_voiceindex]);
								
							}
						}).setNegativeButton(R.string.all_cancel, null);
		alertDialog.show(); 
	}



	/**
	 * 获取联动输出参数
	 * {"Cmd":7061,"Ack":0,"User":0,"Id":3232238106,
	 * "SendPic":true,"AlarmLight":true,
	 * "SoundEnable":true,"VoiceSelect":1,
	 * "LightContinue":1,"AlarmCount":1,
	 * "L":["1","2","3","4","5","6","7","8"]
	 * "OutIo":"1"}
	 */
	private void reqGetChParam(String deviceID) {
		// Registers m_handler before sending, so the device reply is delivered to this screen's
		// handler.
		NetManage.getSingleton().registerHandler(m_handler);
		JSONObject json = new JSONObject();
		try {
			json.put("Cmd", MsgDefined.JSON_CMD_GET_ALARM_OUT);			
			json.put("Id", deviceID);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_GET_ALARM_OUT");
			// The request goes out as the bytes of the JSON text in the platform default charset.
			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reqSetAlarmOut(String deviceID) {
		NetManage.getSingleton().registerHandler(m_handler);
		JSONObject json = new JSONObject();
		try {
			json.put("Cmd", MsgDefined.JSON_CMD_SET_ALARM_OUT);			
			json.put("Id", deviceID);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_SET_ALARM_OUT");
			json.put("SendPic", m_output_pictureIsOn);
			// SendEmail is always sent as true; no control on this screen changes it.
			json.put("SendEmail", true);
			json.put("OutIo", m_output_io);
			json.put("AlarmLight", m_output_lightIsOn);
			// Both counts are parsed from the edit texts; empty or non-numeric text makes parseInt
			// throw, the catch prints it, and no request is sent.
			json.put("LightContinue", Integer.parseInt(m_output_time.getText().toString()));
			json.put("SoundEnable", m_output_voiceIsOn);
			json.put("AlarmCount", Integer.parseInt(m_output_num.getText().toString()));
			json.put("VoiceSelect", m_output_voiceindex);
			json.put("L", m_output_array);
			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			// Both message types carry a JSON string in obj and are parsed the same way; the Cmd
			// field then selects the get or set branch.
			switch (message.what) {
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				LogUtil.d("CMD_JSON = " + message.obj);
				try {
					JSONObject jsonObject = new JSONObject((String) message.obj);
					int cmd = jsonObject.getInt("Cmd");
					int ack = jsonObject.getInt("Ack");
					switch (cmd) {
					case MsgDefined.JSON_CMD_GET_ALARM_OUT://获取报警联动输出
						// Only a zero Ack updates state. Fields are read first and views after, so
						// a missing key throws a JSONException that keeps the fields read so far
						// and leaves the switches as they were.
						if (ack == 0) {
							m_output_pictureIsOn = jsonObject.getBoolean("SendPic");
							m_output_lightIsOn = jsonObject.getBoolean("AlarmLight");
							m_output_voiceIsOn = jsonObject.getBoolean("SoundEnable");
							m_output_timejs = jsonObject.getInt("LightContinue");
							m_output_numjs = jsonObject.getInt("AlarmCount");
							m_output_voiceindex = jsonObject.getInt("VoiceSelect");
							m_output_array=jsonObject.getJSONArray("L");
							m_output_io = jsonObject.getString("OutIo");
							m_output_time.setText(String.valueOf(m_output_timejs));
							m_output_num.setText(String.valueOf(m_output_numjs));
							if(m_output_io.equals("2")){
								m_tv_out_io.setText(s32arrayIo[0]);
							}else{
								m_tv_out_io.setText("");
							}
							// Builds the chooser items from L in order; for example, L
							// ["1","2","3"] with VoiceSelect 1 shows "2" as the current voice.
							s32arrayVoice=new String[m_output_array.length()];
							for(int i=0;i<m_output_array.length();i++){
								s32arrayVoice[i]=m_output_array.get(i).toString();
							}
						
							m_tv_out_voice.setText(s32arrayVoice[m_output_voiceindex]);
							if(m_output_pictureIsOn) {

								m_output_picture.setImageResource(R.drawable.switch_on);
							} else {
								m_output_picture.setImageResource(R.drawable.switch_off);

							}        
							if(m_output_lightIsOn) {

								m_output_light.setImageResource(R.drawable.switch_on);
							} else {
								m_output_light.setImageResource(R.drawable.switch_off);

							}       
							if(m_output_voiceIsOn) {

								m_output_isvoice.setImageResource(R.drawable.switch_on);
							} else {
								m_output_isvoice.setImageResource(R.drawable.switch_off);

							}       
						}
						break;
					case MsgDefined.JSON_CMD_SET_ALARM_OUT://设置报警联动输出
						if (ack == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Returning false leaves the message unconsumed, so the Handler's own handleMessage
			// also runs.
			return false;
		}
	});
}
