/*
 * Lets the user choose which camera-type device, and which channel of it, is bound to a zone of
 * the device passed in, or choose to unbind it. Device rows come from the local database, plus one
 * empty row that means unbind. The chosen channel is kept in the row's DevId as an "-CH<n>" suffix
 * until save. Save splits that suffix back into an id and a zero-based channel and sends a
 * SetRelateIpc request through NetManage; the registered handler returns the result to the caller
 * as "IT_PARA" and finishes.
 */
package com.activity.panel.b2c;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.database.MaDataBase;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.view.CheckableLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaBindDevActivity extends MaBaseActivity {
	private ListView m_lvBindDev;
	private AdapterBindDev m_adapter;
	//data
	private List<HashMap<String, Object>> m_listMapDev;
	/**
	 * Id of the device whose zone is being bound; it is sent as DevId in the request.
	 */
	private String m_strDevId;
	private long m_s64DevType;
	private String m_strBindDevId;
	/**
	 * Zone being bound, read from BIND_DEV_ZONE with a default of 1; -1 is treated as unknown data
	 * in onCreate.
	 */
	private int m_s32BindDevZone;
	/**
	 * One-based channel of the bound device; -1 means no channel, and 255 marks an id that did not
	 * split cleanly into two parts at save.
	 */
	private int m_s32BindDevCh;
	/**
	 * Row that matched the existing binding, or -1 when no row did; it is used only to pre-check
	 * that row.
	 */
	private int m_s32BindPosition;
	// Loading
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private Button m_btnSave;
	
	// Handle net data
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every CMD_XML reply ends the loading state, but only a SetRelateIpc reply is acted
			// on; the main node is the last entry of the label path.
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument structDoc = (StructDocument) msg.obj;
				Document doc = structDoc.getDocument();
				String[] arrayLabels = structDoc.getArrayLabels();
				String strMainNode = arrayLabels[arrayLabels.length - 1];

				// Change save btn state
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				if ("SetRelateIpc".equals(strMainNode)) { // 设置关联设备
					boolean bRet = XmlDevice.parseReqIsSuccess(doc, arrayLabels);
					if (bRet) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						
						HashMap<String, String> mapXmlPara = XmlDevice
								.parseThird(doc);
						String strDevId = XmlDevice.getStrValue(mapXmlPara
								.get("IpcId"));
						int s32Ch = XmlDevice.getS32Value(mapXmlPara
								.get("Channel")) + 1;
						Intent intent = new Intent();
						// An empty IpcId in the reply means the zone is now unbound, so the caller
						// receives an empty string instead of "-CH" text.
						if (TextUtils.isEmpty(strDevId)) {
							intent.putExtra("IT_PARA",
									XmlDevice.setStrValue(""));
						} else {
							intent.putExtra("IT_PARA", XmlDevice
									.setStrValue(strDevId + "-CH" + s32Ch));
						}
						
						MaBindDevActivity.this.setResult(RESULT_OK,
								intent);
						MaBindDevActivity.this.finish();
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
				break;
			}

			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_bind_dev);

		setBackButton();
		setTitle(R.string.setting_bind_dev);
		// Register
		NetManage.getSingleton().registerHandler(m_handler);

		// Anim
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// The image is made transparent so only the animated background shows; the
		// AnimationDrawable taken from that background is what changeState starts and stops.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		// init data
		m_lvBindDev = (ListView) findViewById(R.id.lv_bind_dev);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		
		m_strBindDevId = intent.getStringExtra("BIND_DEV_ID");
		m_s32BindDevZone = intent.getIntExtra("BIND_DEV_ZONE", 1);
		m_s32BindDevCh = intent.getIntExtra("BIND_DEV_CH", -1);
		
		if(m_s32BindDevZone == -1){
			ToastUtil.showTips(R.string.all_unknown_data);
			finish();
		}
		m_s32BindPosition = -1; // 用作界面上已选定
		m_listMapDev = new ArrayList<HashMap<String, Object>>();
		// Order matters: initDevData must fill the list before initSelectData matches the bound id
		// against it, and both must run before the adapter is built.
		initDevData();
		initSelectData();
		m_adapter = new AdapterBindDev(this, m_listMapDev);
		m_lvBindDev.setAdapter(m_adapter);
		// Pre-checks the row of the existing binding, so pressing save without changes sends that
		// binding again.
		if(m_s32BindPosition != -1){
			m_lvBindDev.setItemChecked(m_s32BindPosition, true);
		}
		// listener
		m_lvBindDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int s32Position, long id) {
				// The empty placeholder row has an empty DevId; any other row has its channel
				// chosen either directly or through a dialog.
				final String strDevId = (String) m_listMapDev.get(s32Position).get("DevId");
				if(!TextUtils.isEmpty(strDevId)){
					long s64DevType = XmlDevice.changeStrToS64((String) m_listMapDev.get(s32Position).get("DevType"));
					int s32Channels = XmlDevice.changeStrToS32((String) m_listMapDev.get(s32Position).get("Channels"));
					//ipc or evas
					if (DeviceUtil.checkIsIpc(s64DevType)
							|| DeviceUtil.checkIsGlnk(s64DevType)
							|| DeviceUtil.checkIsDorvoBex(s64DevType)) {
						// These device types skip the dialog and always use channel 1, so "ABC"
						// becomes "ABC-CH1".
						m_s32BindDevCh = 1; // 默认通道
						// Only append the channel once, a repeated tap must not add it again
						if (!strDevId.contains("-CH")) {
							String strDevChId = strDevId + "-CH" + m_s32BindDevCh;
							m_listMapDev.get(s32Position).put("DevId", strDevChId);
						}
					}else{
						showSelectChDialog(s32Position, s32Channels);
					}
				}else{
					// The placeholder row means unbind, so no channel is kept.
					m_s32BindDevCh = -1;
				}
			}

		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reqSetRelateIpc();
			}
		});
		
		// Starts with the save button visible and the loading icon hidden.
		changeState(ConstantDefined.LOADING_ANIM_DISMISS);
	}

	@Override
	protected void onResume() {
		// register
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	protected void showSelectChDialog(final int s32Position, int s32Chs) {
		// Reset to 1 to match the preselected index 0, so confirming without touching the list
		// chooses CH1.
		m_s32BindDevCh = 1;
		final String[] arrayChs = new String[s32Chs];
		for(int s32Ch = 0; s32Ch < s32Chs; s32Ch++){
			arrayChs[s32Ch] = "CH" + (s32Ch + 1);
		}
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.setting_bind_device_ch)
				.setSingleChoiceItems(arrayChs, 0,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is zero-based, so picking the third entry stores 3.
								m_s32BindDevCh = which + 1;
							}
						}).setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// Rebuilding the list from the database drops any suffix added to
								// an earlier row, so only the tapped row carries one: with 4
								// channels and CH3 chosen, "X" becomes "X-CH3".
								m_listMapDev.clear();
								initDevData();
								String strDevId = String.valueOf(m_listMapDev.get(s32Position).get("DevId"));
								String strCh = arrayChs[m_s32BindDevCh - 1];
								m_listMapDev.get(s32Position).put("DevId", strDevId + "-" + strCh);
								
								m_adapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						}).create();
		// Only the back key cancels the dialog; a touch outside it does not close it.
		dialog.setCanceledOnTouchOutside(false);
		// Back closes it with no channel chosen, so the tapped row is unchecked again: left
		// checked without a channel, it would be saved as unbind.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				m_lvBindDev.clearChoices();
				m_adapter.notifyDataSetChanged();
			}
		});
		dialog.show();

	}


	private void initDevData() {
		MaDataBase dataBase = new MaDataBase();
		List<HashMap<String, Object>> listMapRet = dataBase
				.fetchDeviceAllData();
		for (HashMap<String, Object> mapDev : listMapRet) {
			long s64DevType = XmlDevice.changeStrToS64((String) mapDev
					.get("DevType"));
			String strChInfo = String.valueOf(mapDev.get("ChannelInfo"));
			// 有通道信息，并且不是面板本身和NB设备
			if (strChInfo.length() > 0 && !DeviceUtil.checkIsPanel(s64DevType)
					&& !DeviceUtil.checkIsNb(s64DevType)) {
				m_listMapDev.add(mapDev);
			}
		}
		// 增加一个为空的设备
		HashMap<String, Object> mapAdd = new HashMap<>();
		mapAdd.put("DevState", "");
		mapAdd.put("DevId", "");
		mapAdd.put("DevType", "");
		mapAdd.put("Channels", "-1");
		m_listMapDev.add(mapAdd);
	}

	private void initSelectData() {
		// Stops at the first row whose id equals the bound id, for example "ABC" with channel 2,
		// and gives that row the suffix "ABC-CH2".
		for (int i = 0; i < m_listMapDev.size(); i++) {
			String strDevId = (String) m_listMapDev.get(i).get("DevId");
			if (!TextUtils.isEmpty(m_strBindDevId) && m_strBindDevId.equals(strDevId)) {
				m_s32BindPosition = i;
				String strDevChId = strDevId + "-CH" + m_s32BindDevCh;
				m_listMapDev.get(m_s32BindPosition).put("DevId", strDevChId);
				break;
			}
		}
	}
	
	private void reqSetRelateIpc() {
		// The loading state is shown first and dismissed again right away if no row is checked.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		// getCheckedItemPosition returns -1 when nothing is checked, and then nothing is sent.
		int s32SelPos = m_lvBindDev.getCheckedItemPosition();
		if (s32SelPos == ListView.INVALID_POSITION) {
			changeState(ConstantDefined.LOADING_ANIM_DISMISS);
			return;
		}
		
		String strDevId = (String) m_listMapDev.get(s32SelPos).get("DevId");
		// "ABC-CH2" splits into "ABC" and "2", giving id ABC and channel 2; the placeholder row
		// has no "CH", so it gives an empty id and channel -1.
		if(strDevId.contains("CH")){
			String[] strarrayDevId = strDevId.split("-CH");
			if(strarrayDevId.length == 2){
				m_strBindDevId = strarrayDevId[0];
				m_s32BindDevCh = Integer.parseInt(strarrayDevId[1]);
			}else{
				m_strBindDevId = "";
				m_s32BindDevCh = 255;
			}
		}else{
			m_strBindDevId = "";
			m_s32BindDevCh = -1;
		}
		
		HashMap<String, String> mapPara = new HashMap<String, String>();
		mapPara.put("Token", XmlDevice.setStrValue("APP"));
		mapPara.put("ReqAccount",
				XmlDevice.setStrValue(MaApplication.getAccount()));
		mapPara.put("DevId", XmlDevice.setStrValue(m_strDevId));
		mapPara.put("Zone", XmlDevice.setS32Value(m_s32BindDevZone));
		mapPara.put("IpcId", XmlDevice.setStrValue(m_strBindDevId));

		// The channel is sent zero-based, so channel 2 goes out as 1; both -1 and 255 are sent as
		// 0.
		mapPara.put(
				"Channel",
				XmlDevice
						.setS32Value(m_s32BindDevCh == -1
								|| m_s32BindDevCh == 255 ? 0
								: (m_s32BindDevCh - 1)));
		
		// The reply to this request arrives in m_handler under the main node SetRelateIpc.
		byte[] bytesSendData = XmlDevice.setSimplePara("Pat",
				"SetRelateIpc", mapPara);
		NetManage.getSingleton().reqTap(bytesSendData,
				TapDefined.CMD_SET_RELATE_IPC);
	}

	/**
	 * Holds the same list object as the activity, so DevId changes made in place show after
	 * notifyDataSetChanged.
	 */
	public class AdapterBindDev extends BaseAdapter {
		private List<HashMap<String, Object>> m_listMapDev;
		private Context m_context;

		private final int DEV_STATE_ONLINE = 1;

		AdapterBindDev(Context context,
				List<HashMap<String, Object>> listMapDev) {
			m_context = context;
			m_listMapDev = listMapDev;
		}

		@Override
		public int getCount() {
			return m_listMapDev.size();
		}

		@Override
		public HashMap<String, Object> getItem(int s32Position) {
			return m_listMapDev.get(s32Position);
		}

		@Override
		public long getItemId(int s32Position) {
			return s32Position;
		}

		@Override
		public View getView(final int s32Position, View view,
				ViewGroup viewGroup) {
			// A new row layout is built on every call; the recycled view passed in is not reused.
			CheckableLinearLayout layout = new CheckableLinearLayout(m_context);
			HashMap<String, Object> mapDevInfo = getItem(s32Position);

			String strDevId = (String) mapDevInfo.get("DevId");
			String strDevAlias = (String) mapDevInfo.get("DevAlias");
			//设置设备号
			if(TextUtils.isEmpty(strDevId)){
				layout.setBindDevIdGone();
				layout.setBindDevAlias(getResources().getString(R.string.setting_unbind_dev));
				// 设置图片
				layout.setImageResource(R.drawable.all_close_big);
				// 设置背景
				layout.setBackgroundResource(R.drawable.bg_dev_arm_off_line);
				return layout;
			}
				
			layout.setBindDevId(strDevId);
			//设置别名
			if (!TextUtils.isEmpty(strDevAlias))
				layout.setBindDevAlias(strDevAlias);

			
			int s32DevState = XmlDevice.changeStrToS32((String) mapDevInfo
					.get("DevState"));
			long s64DevType = XmlDevice.changeStrToS64((String) mapDevInfo
					.get("DevType"));

			// 设置图片
			if (DeviceUtil.checkIsFishEye(s64DevType)
					|| DeviceUtil.checkIsIpc(s64DevType)
					|| DeviceUtil.checkIsGlnk(s64DevType)
					|| DeviceUtil.checkIsDorvoBex(s64DevType)) {
				layout.setImageResource(R.drawable.ic_ipc);
			} else {
				// evas
				layout.setImageResource(R.drawable.ic_evas);
			}

			// 设置背景
			if (DeviceUtil.checkIsGlnk(s64DevType) || DeviceUtil.checkIsDorvoBex(s64DevType))
				s32DevState = DEV_STATE_ONLINE;
			if (s32DevState == DEV_STATE_ONLINE)
				layout.setBackgroundResource(R.drawable.bg_dev_arm_disarmed);
			else
				layout.setBackgroundResource(R.drawable.bg_dev_arm_off_line);

			return layout;
		}

	}
	
	/**
	 * While a request is pending the save button is hidden and the animation runs; dismissing the
	 * loading state does the reverse.
	 */
	private void changeState(int s32State){
		switch(s32State){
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
		}
	}
}
