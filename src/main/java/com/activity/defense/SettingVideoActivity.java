/*
 * Shows a two-entry list of video settings for a device and opens the matching screen when an
 * entry is tapped. Both entries are read-only text items in an AdapterSimpleEdit, and their order
 * decides the position the click listener switches on. Position 2 in the listener sends a one-key
 * IPC configuration request through NetManage and shows the loading animation. m_handler hides the
 * animation when an XML reply for that command arrives.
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

public class SettingVideoActivity extends MaBaseActivity {

	/**
	 * UI
	 */
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	// data
	private String m_strDevId;
	/**
	 * Items in display order: video channel at position 0 and channel mode at position 1.
	 */
	private List<StructEditItem> m_listStructXmlParam;
	private AdapterSimpleEdit m_simpleTextAdapter;
	private Context m_context;

	private TextView tv_title,textView;
	private String tv_title_text;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_video);
		tv_title_text=tv_title.getText().toString();

		Intent intent=getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		// Registered here and in onResume so that NetManage delivers XML replies to m_handler.
		NetManage.getSingleton().registerHandler(m_handler);

		m_context = this;

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// listView
		ListView listViewSystem = (ListView) findViewById(R.id.lv_setting_system);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		m_listStructXmlParam = new ArrayList<StructEditItem>();
		m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_video_channel), StructXmlParam.TYPE_TEXT_RO));
		m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_channel_mode), StructXmlParam.TYPE_TEXT_RO));

		m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listStructXmlParam);

		listViewSystem.setAdapter(m_simpleTextAdapter);
		listViewSystem.setOnItemClickListener(m_onItemClickListener);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Both child screens get the device id, plus this screen's title as their back text.
			Intent intent = new Intent();
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_NEXT_BACK", tv_title_text);
			switch(position) {
				case 0:
					intent.setClass(m_context, SettingVideoChannelActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(m_context, SettingChModeActivity.class);
					startActivity(intent);
					break;
				case 2:
					ToastUtil.showTips(R.string.setting_start_key_settings);
					// The request is sent first and the animation shown after; m_handler stops the
					// animation on the matching reply.
					reqOneKeySetting(m_strDevId);
					changeState(ConstantDefined.LOADING_ANIM_SHOW);
				default:
					break;
			}
		}
	};

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MsgDefined.CMD_XML:
					StructDocument structDocument = (StructDocument) msg.obj;
					Document document = structDocument.getDocument();
					String[] arrayLabels = structDocument.getArrayLabels();

					// Only a reply whose last label is IpcOneKeyConfig ends the wait and shows its
					// result toast; other XML replies are ignored here.
					if ("IpcOneKeyConfig".equals(arrayLabels[arrayLabels.length - 1])) {
						changeState(ConstantDefined.LOADING_ANIM_DISMISS);
						XmlDevice.showXmlResultToastTips(document, arrayLabels);
					}
					break;
			}

			return false;
		}

	});

	private void reqOneKeySetting(String strId){
		// Builds a simple XML request from the device id, "Client" and "IpcOneKeyConfig", and
		// sends it as a CMS smart command.
		byte[] strXmlBuffer = XmlDevice.setSimplePara(strId, "Client", "IpcOneKeyConfig");
		NetManage.getSingleton().reqTap(strXmlBuffer, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * Only toggles the loading animation; other states do nothing.
	 */
	private void changeState(int nState) {
		switch (nState) {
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
