/*
 * Reads and changes a device's volume by exchanging XML requests through the NetManage singleton.
 * onCreate sends a "Host"/"GetVolume" request and starts the loading animation. The handler picks
 * out replies by the last label of each CMD_XML document, hides the animation and draws the
 * returned volume on the progress bar. The two buttons send "SetVolume" with code 0 or 1, and that
 * reply is drawn the same way. m_bIsLoading is set by changeState and blocks button presses while
 * a reply is awaited.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;

import org.w3c.dom.Document;

public class MaSettingVolumeActivity extends MaBaseActivity{
	
	private TextView textView;
	/**
	 * Sent as the "Code" value of a SetVolume request, 0 to raise the volume and 1 to lower it.
	 */
	private final int HOST_KEY_ADD_VOLUME = 0;
	private final int HOST_KEY_VOLUME_REDUCTION = 1;
	private ProgressBar m_pbVolumeProgress;
	private String m_strDevId;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	/**
	 * True from the moment a request is sent until a GetVolume or SetVolume reply hides the
	 * animation.
	 */
	private boolean m_bIsLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_setting_volume);
		Intent it = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
	    textView.setText(it.getStringExtra("IT_NEXT_BACK"));
	    setBackButton();
		setTitle(R.string.setting_volume);
		
		NetManage.getSingleton().registerHandler(m_handler);
		m_pbVolumeProgress = (ProgressBar) findViewById(R.id.pb_volume_progress);
		ViewUtil.setViewListener(this, R.id.ibtn_add_volume, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_volume_reduction, m_onClickListener);
		
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		// The first request is sent before the animation starts, so the flag is set right after
		// the request goes out.
		byte[] bys = XmlDevice.setSimplePara(m_strDevId, "Host", "GetVolume");
		NetManage.getSingleton().reqTap(bys, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ( m_bIsLoading ) { //没有等待提示返回
				return;
			}
			switch ( v.getId() ) {
			case R.id.ibtn_add_volume://增加音量
				reqCtrlHiFi(HOST_KEY_ADD_VOLUME);
				break;
			case R.id.ibtn_volume_reduction://减小音量
				reqCtrlHiFi(HOST_KEY_VOLUME_REDUCTION);
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		// The handler is registered again on each resume, as well as once in onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch ( msg.what ) {
			case MsgDefined.CMD_XML:
				StructDocument struct = (StructDocument) msg.obj;
				Document doc = struct.getDocument();
				final String[] arrayLabels = struct.getArrayLabels();
				// The last label names the command the reply answers, and only GetVolume and
				// SetVolume are acted on.
				String label = arrayLabels[arrayLabels.length - 1];
				if ( label.equals("GetVolume") ) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					HashMap<String, String> hsmValue = XmlDevice.parseThird(doc);
					String strVolume = hsmValue.get("Volume");
					showVolume(strVolume);
				} else if ( label.equals("SetVolume") ) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					XmlDevice.showXmlResultToastTips(doc, arrayLabels);
					HashMap<String, String> hsmValue = XmlDevice.parseThird(doc);
					String strVolume = hsmValue.get("Volume");
					showVolume(strVolume);
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run afterwards, which is the
			// default no-op here.
			return false;
		}
	});
	
	private void reqCtrlHiFi(int s32Code) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		HashMap<String, String> hsmValue = new HashMap<String, String>();
		// The numeric code is turned into its string form by XmlDevice.setS32Value before it goes
		// into the parameter map.
		String strCode = XmlDevice.setS32Value(s32Code);
		hsmValue.put("Code", strCode);
		byte[] bys = XmlDevice.setSimplePara(m_strDevId, "Host", "SetVolume", hsmValue);
		NetManage.getSingleton().reqTap(bys, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * Expects the form "a,b,max|volume". For example "0,1,15|7" sets the bar maximum to 15 and the
	 * progress to 7. If the value lacks exactly one "|", or the part before it lacks exactly three
	 * comma fields, the bar is left unchanged.
	 */
	private void showVolume(String strValue) {
		String[] strings = strValue.split("\\|");
		if ( strings.length != 2 ) {
			return;
		}
		String[] script = strings[0].split(",");
		if ( script.length != 3 ) {
			return;
		}
		int s32Max = XmlDevice.changeStrToS32(script[2]);
		m_pbVolumeProgress.setMax(s32Max);
		
		int s32Volume = XmlDevice.changeStrToS32(strings[1]);
		m_pbVolumeProgress.setProgress(s32Volume);
	}
	
	/**
	 * Shows or hides the loading animation and sets m_bIsLoading to match. Any other state value
	 * does nothing.
	 */
	private void changeState(int s32State) {
		switch ( s32State ) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			m_bIsLoading = true;
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_bIsLoading = false;
			break;
		}
	}

}
