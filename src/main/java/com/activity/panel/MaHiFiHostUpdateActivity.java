/*
 * Lists two read-only update targets and runs a two-step device update over NetManage. Tapping a
 * row sends a CheckUpdate request whose Mode is the row index, and that index is saved in
 * m_s32Mode. The reply arrives on m_handler, and if it reports an available update, a dialog
 * offers to send an Update request for the same mode. Each request shows the loading dialog, and
 * the handler dismisses it when the matching reply arrives. The handler is registered with
 * NetManage in onCreate and again in onResume.
 */
package com.activity.panel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaHiFiHostUpdateActivity extends MaBaseActivity{

	private String m_strDevId;
	private long m_s64DevType;
	private List<Class<?>> m_listClass;
	/**
	 * Row index of the last CheckUpdate, reused as the Mode of the Update request that follows: 0
	 * for the alarm-server row, 1 for the HiFi-host row.
	 */
	private int m_s32Mode;
	private LoadingDialog m_loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_dev);

		NetManage.getSingleton().registerHandler(m_handler);
		setTitle(R.string.setting_dev_update);
		setBackButton();

		m_loadingDialog = new LoadingDialog(this);
		ListView lvSetting = (ListView)findViewById(R.id.lv_setting);

		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

		List<StructEditItem> setItemList = new ArrayList<StructEditItem>();
		m_listClass = new ArrayList<>();

		//报警服务器
		setItemList.add(new StructEditItem(getString(R.string.setting_dev_update_alarm),
				StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(null);

		//HiFi主机
		setItemList.add(new StructEditItem(getString(R.string.setting_dev_update_hifi),
				StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(null);

		lvSetting.setAdapter(new AdapterSimpleEdit(this, setItemList));
		lvSetting.setOnItemClickListener(m_onItemClickListener);
	}



	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int s32Position,
				long id) {
			// The position is sent as the Mode, so tapping the second row checks Mode 1.
			reqDetectDevUpdate(s32Position);
		}
	};

	private void reqDetectDevUpdate(int s32Position) {
		// The dialog stays up until m_handler receives the CheckUpdate reply.
		m_loadingDialog.show();
		m_s32Mode = s32Position;
		HashMap<String, String> hmPara = new HashMap<String, String>();
		hmPara.put("Mode", XmlDevice.setS32Value(s32Position));

		// Unlike reqDevUpdate, this call also passes the label array {"Mode", "Update"} to
		// setSimplePara along with the parameter map.
		byte[] byRequest = XmlDevice.setSimplePara(m_strDevId, "Client", "CheckUpdate", hmPara, new String[] {
				"Mode", "Update"
		});
		NetManage.getSingleton().reqTap(byRequest, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * Sends the real update for the mode saved by the last CheckUpdate. It is reached only from
	 * the "update now" button in showDialog.
	 */
	private void reqDevUpdate() {
		m_loadingDialog.show();
		HashMap<String, String> hmPara = new HashMap<String, String>();
		hmPara.put("Mode", XmlDevice.setS32Value(m_s32Mode));

		byte[] byRequest = XmlDevice.setSimplePara(m_strDevId, "Client", "Update", hmPara);
		NetManage.getSingleton().reqTap(byRequest, MsgDefined.CMD_CMS_SMART_CMD);

	}

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument sdocument = (StructDocument)msg.obj;
				Document mdoc = sdocument.getDocument();
				String[] szLable = sdocument.getArrayLabels();
				// The last entry of the reply's label path names the command, and it picks the
				// branch below. Replies to any other command leave the screen unchanged.
				String strReqCommand = szLable[szLable.length - 1];


				if ("CheckUpdate".equals(strReqCommand)) {
					if (m_loadingDialog.isShowing()) {
						m_loadingDialog.dismiss();
					}

					HashMap<String, String> hmData = XmlDevice.parseThird(mdoc);
					String strErr = XmlDevice.getStrValue(hmData.get("Err"));
					// Err "00" means the check succeeded. Then Update "T" offers the update
					// dialog, "F" reports the latest version, and any other value counts as a
					// failure. Err "10" has its own message, and every other code shows the
					// generic failure.
					if ("00".equals(strErr)) {
						String strUpdate = XmlDevice.getStrValue(hmData.get("Update"));
						if ("T".equals(strUpdate)) {
							showDialog();
						} else if ("F".equals(strUpdate)) {
							ToastUtil.showTips(R.string.setting_dev_already_latest_version);
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					} else if ("10".equals(strErr)) {
						ToastUtil.showTips(R.string.hifi_host_error_10);
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if ("Update".equals(strReqCommand)) {
					if (m_loadingDialog.isShowing()) {
						m_loadingDialog.dismiss();
					}

					boolean isSuccess = XmlDevice.parseReqIsSuccess(mdoc, szLable);
					if (isSuccess){
						showPromptDevUpdateDialog();
					}else{
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}

				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	/**
	 * 弹出提示框
	 */
	private void showPromptDevUpdateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.setting_prompt_dev_update);
		// Back cannot cancel this notice and an outside touch cannot either, so only the confirm
		// button closes it.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.setting_dev_detected_latest_version);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.setting_dev_update_now, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				reqDevUpdate();
			}
		});
		builder.setNegativeButton(R.string.setting_dev_update_later, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		// Unlike the notice above, this offer closes on an outside touch, which skips the update
		// just as "later" does.
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

}
