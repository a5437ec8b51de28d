/*
 * Shows a device info menu with two read-only entries and, when checkJurisdictionCode(66) passes,
 * a third entry that checks for a device update. Clicks on positions 0 and 1 open
 * SettingHddActivity or MaDeviceInfoActivity, passing the device id and this screen's title as the
 * back label. Position 2 sends a CheckUpdate XML request and starts the loading animation, and
 * m_bIsLoading blocks repeat taps until a reply arrives. m_handler routes XML replies by their
 * last label: a CheckUpdate reply may offer the update dialog, whose confirm sends an Update
 * request, and the Update reply's success shows a notice. changeState keeps the animation and
 * m_bIsLoading in step.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.util.JurisdictionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingDeviceInfoActivity extends MaBaseActivity {

	private ListView m_lvSetting;
	/**
	 * Menu rows; their order fixes the positions handled in m_onItemClickListener, with position 2
	 * present only when the third row was added.
	 */
	private List<StructEditItem> m_listStructXmlParam;
	private AdapterSimpleEdit m_simpleTextAdapter;
	private Context m_context;
	private String m_strDevId;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	/**
	 * True from sending a request until a known reply arrives; position 2 uses it to refuse a
	 * second check.
	 */
	private boolean m_bIsLoading;
	private TextView textView;
	private TextView tv_title;
	/**
	 * Passed to child screens as IT_NEXT_BACK; this screen reads the same extra from its own
	 * intent to label its left button.
	 */
	private String tv_title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		setTitle(R.string.setting_dev_info);
		Intent intent = getIntent();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_info);
		tv_title_text = tv_title.getText().toString();
		
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		NetManage.getSingleton().registerHandler(m_handler);
		m_context = this;
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_lvSetting = (ListView) findViewById(R.id.lv_setting_system);
		m_listStructXmlParam = new ArrayList<StructEditItem>();
		m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_save_info),
				StructXmlParam.TYPE_TEXT_RO));
		m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_version_info),
				StructXmlParam.TYPE_TEXT_RO));
		
		// The update row exists only when this check passes, so position 2 can only be tapped in
		// that case.
		if (JurisdictionUtil.checkJurisdictionCode(66)) {
			m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_dev_update),
					StructXmlParam.TYPE_TEXT_RO));
		}
		
		m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listStructXmlParam);
		m_lvSetting.setAdapter(m_simpleTextAdapter);
		m_lvSetting.setOnItemClickListener(m_onItemClickListener);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int s32Position,
				long id) {
			Intent intent = new Intent();
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_NEXT_BACK", tv_title_text);
			// Positions follow row order from onCreate; for example, tapping the second row
			// (position 1) opens MaDeviceInfoActivity with the device id.
			switch (s32Position) {
			case 0:
				intent.setClass(m_context, SettingHddActivity.class);
				startActivity(intent);
				break;
			case 1:
				intent.setClass(m_context, MaDeviceInfoActivity.class);
				startActivity(intent);
				break;
			case 2:
				if (m_bIsLoading) {
					ToastUtil.showTips(R.string.all_loading);
				} else {
					reqDetectDevUpdate(m_strDevId);
				}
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
				String []arrayLabels = structDocument.getArrayLabels();
				// The reply kind is taken from the last label; replies whose last label matches
				// none of the three branches do nothing.
				String strFirst = arrayLabels[arrayLabels.length-1];
				if ("CheckUpdate".equals(strFirst)) {
					// Any matching reply stops the animation and clears m_bIsLoading, whether the
					// request succeeded or not.
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					String []arrayStr = new String[1];
					arrayStr[0] = "Update";
					if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
						HashMap hmData = XmlDevice.parseThird(document);
						// Update "T" offers the update dialog, "F" reports already latest, and any
						// other value is treated as a failure.
						String strValue = XmlDevice.getStrValue((String)hmData.get(arrayStr[0]));
						if (strValue.equals("T")) {
							showDialog();
						} else if (strValue.equals("F")) {
							ToastUtil.showTips(R.string.setting_dev_already_latest_version);
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if ("Update".equals(strFirst)) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
						showPromptDevUpdateDialog();
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if ("IpcOneKeyConfig".equals(strFirst)) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					XmlDevice.showXmlResultToastTips(document, arrayLabels);
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Starts the animation first so m_bIsLoading is set before the reply can arrive, then asks for
	 * the Update field via the CMS smart command.
	 */
	private void reqDetectDevUpdate(String strDevId) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		byte[] buffer = XmlDevice.setSimpleParaOrderly(strDevId, "Client", "CheckUpdate",
				new String[]{"Update"});
		NetManage.getSingleton().reqTap(buffer,MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * Called only from the confirm button of showDialog; its reply is handled in the "Update"
	 * branch.
	 */
	private void reqDevUpdate(String strDevId) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		byte[] buffer = XmlDevice.setSimplePara(strDevId, "Client", "Update");
		NetManage.getSingleton().reqTap(buffer,MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * The later button just cancels; touching outside also closes it, because
	 * setCanceledOnTouchOutside(true) is applied.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.setting_dev_detected_latest_version)
		.setCancelable(false)
		.setPositiveButton(R.string.setting_dev_update_now,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog, int id) {
						reqDevUpdate(m_strDevId);
					}
				})
		.setNegativeButton(R.string.setting_dev_update_later,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	
	/**
	 * Has only a confirm button, and touching outside does not close it.
	 */
	private void showPromptDevUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.setting_prompt_dev_update)
		.setCancelable(false)
		.setPositiveButton(R.string.all_sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
	
	/**
	 * Values other than SHOW and DISMISS are ignored and leave the animation and flag as they
	 * were.
	 */
	private void changeState(int state) {
		switch (state) {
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
