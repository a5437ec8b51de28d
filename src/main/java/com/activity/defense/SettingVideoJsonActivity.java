/*
 * Top-level video settings menu with three fixed rows. A tap routes to the channel, video-loss or
 * status page, passing the device ID and this page's title as the back-button text. Position 3
 * sends a one-key IPC configuration request as XML and shows the loading animation. The handler
 * hides the animation and shows the result only when a CMD_XML reply's last label is
 * IpcOneKeyConfig.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class SettingVideoJsonActivity extends MaBaseActivity {
	/** 成员变量 **/
	private Context m_context;
	private ImageView m_ivLoading;// 开关加载图片
	private AnimationDrawable m_loadAnim;// 开关加载动画
	private List<StructEditItem> m_listStructXmlParam;
	private AdapterSimpleEdit m_simpleTextAdapter;
	private String m_strDevId; // 设备ID
	/**
	 * Read from the IT_DEV_CH extra with a default of 0, and only forwarded to the video-loss page
	 * as its channel count.
	 */
	private int m_s32DevCh; // 通道数
	private TextView textView;
	private TextView tv_title; // 标题栏
	private String tv_title_text;

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument st = (StructDocument) msg.obj;
				Document xml = st.getDocument();
				String[] strArray = st.getArrayLabels();
				// The last label of the reply identifies which command it answers; an empty label
				// array would throw here.
				String strLastLabel = strArray[strArray.length - 1];
				// Other XML replies are ignored, so the loading animation stays visible until the
				// matching reply arrives.
				if ("IpcOneKeyConfig".equals(strLastLabel)) { // 一键设置
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					XmlDevice.showXmlResultToastTips(xml, strArray);
				}
				break;
			}
			return false;
		}

	});

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapterViewParent, View view, int s32Position, long s64Id) {
			Intent intent = new Intent();
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_NEXT_BACK", tv_title_text);
			// Positions follow the order in which rows are added in onCreate.
			switch (s32Position) {
			case 0: // 视频通道
				intent.setClass(m_context, SettingVideoChannelJsonActivity.class);// 视频通道页
				startActivity(intent);
				break;
			case 1: // 视频丢失
				intent.setClass(m_context, SettingVideoLossChJsonActivity.class);// 视频丢失页
				// The video-loss page builds one row per channel from this count.
				intent.putExtra("IT_DEV_CH", m_s32DevCh);
				startActivity(intent);
				break;
			case 2: // 视频状态配置
				intent.setClass(m_context, SettingVideoStatusJsonActivity.class);
				intent.putExtra("IT_TITLE", getString(R.string.setting_video_status));
				startActivity(intent);
				break;
			case 3: // 一键配置
				ToastUtil.showTips(R.string.setting_start_key_settings);
				// The request is sent first, then the loading animation is started; it stops only
				// when the handler receives the matching reply.
				reqOneKeySetting(m_strDevId);
				changeState(ConstantDefined.LOADING_ANIM_SHOW);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_video);
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		NetManage.getSingleton().registerHandler(m_handler);
		m_context = this;

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		ListView lv = (ListView) findViewById(R.id.lv_setting_system);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_s32DevCh = getIntent().getIntExtra("IT_DEV_CH", 0);

		m_listStructXmlParam = new ArrayList<StructEditItem>();
		// The order of these additions fixes the positions used by the click listener.
		m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_video_channel), StructXmlParam.TYPE_TEXT_RO));
		m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_video_loss), StructXmlParam.TYPE_TEXT_RO));
		m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_video_status), StructXmlParam.TYPE_TEXT_RO));

		m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listStructXmlParam);
		lv.setAdapter(m_simpleTextAdapter);
		lv.setOnItemClickListener(m_onItemClickListener);
	}

	@Override
	protected void onResume() {
		// The handler is registered again on every resume, as well as in onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void reqOneKeySetting(String strDevId) {
		byte[] sendBuf = XmlDevice.setSimplePara(strDevId, "Client", "IpcOneKeyConfig");
		NetManage.getSingleton().reqTap(sendBuf, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * Any state other than show or dismiss is ignored.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

	}
}
