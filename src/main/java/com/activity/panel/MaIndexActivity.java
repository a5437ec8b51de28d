/*
 * Main control screen for one alarm host, built from the device map passed in IT_HMDATA. It first
 * shows the arm state from that map, or offline when DevState is 0. Taps on leave, stay, disarm
 * and clear-alarm send SetAlarmStatus requests. The defense icons and status text are redrawn by
 * setDevStateUI from command replies and from HOSR_ARM_STATUS_CHANGED broadcasts. The click
 * listener records the requested state in m_s32AlarmState before sending, and the handler shows it
 * only after a successful SetAlarmStatus reply. The module list opens one of three settings
 * screens by row index, and the more icon opens the panel settings.
 */
package com.activity.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;

import java.util.HashMap;

import org.w3c.dom.Document;

public class MaIndexActivity extends MaBaseActivity{

	private String m_strDevId;
	private TextView m_tvStatus;
	private ImageView m_ivLoading;
	private ImageView m_ivMore;
	private ImageView m_ivLeaveDefense;
	private ImageView m_ivStayDefense;
	private ImageView m_ivCancelDefense;
	private ListView m_lvIndexList;
	//动画对象
	private AnimationDrawable m_loadAnim;
	/**
	 * Keys are row positions as strings, so tapping row 1 looks up key "1" and opens
	 * SettingSmartSwitchActivity.
	 */
	private HashMap<String, Class<?>> m_hmGoToClass;
	/**
	 * Starts as the AlarmState from the intent map. Each arm, stay or disarm tap overwrites it,
	 * and the UI shows it after SetAlarmStatus succeeds.
	 */
	private int m_s32AlarmState;
	private HashMap<String, Object> m_hmData;
	/**
	 * Broadcasts with this action carry an int ARM_STATUS that is passed to setDevStateUI. A
	 * missing extra gives -1, which lands in the unknown-state branch.
	 */
	private final String ARM_STATUS_CHANGED = "HOSR_ARM_STATUS_CHANGED";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_index);
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView)findViewById(R.id.iv_loading);
		m_ivLeaveDefense = (ImageView) findViewById(R.id.iv_leaveDefense);
		m_ivStayDefense = (ImageView) findViewById(R.id.iv_stayDefense);
		m_ivCancelDefense = (ImageView) findViewById(R.id.iv_cancelDefense);

		// A transparent image source lets the animated background show through.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);  //把动画资源设置给图片。
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();//获取动画对象

		m_tvStatus = (TextView)findViewById(R.id.tv_status);
		m_ivMore = (ImageView) findViewById(R.id.iv_more);
		m_ivMore.setVisibility(View.VISIBLE);
		m_ivMore.setOnClickListener(m_onClickListener);
		setBackButton();

		// Without the device map there is no device id to address requests to, so the screen
		// closes before the receiver is registered or any request is sent.
		m_hmData = (HashMap<String, Object>)getIntent().getSerializableExtra("IT_HMDATA");
		if (m_hmData == null) {
			finish();
			return;
		}

		m_strDevId = (String) m_hmData.get("DevId");
		setTitle((String)m_hmData.get("DevAlias"));
		ViewUtil.setViewListener(this, R.id.ll_leaveDefense, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_stayDefense, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_cancelDefense, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_clearAlarm, m_onClickListener);

		m_lvIndexList = (ListView)findViewById(R.id.lv_module);

		// 各模块跳转绑定项
		m_hmGoToClass = new HashMap<String, Class<?>>();
		m_hmGoToClass.put(String.valueOf(0), SettingBypassActivity.class);
		m_hmGoToClass.put(String.valueOf(1), SettingSmartSwitchActivity.class);
		m_hmGoToClass.put(String.valueOf(2), SettingPanelLogActivity.class);

		m_lvIndexList.setAdapter(new AdapterIndexModule(MaIndexActivity.this));

		m_lvIndexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
				// 根据点击的position key跳转到不同模块设置
				Intent intent = new Intent(MaIndexActivity.this, m_hmGoToClass.get(String.valueOf(s32Position)));
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intent);
			}
		});

		// DevState 0 overrides the alarm state with offline code 9. For example, DevState "0" with
		// AlarmState "3" still shows offline.
		int s32OnlineStat  = XmlDevice.changeStrToS32((String) m_hmData.get("DevState"));
		m_s32AlarmState = XmlDevice.changeStrToS32((String) m_hmData.get("AlarmState"));

		if (s32OnlineStat == 0) {
			setDevStateUI(9);
		} else {
			setDevStateUI(m_s32AlarmState);
		}

		reqGetVersion();

		//广播接收
		registerBoradcastReceiver();
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int s32Id = v.getId();

			// Stays null for iv_more and any unknown id, so those return before a request is
			// built. The strings are sent unchanged as the DevStatus value.
			String strPrase = null;

			switch (s32Id)
			{
			case R.id.iv_more:
				Intent intent = new Intent(MaIndexActivity.this, MaSettingPanelActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intent);
				break;
			case R.id.ll_leaveDefense:
				// The target state is recorded before the reply arrives. Clear-alarm leaves it
				// unchanged, so a successful clear redraws the current state.
				m_s32AlarmState = TapDefined.STATUS_ARM;
				strPrase = "TYP,ARM|0";
				break;
			case R.id.ll_stayDefense:
				m_s32AlarmState = TapDefined.STATUS_STAY;
				strPrase = "TYP,STAY|2";
				break;
			case R.id.ll_cancelDefense:
				m_s32AlarmState = TapDefined.STATUS_DISARM;
				strPrase = "TYP,DISARM|1";
				break;
			case R.id.ll_clearAlarm:
				strPrase = "TYP,CLEAR|3";
				break;

			default:
				break;
			}

			if (strPrase == null) {
				return;
			}


			LogUtil.d("reqSetDevStatus");
			HashMap<String, String> hmPara = new HashMap<String, String>();
			hmPara.put("DevStatus", strPrase);
			byte[] byRequest = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hmPara);
			NetManage.getSingleton().reqTap(byRequest, MsgDefined.CMD_CMS_SMART_CMD);
			// The spinner started here is stopped only when the SetAlarmStatus reply arrives.
			changeState(ConstantDefined.LOADING_ANIM_SHOW);
		}
	};

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what)
			{
			case MsgDefined.CMD_XML:
				StructDocument sdocument = (StructDocument)msg.obj;
				Document mdoc = sdocument.getDocument();
				String[] szLable = sdocument.getArrayLabels();
				String strReqCommand = szLable[szLable.length - 1];

				// A successful GetAlarmStatus reply redraws the UI straight from the DevStatus it
				// carries, without touching m_s32AlarmState.
				if (strReqCommand.equals("GetAlarmStatus")) {
					boolean isSuccess = XmlDevice.parseReqIsSuccess(mdoc, szLable);
					if (isSuccess) {
						HashMap<String, String> hmPara = XmlDevice.parseThird(sdocument.getDocument());
						String strStatus = hmPara.get("DevStatus");
						int s32DevStatus = XmlDevice.getS32Value(strStatus);
						setDevStateUI(s32DevStatus);
					}
				} else if (strReqCommand.equals("SetAlarmStatus")) {
					// The spinner stops first, so a failed reply also ends the loading state.
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					boolean isSuccess = XmlDevice.parseReqIsSuccess(mdoc, szLable);
					if (isSuccess) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						setDevStateUI(m_s32AlarmState);
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if (strReqCommand.equals("GetVersion")) {
					HashMap<String, String> hmPara = XmlDevice.parseThird(sdocument.getDocument());
					boolean isSuccess = XmlDevice.parseReqIsSuccess(mdoc, szLable);
					if (isSuccess) {
						if (hmPara.containsKey("DevType")) {
							String strDevType = XmlDevice.getStrValue(hmPara.get("DevType"));
						}
					}
				}

				break;

			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Maps a status code to the status text and picks which defense icon is drawn large: 1 disarm,
	 * 2 stay, 3 arm, 9 offline. For example, status 2 enlarges the stay icon and shows the stay
	 * text after the status prefix. Offline and every unknown code keep all three icons small.
	 */
	private void setDevStateUI(int s32Status) {
		String str = null;

		switch (s32Status) {
			case 1:
				// 撤防
				str = getString(R.string.all_system_disarm);
				m_ivLeaveDefense.setImageResource(R.drawable.index_safety_defense);
				m_ivCancelDefense.setImageResource(R.drawable.index_safety_cancel_big);
				m_ivStayDefense.setImageResource(R.drawable.index_safety_stay);
				break;
			case 2:
				str = getString(R.string.all_system_stay);
				m_ivLeaveDefense.setImageResource(R.drawable.index_safety_defense);
				m_ivCancelDefense.setImageResource(R.drawable.index_safety_cancel);
				m_ivStayDefense.setImageResource(R.drawable.index_safety_stay_big);
				break;
			case 3:
				str = getString(R.string.all_system_arm);
				m_ivLeaveDefense.setImageResource(R.drawable.index_safety_defense_big);
				m_ivCancelDefense.setImageResource(R.drawable.index_safety_cancel);
				m_ivStayDefense.setImageResource(R.drawable.index_safety_stay);
				break;
			case 9:
				str = getString(R.string.all_dev_offline);
				m_ivLeaveDefense.setImageResource(R.drawable.index_safety_defense);
				m_ivCancelDefense.setImageResource(R.drawable.index_safety_cancel);
				m_ivStayDefense.setImageResource(R.drawable.index_safety_stay);
				break;
			default:
				str = getString(R.string.all_state_unknow);
				m_ivLeaveDefense.setImageResource(R.drawable.index_safety_defense);
				m_ivCancelDefense.setImageResource(R.drawable.index_safety_cancel);
				m_ivStayDefense.setImageResource(R.drawable.index_safety_stay);
				break;
		}
		m_tvStatus.setText(getString(R.string.video_index_status) + str);
	}

	private void reqGetVersion() {
		byte[] byRequest = XmlDevice.setSimplePara(m_strDevId, "Host", "GetVersion", R.array.GetVersionLabel);
		NetManage.getSingleton().reqTap(byRequest, MsgDefined.CMD_CMS_SMART_CMD);
	}

	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ARM_STATUS_CHANGED)) {
				int s32ArmStatus = intent.getIntExtra("ARM_STATUS", -1);
				setDevStateUI(s32ArmStatus);
			}
		}
	};

	/**
	 * Called once from onCreate, and only after the device-map check passes.
	 */
	public void registerBoradcastReceiver() {
		// 广播接收
		String[] action = { ARM_STATUS_CHANGED };
		BroadcastReceiverUtil.initBroadcastReceiver(this, action, m_broadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		// 注销
		if (m_hmData != null) {
			// The receiver is registered only when onCreate got past the device data check; the
			// early finish() in onCreate skips registration, so there is nothing to unregister.
			unregisterReceiver(m_broadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Only the two loading constants do anything; any other value leaves the indicator as it is.
	 */
	private void changeState(int s32Status) {
		switch (s32Status) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		}
		return;
	}

	/**
	 * Row count comes from IndexOption, and descriptions and icons are read by the same index.
	 * IndexDescription and IndexIcon therefore need at least as many entries as IndexOption, or
	 * getView fails on a short array.
	 */
	public class AdapterIndexModule extends BaseAdapter
	{
		private Context m_context;
		private LayoutInflater m_inflater;
		private String[] m_arrayMoudle;
		private String[] m_arrayMoudleDescription;
		private int[] m_arrayIconIds;

		public AdapterIndexModule(Context context)
		{
			m_context = context;
			m_inflater = LayoutInflater.from(m_context);
			m_arrayMoudle = m_context.getResources().getStringArray(R.array.IndexOption);
			m_arrayMoudleDescription = m_context.getResources().getStringArray(R.array.IndexDescription);
			// A TypedArray has to be recycled after use. getResourceId returns 0 for an entry that
			// is not a resource.
			TypedArray array = context.getResources().obtainTypedArray(R.array.IndexIcon);
			m_arrayIconIds = new int[array.length()];
			for (int i = 0; i < array.length(); i++)
			{
				m_arrayIconIds[i] = array.getResourceId(i, 0);
			}
			array.recycle();
		}

		@Override
		public int getCount()
		{
			return (m_arrayMoudle != null) ? m_arrayMoudle.length : 0;
		}

		@Override
		public Object getItem(int s32Position)
		{
			// Item and id are both just the position, which is all the click listener in onCreate
			// uses.
			return s32Position;
		}

		@Override
		public long getItemId(int s32Position)
		{
			return s32Position;
		}

		@Override
		public View getView(int s32Position, View convertView, ViewGroup parent)
		{
			// A new row view is inflated on each call instead of reusing convertView.
			convertView = m_inflater.inflate(R.layout.item_index_module, null);

			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
			ivIcon.setBackgroundResource(m_arrayIconIds[s32Position]);
			tvName.setText(m_arrayMoudle[s32Position]);
			tvDescription.setText(m_arrayMoudleDescription[s32Position]);

			return convertView;
		}
	}
}
