/*
 * Shows and changes a device's volume with JSON commands on a 0–100 scale, in steps of 10.
 * onCreate reads the device type and id, hides the ly_volume_mike row when DeviceUtil.checkIsGsm6C
 * accepts the type, sets the device id on NetManage and asks for the current volume. Each button
 * press works out a clamped target, keeps it in m_s32VolumeTemp and sends a set command. The
 * handler copies that target into m_s32Volume only when the device acknowledges it. The loading
 * flag blocks presses while a reply is pending, and the handler is unregistered in onDestroy.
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
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;

import org.json.JSONObject;

public class MaSettingVolumeJsonActivity extends MaBaseActivity {
	private TextView textView;
	private ProgressBar m_pbVolumeProgress;
	private String m_strDevId;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private boolean m_bIsLoading;
	/**
	 * The last volume confirmed by the device, which is the base for the next step up or down.
	 */
	private int m_s32Volume;
	/**
	 * The volume sent in the pending set request, which is adopted only when the reply's Ack is 0.
	 */
	private int m_s32VolumeTemp;
	private long m_s64DevType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_setting_volume);
		Intent it = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(it.getStringExtra("IT_TITLE"));
		m_s64DevType = getIntent().getLongExtra("IT_DEV_TYPE", 0);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		setBackButton();
		setTitle(R.string.setting_volume);

		NetManage.getSingleton().registerHandler(m_handler);
		m_pbVolumeProgress = (ProgressBar) findViewById(R.id.pb_volume_progress);
		// The maximum is fixed at 100 to match the clamping in the click listener.
		m_pbVolumeProgress.setMax(100);
		ViewUtil.setViewListener(this, R.id.ibtn_add_volume, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_volume_reduction,
				m_onClickListener);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
			findViewById(R.id.ly_volume_mike).setVisibility(View.GONE);
		}
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		reqGetData();
	}

	@Override
	protected void onDestroy() {
		NetManage.getSingleton().unRegisterHandler(m_handler);
		super.onDestroy();
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (m_bIsLoading) { // 没有等待提示返回
				return;
			}
			switch (v.getId()) {
			case R.id.ibtn_add_volume:// 增加音量
				// The new target is clamped to the 0–100 range. For example, 95 plus 10 gives 105,
				// which is stored as 100, and 5 minus 10 gives −5, which is stored as 0.
				m_s32VolumeTemp = m_s32Volume + 10;
				if ( m_s32VolumeTemp > 100 ) {
					m_s32VolumeTemp = 100;
				}
				saveSetData(m_s32VolumeTemp);
				break;
			case R.id.ibtn_volume_reduction:// 减小音量
				m_s32VolumeTemp = m_s32Volume - 10;
				if ( m_s32VolumeTemp < 0 ) {
					m_s32VolumeTemp = 0;
				}
				saveSetData(m_s32VolumeTemp);
				break;
			}
		}
	};

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW: {
				LogUtil.d("CMD_JSON=" + msg.obj);
				// The animation is hidden for every message of these two types before parsing, so
				// a reply that fails to parse still unblocks the buttons.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				try {
					JSONObject object = new JSONObject((String) msg.obj);
					int s32Cmd = object.getInt("Cmd");
					// An Ack of 0 means success. Any other value is turned into a message by
					// DeviceUtil.getCmdResultJson and shown as a toast.
					int s32Result = object.getInt("Ack");
					switch (s32Cmd) {
					case MsgDefined.JSON_CMD_GET_DEV_VOLUME:
						if (s32Result == 0) {
							m_s32Volume = object.getInt("Volume");
							m_pbVolumeProgress.setProgress(m_s32Volume);
						} else {
							String strSetResult = DeviceUtil
									.getCmdResultJson(s32Result);
							ToastUtil.showTips(strSetResult);
						}
						break;
					case MsgDefined.JSON_CMD_SET_DEV_VOLUME:
						if (s32Result == 0) {
							// On failure m_s32Volume keeps its old value, so the next press steps
							// from the last confirmed volume, not from the rejected target.
							m_s32Volume = m_s32VolumeTemp;
							ToastUtil.showTips(R.string.all_ctrl_success);
							m_pbVolumeProgress.setProgress(m_s32Volume);
						} else {
							String strSetResult = DeviceUtil
									.getCmdResultJson(s32Result);
							ToastUtil.showTips(strSetResult);
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			}
			return false;
		}
	});

	/**
	 * Sends a get-volume command with the device id, User 0 and a text name in "Def". The JSON
	 * text is sent as bytes in the platform default charset through reqDeviceJson.
	 */
	private void reqGetData() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_DEV_VOLUME);
			object.put("Id", m_strDevId);
			object.put("User", 0);
			object.put("Def", "JSON_GET_DEV_VOLUME");
			byte[] bys = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(bys);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same command layout as reqGetData, with the set-volume command and an added
	 * "Volume" field. The loading flag stays set until the handler receives the reply.
	 */
	private void saveSetData(int s32Volume) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_DEV_VOLUME);
			object.put("Id", m_strDevId);
			object.put("User", 0);
			object.put("Def", "JSON_SET_DEV_VOLUME");
			object.put("Volume", s32Volume);
			byte[] bys = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(bys);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows or hides the loading animation and sets m_bIsLoading to match. Any other state value
	 * leaves both unchanged.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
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
