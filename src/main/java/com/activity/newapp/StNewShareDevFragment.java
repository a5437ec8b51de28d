/*
 * Shows a grid of shared devices for the signed-in account and lets the user switch between
 * devices others share with them (mark 1) and devices they share with others (mark 2); the
 * selected mark is persisted through SharedPreferencesUtil. Each server request is built as a
 * StructTask and queued on TaskDispatcher, and XML replies arrive on m_handler, which NetManage
 * delivers to. A successful list reply is parsed, has negative DevType values rewritten by
 * DevTypeInit, and replaces the grid adapter. Tapping a cell goes through gotoDevActivity to a
 * page chosen by device type. Long-pressing records m_selectItem and opens an edit dialog whose
 * buttons, handled by the shared m_onClickListener, unshare to one or all recipients or delete a
 * received share. Broadcasts from the rest of the app trigger list reloads, delayed area reloads
 * or a logout dialog.
 */
package com.activity.newapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.activity.defense.MaAlarmPushSwitchActivity;
import com.activity.defense.MaAndroidHostMainActivity;
import com.activity.defense.MaFishEyeExActivity;
import com.activity.defense.MaHiFiHostCtrlNewActivity;
import com.activity.defense.MaHiFiHostCtrlNewVfdActivity;
import com.activity.defense.MaHiFiMiniHostCtrlNewActivity;
import com.activity.defense.MaIpcAcousticCommunicationExActivity;
import com.activity.defense.MaIpcVideoEasyActivity;
import com.activity.defense.MaSmartAccessActivity;
import com.activity.defense.MaSmartFenceActivity;
import com.activity.defense.MaSmartGatewayActivity;
import com.activity.defense.MaSmartRemoteActivity;
import com.activity.defense.MaSplashActivity;
import com.activity.gaosi.GsS2Activity;
import com.activity.guangdianyintong.GdMainActivity;
import com.activity.hebi.HbB2cIndexNewActivity;
import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.activity.panel.b2c.MaGsm6DPanelActivity;
import com.activity.smart.StAreaDevFragment;
import com.activity.smart.StHomeActivity;
import com.adapter.AdapterRoomDevNew;
import com.database.MaDataBase;
import com.quarevex.MaBaseFragment;
import com.tech.define.MsgDefined;
import com.zenratro.MaIpcVideoGlnkActivity;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.dravilia.R;
import com.tech.custom.TreeBean;
import com.tech.custom.TreeNode;
import com.tech.define.ConstantDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.IsTabletDeviceUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class StNewShareDevFragment extends MaBaseFragment {

	/**
	 * Host activity, set in onAttach; it supplies the user type and the account that every request
	 * sends as ReqAccount.
	 */
	private StNewMainActivity m_context;
	/**
	 * Set by the pull-down listener and cleared by whichever comes first: a list reply or the
	 * 10-second timeout message on m_handlerUi.
	 */
	private boolean m_bIsPullDownRefresh;
	/**
	 * Looked up only for USER_NORMAL; every use in the reply handler sits behind
	 * m_bIsPullDownRefresh, which only this view's own refresh listener sets.
	 */
	private SwipeRefreshLayout m_srlShareDev;
	/**
	 * Area tree rebuilt by initData; it stays empty for normal and terminal users.
	 */
	private List<TreeBean> m_listTreeBeanArea;
	/**
	 * Recreated on every successful list reply rather than updated in place.
	 */
	private AdapterRoomDevNew m_adaptDev;
	/**
	 * One map per grid cell; keys read here are DevId, DevType, DevState, FromAccount and Sn.
	 * Replaced wholesale on each successful list reply, and its DevType entries may be rewritten
	 * in place.
	 */
	private List<HashMap<String, Object>> m_listShareDev;
	private GridView m_gvAreaDev;
	/**編輯對話框*/
	private Dialog m_dialogEditShareDev;
	/**
	 * Recipient picker opened by the single-unshare button; dismissed before its request is sent.
	 */
	private Dialog m_dialogListShareAccount;
	/**
	 * Sent as ReqMark and saved as the list selection; the reply echoes it back so getReqMark can
	 * choose the parser.
	 */
	private final int REQ_MARK_OTHERS_SHARE=1;/**他人共享給我*/
	/**
	 * With this mark the reply items carry an Sn list of recipients, which the unshare actions
	 * read.
	 */
	private final int REQ_MARK_SHARE=2;/**我共享給他人*/
	/**
	 * m_handlerUi opens the device held in m_hmData when it receives a message with this what
	 * value.
	 */
	private final int CMD_SUCCESS = 100;
	/**
	 * Device map that m_handlerUi passes to gotoDevActivity on CMD_SUCCESS.
	 */
	private HashMap<String, Object> m_hmData = new HashMap<>();
	/**
	 * Account box filled by setShareDevDialogAccount; the null check there leaves it untouched
	 * while no box is set.
	 */
	private EditText m_etToAccount;
	/**
	 * True between onPause and onResume; gotoDevActivity skips startActivity while it is set, so a
	 * result that arrives after the page is hidden opens nothing.
	 */
	private boolean m_bIsClose = false;
	private HashMap<String, String> m_hmCurrentDevInfo;
	/**
	 * Device id taken from the latest alarm payload and then matched by the background search in
	 * gotoAlarmDevActivity.
	 */
	private String m_strAlarmDevId;
	/**
	 * Shown by each share, unshare and delete request and dismissed when any CMD_XML reply
	 * arrives.
	 */
	private LoadingDialog m_loadingDialog;
	/**
	 * Position of the last long-pressed cell; every edit and unshare action reads m_listShareDev
	 * at this index after the dialog has opened.
	 */
	private int m_selectItem;
	/**
	 * Text and underline of the "shared with me" tab; init colours it together with the other tab
	 * pair below.
	 */
	private TextView m_tvShare;
	private View m_viShare;
	private TextView m_tvShareTo;
	private View m_viShareTo;
	private LinearLayout m_lyshare;
	private LinearLayout m_lyshareTo;

	/**
	 * Holder for the single instance handed out by newInstance and cleared in onDestroy.
	 */
	private static volatile StNewShareDevFragment m_fragment;

	/**
	 * This is a single instance until it is destroyed, built with double-checked locking;
	 * m_fragment is volatile so another thread never sees a half-built object. The lock is on
	 * StAreaDevFragment.class, not on this class.
	 */
	public static StNewShareDevFragment newInstance() {
		if (m_fragment == null) {
			synchronized (StAreaDevFragment.class) {
				if (m_fragment == null) {
					m_fragment = new StNewShareDevFragment();
				}
			}
		}
		return m_fragment;
	}

	/**
	 * Private, so instances come only from newInstance.
	 */
	private StNewShareDevFragment() {
		super();
		LogUtil.e("StAreaDevFragment()");
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		m_context = ((StNewMainActivity) context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registers m_handler here as well as in registerHandler, so XML replies for tasks queued
		// from this page reach it.
		NetManage.getSingleton().registerAreaHandler(m_handler);
		View view = inflater.inflate(R.layout.fragment_area_share, container, false);
		m_listTreeBeanArea = new ArrayList<>();
		m_loadingDialog=new LoadingDialog(m_context);
		// Only normal users get pull-down refresh and the two tab headers; other user types get
		// only the grid.
		if(m_context.getUserType()==TapDefined.USER_NORMAL){
			m_srlShareDev = (SwipeRefreshLayout)view.findViewById(R.id.srl_share_dev);
			m_srlShareDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

			m_lyshare = (LinearLayout) view.findViewById(R.id.ly_share);
			m_tvShare = (TextView) view.findViewById(R.id.tv_share_device);
			m_viShare = view.findViewById(R.id.share_view);
			m_lyshare.setOnClickListener(m_onClickListener);
			m_lyshareTo = (LinearLayout) view.findViewById(R.id.ly_shareto);
			m_tvShareTo = (TextView) view.findViewById(R.id.tv_shareto_device);
			m_viShareTo = view.findViewById(R.id.shareto_view);
			m_lyshareTo.setOnClickListener(m_onClickListener);
			m_listShareData = new ArrayList<>();
			// Colours the tabs from the stored selection before any reply arrives.
			init();

			m_srlShareDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// The delayed message 0 stops the spinner after 10 s even if no reply comes;
					// the request reuses the stored selection, so a refresh reloads the tab on
					// screen.
					m_bIsPullDownRefresh = true;
					m_handlerUi.sendEmptyMessageDelayed(0, 10 * 1000);/**最长执行10秒*/
					reqGetShareDevList(SharedPreferencesUtil.getMainListViewSelect());
				}
			});
		}
		// Created for every user type because the grid listeners and the dialogs read these lists.
		m_listShareDev = new ArrayList<>();
		m_listAccount = new ArrayList<>();
		m_gvAreaDev = (GridView) view.findViewById(R.id.gv_share_dev);
		// Tablets get a 3-column grid and other devices 2.
		boolean isTabletDevice = new IsTabletDeviceUtil().isTabletDevice();
		if (isTabletDevice) {
			m_gvAreaDev.setNumColumns(3);
		} else {
			m_gvAreaDev.setNumColumns(2);
		}
		m_gvAreaDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				// Stored first because the dialog title and every dialog button look up the item
				// through m_selectItem rather than the map passed in.
				m_selectItem = position;
				showEditShareDeviceDialog(m_listShareDev.get(position));
				return true;
			}
		});
		m_gvAreaDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Offline devices show a toast inside gotoDevActivity instead of opening a page.
				gotoDevActivity(m_listShareDev.get(position));
			}
		});
		// Registered for every user type and unregistered in onDestroy.
		registerBroadcastReceiver();
		// Builds the area tree, requests jurisdiction and, if the app flag is set, schedules one
		// delayed area reload.
		updateData();
		return view;
	}

	private void init(){
		// Any stored value other than REQ_MARK_SHARE, including the default, highlights the
		// "shared with me" tab; the highlighted tab gets new_register_bg text and underline, the
		// other gets black text and a transparent underline.
		if (REQ_MARK_SHARE==SharedPreferencesUtil.getMainListViewSelect()){
			m_tvShare.setTextColor(getResources().getColor(R.color.black));
			m_viShare.setBackgroundResource(R.color.transparent);
			m_tvShareTo.setTextColor(getResources().getColor(R.color.new_register_bg));
			m_viShareTo.setBackgroundResource(R.color.new_register_bg);
		}else {
			m_tvShareTo.setTextColor(getResources().getColor(R.color.black));
			m_viShareTo.setBackgroundResource(R.color.transparent);
			m_tvShare.setTextColor(getResources().getColor(R.color.new_register_bg));
			m_viShare.setBackgroundResource(R.color.new_register_bg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d("onResume()");
		// Clears the flag set in onPause so device pages can open again.
		m_bIsClose = false;
		/** 切换设备列表需要重新请求 */
		if (MaApplication.isUpdateAreaDevList()) {
			// The flag is cleared before reloading so the reload happens once per request; the
			// share-account branch below runs only when this flag was not set.
			MaApplication.setIsUpdateAreaDevList(false);
			reqAreaList();
			long s64DevType = MaApplication.getAddDevType();
			int s32DevClass  = MaApplication.getAddDevFeaturesType();
			// For a newly added device that is not a WiFi panel, feature type 1 opens acoustic
			// pairing and any other value calls DeviceUtil.checkIsDoorBellH265.
			if (DeviceUtil.checkIsWiFiPanel(s64DevType) == false) {
				if (s32DevClass == 1) {
					/**音波配网*/
					Intent itLaunchNotice = new Intent(m_context, MaIpcAcousticCommunicationExActivity.class);
					startActivity(itLaunchNotice);
				} else {
					DeviceUtil.checkIsDoorBellH265(s64DevType);
				}
			}
		} else if (MaApplication.isUpdateShareAccount()) {
			// An account picked on another page is copied into the account box once, then the flag
			// is cleared.
			MaApplication.setIsUpdateShareAccount(false);
			String strAccount = MaApplication.getShareAccount();
			if (TextUtils.isEmpty(strAccount)==false) {
				setShareDevDialogAccount(strAccount);
			}
		}
	}

	@Override
	public void onPause() {
		LogUtil.d("onPause()");
		m_bIsClose = true;
		super.onPause();
	}

	/**
	 * Consumes the pending alarm once by clearing the notify flag, then either opens the alarm
	 * video page or looks up the alarm's device in the control list and opens its normal page.
	 */
	private void gotoAlarmDevActivity() {
		boolean isGotoAlarmPage = false;
		String strData = MaApplication.getAlarmData();
		if (MaApplication.isNotifyAlarm() && TextUtils.isEmpty(strData) == false) {
			MaApplication.setIsNotifyAlarm(false);
			// Data starting with "{" is parsed as JSON; any other non-empty string is taken as the
			// device id itself.
			if (strData.startsWith("{")) {
				int s32AlarmType = -1;
				String strDevType = "";
				String strVid = "";
				try {
					JSONObject jo = new JSONObject(strData);
					// Fields are read only when "id" is present; if a later getString or getInt
					// throws, the exception is caught and the fields read so far keep their
					// values.
					if (jo.isNull("id") == false) {
						strDevType = jo.getString("s");
						m_strAlarmDevId = jo.getString("id");
						strVid = jo.getString("vid");
						s32AlarmType = jo.getInt("c");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				MaDataBase database = new MaDataBase();
				// The alarm page path runs only when the id is non-empty and the database knows
				// the device.
				if (TextUtils.isEmpty(m_strAlarmDevId) == false && database.isExistDevId(m_strAlarmDevId)) {
					isGotoAlarmPage = true;
					if (PushUtil.isAlarmEvent(strDevType)) {
						// When both push checks pass, the video page opens and the method returns
						// without the list search below.
						if (PushUtil.isShowAlarmVideoActivity(database, m_strAlarmDevId, -1, strVid, s32AlarmType)) {
							PushUtil.showAlarmVideoActivity(m_strAlarmDevId, strVid, "ACTION_ALARM_JSON", strData, null);
							return;
						}
					}
				}
			} else {
				isGotoAlarmPage = true;
				m_strAlarmDevId = strData;
			}
			if (isGotoAlarmPage) {
				// The search runs on the thread pool; DevId values are compared as strings and the
				// first match wins. onPostExecute runs on the UI thread and does nothing when no
				// device matched.
				new AsyncTask<Integer, Void, HashMap<String, Object>>() {
					@Override
					protected HashMap<String, Object> doInBackground(Integer... params) {
						List<HashMap<String, Object>> ctrlDevList = MaApplication.getCtrlDevList();
						for (int i = 0; i < ctrlDevList.size(); i++) {
							HashMap<String, Object> hm = ctrlDevList.get(i);
							String strDevId = String.valueOf(hm.get("DevId"));
							if (m_strAlarmDevId.equals(strDevId)) {
								return hm;
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(HashMap<String, Object> hmResult) {
						super.onPostExecute(hmResult);
						if (hmResult != null) {
							gotoDevActivity(hmResult);
						}
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	private void initData() {
		// Cleared first so a repeat call does not duplicate tree nodes.
		m_listTreeBeanArea.clear();
		List<HashMap<String, Object>> areaList = MaApplication.getCtrlAreaList();
		MaApplication.getCtrlDevList();
		if (m_context.getUserType() != TapDefined.USER_NORMAL && m_context.getUserType()!= TapDefined.USER_TERMINAL) {
			// NodeId and ParentId go through XmlDevice.changeStrToS32; each node id is passed to
			// saveAreaId in turn, so the last area's id is the one left saved.
			for (int i = 0; i < areaList.size(); i++) {
				HashMap<String, Object> hmArea = areaList.get(i);
				int node = XmlDevice.changeStrToS32(String.valueOf(hmArea.get("NodeId")));
				int parent = XmlDevice.changeStrToS32(String.valueOf(hmArea.get("ParentId")));
				SharedPreferencesUtil.saveAreaId(node);
				String text = String.valueOf(hmArea.get("NodeName"));
				TreeBean tb = new TreeBean(node, parent, text, null);
				m_listTreeBeanArea.add(tb);
			}
		}
	}

	/**
	 * Resolves the device state and type, rewrites a negative type, then picks the target page
	 * from an if-else chain in which the first matching check wins, so the panel checks take
	 * precedence over the later type checks.
	 */
	private void gotoDevActivity(HashMap<String, Object> hmData) {
		int s32DevState = XmlDevice.changeStrToS32(String.valueOf(hmData.get("DevState")));
		long  s64DevType = XmlDevice.changeStrToS64(String.valueOf(hmData.get("DevType")));
		// Keeps only bits 24-31 of the type. Example: type 0xFFFFFFFFAB123456 shifts to int
		// 0xFFFFFFAB, whose hex "ffffffab" gives "ab" (171) from index 6; its binary "10101011"
		// plus 24 zeros parses to 2868903936, which replaces the type.
		if (s64DevType < 0) {
			int Product_Id = (int) (s64DevType>>24);
			Product_Id = Integer.parseInt(Integer.toHexString(Product_Id).substring(6), 16);
			String newProduct_Id = Long.toString(Product_Id, 2);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < 24; i++) {
				sb.append("0");
			}
			newProduct_Id = (newProduct_Id + sb).toString();
			newProduct_Id = new BigInteger(newProduct_Id, 2).toString();
			s64DevType = Long.parseLong(newProduct_Id);
			// The map is updated in place, so the same item inside m_listShareDev also receives
			// the positive type.
			hmData.put("DevType",newProduct_Id);
		}
		LogUtil.e("++++s64DevType+++++++++"+s64DevType+"____"+Integer.toHexString((int) (s64DevType>>24)));
		// State 0 only shows the offline tip; any other state opens a page.
		if (s32DevState == 0) {
			ToastUtil.showTips(R.string.all_dev_offline);
		} else {
			// Sets the app-wide current device before the page is started, so the opened page can
			// read it.
			MaApplication.setCtrlDevId((String) hmData.get("DevId"));
			MaApplication.setCtrlDevType(s64DevType);
			Intent intent;
			if (DeviceUtil.checkIsPanel(s64DevType)) {
				// The max panel and the four Gsm4 variants share one page, checked before the WiFi
				// Gsm66 panel.
				if (DeviceUtil.checkIsMaxPanel(s64DevType) ||
						DeviceUtil.checkIsGsm4A(s64DevType) || DeviceUtil.checkIsGsm4B(s64DevType) ||
						DeviceUtil.checkIsGsm4C(s64DevType) || DeviceUtil.checkIsGsm4D(s64DevType)) {
					intent = new Intent(m_context, MaNewB2cIndex7688Activity.class);
				} else if (DeviceUtil.checkIsWiFiGsm66Panel(s64DevType)) {
					/**WiFi馬總*/
					intent = new Intent(m_context, MaB2cIndexNewActivity.class);
				}else {
					intent = new Intent(m_context, MaNewB2cIndexNewActivity.class);
				}
			}
			else if(DeviceUtil.checkIsGsS2(s64DevType)){
				intent  =new Intent(m_context, GsS2Activity.class);
			}else if(DeviceUtil.checkIsFishEye(s64DevType)){
				intent  =new Intent(m_context, MaFishEyeExActivity.class);
			}else if(DeviceUtil.checkIsGsm6DPanel(s64DevType)){
				intent  =new Intent(m_context, MaGsm6DPanelActivity.class);
			}
			else if (DeviceUtil.checkIsIrIpc(s64DevType)) {
				intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);/**紅外ipc*/
			} else if (DeviceUtil.checkIsIpc(s64DevType)) {
				intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);/**普通IPC*/
			}else if(DeviceUtil.checkIsSmartRemote(s64DevType)){
				intent = new Intent(m_context, MaSmartRemoteActivity.class);/**智能遙控器*/
			}else if(DeviceUtil.checkIsSmartGateway(s64DevType)){
				intent = new Intent(m_context, MaSmartGatewayActivity.class);/**智能網關*/
			}else if(DeviceUtil.checkIsSmartAccess(s64DevType)){
				intent = new Intent(m_context, MaSmartAccessActivity.class);/**智能門禁*/
			}else if(DeviceUtil.checkIsAndroidHost(s64DevType)) {
				intent = new Intent(m_context, MaAndroidHostMainActivity.class); /**安卓主機*/
			}else if(DeviceUtil.checkIsDvrGd(s64DevType)) {
				intent = new Intent(m_context, GdMainActivity.class); /**廣迪主機*/
			}else if(DeviceUtil.checkIsHiFiPanel(s64DevType)) {
				intent = new Intent(m_context, MaHiFiHostCtrlNewActivity.class);
			}else if(DeviceUtil.checkIsHiFiMiniPanel(s64DevType)) {
				intent = new Intent(m_context, MaHiFiMiniHostCtrlNewActivity.class);
			}else if(DeviceUtil.checkIsWiFiGdHostPanel(s64DevType)){
				/**WiFi廣迪主機*/
				intent = new Intent(m_context, HbB2cIndexNewActivity.class);
			}else if(DeviceUtil.checkIs99H265(s64DevType)){
				/**99系列H265*/
				intent = new Intent(m_context, MaIpcVideoEasyActivity.class);
			}else if(DeviceUtil.checkIsGlnk(s64DevType)){
				/**glnk*/
				intent = new Intent(m_context, MaIpcVideoGlnkActivity.class);
			}else if(DeviceUtil.checkIsHiFiVfdPanel(s64DevType)){
				/**變頻控制主機*/
				intent = new Intent(m_context, MaHiFiHostCtrlNewVfdActivity.class);
			}else if(DeviceUtil.checkIsFence(s64DevType)){
				/**圍欄主機控制板*/
				intent = new Intent(m_context, MaSmartFenceActivity.class);
			}else if(DeviceUtil.checkIsNb(s64DevType)){
				/**nb*/
				intent = new Intent(m_context, MaNewNbActivity.class);
			}else if(DeviceUtil.checkIsHuiYun(s64DevType)){
				/**慧雲主機*/
				intent = new Intent(m_context, StHomeActivity.class);
			}else if(DeviceUtil.checkIsDvrJsonB0(s64DevType)  ||
					DeviceUtil.checkIsDvrJsonB1(s64DevType)   ||
					DeviceUtil.checkIsDvrJsonB2(s64DevType)   ||
					DeviceUtil.checkIsDvrJsonB6(s64DevType)   ||
					DeviceUtil.checkIsDvrJsonB8(s64DevType)   ||
					DeviceUtil.checkIsDvrJsonB9(s64DevType)   ||
					DeviceUtil.checkIsDvrJsonCn(s64DevType)){
				/**JSON協議NVR*/
				intent = new Intent(m_context, MaNewIpcNvrJsonVideoActivity.class);
			}else if(DeviceUtil.checkIsGsm6B(s64DevType)||DeviceUtil.checkIsGsm6C(s64DevType)){
				intent = new Intent(m_context, StHomeActivity.class);
			}else if(DeviceUtil.checkIs4Gpanel(s64DevType)){
				intent = new Intent(m_context, StNew4GPanelActivity.class);
			}else {
				// Types that match no check fall back to the XML video page.
				intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
			}
			// The page receives the whole map, including any rewritten DevType.
			intent.putExtra("IT_HMDATA", hmData);
			if (m_bIsClose == false) {
				startActivity(intent);
			} else {
				LogUtil.d("Page is close");
			}
		}
	}

	/**
	 * 編輯共享設備對話框
	 */
	private void showEditShareDeviceDialog(HashMap<String, Object> hmData) {
		// A new dialog is created on every long press and the field is overwritten, so the buttons
		// always dismiss the latest one.
		m_dialogEditShareDev = new Dialog(m_context, R.style.TransparentDialog);
		View view = View.inflate(m_context, R.layout.dialog_share_dev_edit_new, null);
		m_dialogEditShareDev.setContentView(view);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView tvUnSharedSingle = (TextView) view.findViewById(R.id.tv_unshare_single);
		TextView tvUnSharedMultiple = (TextView) view.findViewById(R.id.tv_unshare_multiple);
		TextView tvShareDelete = (TextView) view.findViewById(R.id.tv_share_delete);
		tvShareDelete.setOnClickListener(m_onClickListener);
		tvUnSharedSingle.setOnClickListener(m_onClickListener);
		tvUnSharedMultiple.setOnClickListener(m_onClickListener);

		/**非管理員（他人共享給我）刪除共享*/
		int s32Type = SharedPreferencesUtil.getMainListViewSelect();
		// In "shared with me" mode only delete is offered, and the title appends the sharer's
		// FromAccount; otherwise only the two unshare buttons show.
		if (REQ_MARK_OTHERS_SHARE == s32Type) {
			String strSharedFrom = m_context.getString(R.string.shared_device_from);
			tvTitle.setText(strSharedFrom + "(" + m_listShareDev.get(m_selectItem).get("FromAccount") + ")");
			tvShareDelete.setVisibility(View.VISIBLE);
			tvUnSharedSingle.setVisibility(View.GONE);
			tvUnSharedMultiple.setVisibility(View.GONE);
		} else {
			tvShareDelete.setVisibility(View.GONE);
			tvUnSharedSingle.setVisibility(View.VISIBLE);
			tvUnSharedMultiple.setVisibility(View.VISIBLE);
		}

		Window window = m_dialogEditShareDev.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		// The window is centred, 300 dp wide, wraps its content height and has a transparent
		// background so the layout draws its own frame.
		params.width = ViewUtil.dp2px(300);
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_dialogEditShareDev.show();
	}

	/**
	 * 編輯共享設備接收者
	 */
	private void showEditShareAccountDialog() {
		// Lists m_listAccount, which the single-unshare button fills just before calling this
		// method.
		m_dialogListShareAccount = new Dialog(m_context, R.style.TransparentDialog);
		View view = View.inflate(m_context, R.layout.dialog_list, null);
		AdapterList mycr=new AdapterList();
		ListView listView = (ListView) view.findViewById(R.id.listview);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		View viDivLine = view.findViewById(R.id.view);
		tvTitle.setVisibility(View.VISIBLE);
		viDivLine.setVisibility(View.VISIBLE);
		listView.setAdapter(mycr);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_dialogListShareAccount.dismiss();
				// The account is wrapped in commas, matching the multiple-unshare format; for
				// example "bob" is sent as ",bob,".
				String strAccount = "," + m_listAccount.get(position).getToAccount()+ ",";
				String strDev = (String) m_listShareDev.get(m_selectItem).get("DevId");
				reqUnShareTo(strDev, strAccount);
			}
		});
		m_dialogListShareAccount.setContentView(view);
		Window window = m_dialogListShareAccount.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = ViewUtil.dp2px(300);
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_dialogListShareAccount.show();
	}

	private void setShareDevDialogAccount(String strAccount) {
		// Does nothing while no account box has been set.
		if (m_etToAccount != null) {
			m_etToAccount.setText(strAccount);
			m_etToAccount.setSelection(strAccount.length());
		}
	}

	/**
	 * Builds a ShareTo task; each value goes through XmlDevice.setStrValue, and the reply only
	 * raises a toast in m_handler.
	 */
	private void reqShareDevice(String strDev, String strAccount) {
		// The loading dialog stays up until m_handler receives any XML reply.
		m_loadingDialog.show();
		HashMap<String, String> map = new HashMap<>();
		map.put("Token", XmlDevice.setStrValue("APP"));
		map.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
		map.put("DevId", XmlDevice.setStrValue(strDev));
		map.put("ToAccount", XmlDevice.setStrValue(strAccount));
		map.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

		StructTask task = new StructTask();
		task.setCmd(3);
		task.setSecondLabel("Pat");
		task.setThirdLabel("ShareTo");
		task.setMapLabel(map);
		task.setTapDef(TapDefined.CMD_SHARE_DEV);
		TaskDispatcher.getInstance().addTask(task);
	}

	/**
	 * strAccount is the comma-wrapped recipient list built by the unshare actions; the reply only
	 * raises a toast, so the grid is not reloaded here.
	 */
	private void reqUnShareTo(String strDev, String strAccount) {
		m_loadingDialog.show();
		HashMap<String, String> map = new HashMap<>();
		map.put("Token", XmlDevice.setStrValue("APP"));
		map.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
		map.put("DevId", XmlDevice.setStrValue(strDev));
		map.put("ToAccount", XmlDevice.setStrValue(strAccount));
		map.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

		StructTask task = new StructTask();
		task.setCmd(3);
		task.setSecondLabel("Pat");
		task.setThirdLabel("UnShareTo");
		task.setMapLabel(map);
		task.setTapDef(TapDefined.CMD_UNSHARE_TO);
		TaskDispatcher.getInstance().addTask(task);
	}

	/**
	 * Removes a device that strAccount shared with this user; the reply is handled in m_handler's
	 * DelShare branch.
	 */
	private void reqDelShare(String strDev, String strAccount) {
		m_loadingDialog.show();
		HashMap<String, String> map = new HashMap<>();
		map.put("Token", XmlDevice.setStrValue("APP"));
		map.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
		map.put("FromAccount", XmlDevice.setStrValue(strAccount));
		map.put("DevId", XmlDevice.setStrValue(strDev));
		map.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

		StructTask task = new StructTask();
		task.setCmd(3);
		task.setSecondLabel("Pat");
		task.setThirdLabel("DelShare");
		task.setMapLabel(map);
		task.setTapDef(TapDefined.CMD_DEL_SHARE);
		TaskDispatcher.getInstance().addTask(task);
	}

	/**
	 * 请求共享列表
	 */
	public void reqGetShareDevList(int s32ReqMark) {
		// Unlike the other requests, this one shows no loading dialog; the reply echoes ReqMark,
		// which getReqMark reads to pick the parser.
		HashMap<String, String> map = new HashMap<>();
		map.put("ReqMark", XmlDevice.setS32Value(s32ReqMark));
		map.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
		map.put("Filter", XmlDevice.setS32Value(0));
		map.put("OffPos", XmlDevice.setS32Value(0));
		map.put("GetNum", XmlDevice.setS32Value(-1));
		map.put("ReqType", XmlDevice.setS32Value(0));

		StructTask task = new StructTask();
		task.setCmd(2);
		task.setSecondLabel("Pat");
		task.setThirdLabel("GetShareDevList");
		task.setMapLabel(map);
		task.setResId(R.array.GetShareDevList);
		task.setTapDef(TapDefined.CMD_GET_SHARE_DEV_LIST);
		TaskDispatcher.getInstance().addTask(task);
	}

	/**
	 * Applies the same type rewrite as gotoDevActivity to every item, for example a negative type
	 * with low byte 0xAB after the shift becomes "2868903936", stored as a String in place; it
	 * returns the same list object.
	 */
	private List DevTypeInit() {
		for (int i = 0; i < m_listShareDev.size(); i++) {
			long devtype = XmlDevice.changeStrToS64(String.valueOf(m_listShareDev.get(i).get("DevType")));
			if (devtype < 0) {
				int Product_Id = (int) (devtype >> 24);
				Product_Id = Integer.parseInt(Integer.toHexString(Product_Id).substring(6), 16);
				String newProduct_Id = Long.toString(Product_Id, 2);
				StringBuffer sb = new StringBuffer();
				for (int k = 0; k < 24; k++) {
					sb.append("0");
				}
				newProduct_Id = (newProduct_Id + sb).toString();
				newProduct_Id = new BigInteger(newProduct_Id, 2).toString();
				m_listShareDev.get(i).put("DevType", newProduct_Id);
			}
		}
		return m_listShareDev;
	}

	/**
	 * Reads ReqMark from the reply; any parse failure returns 0, which matches neither mark, so no
	 * list or flag is updated.
	 */
	private int getReqMark(Document document) {
		XPath xPath = XPathFactory.newInstance().newXPath();
		int s32ReqMark = 0;
		try {
			Node node = (Node) xPath.evaluate("/Root/Pat/GetShareDevList/ReqMark", document, XPathConstants.NODE);
			s32ReqMark = XmlDevice.getResultInt(node);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s32ReqMark;
	}

	private void registerBroadcastReceiver() {
		// Registered through BroadcastReceiverUtil on the host context; onReceive branches on the
		// action string.
		String[] actions = {
				"ACTION_UPDATE_MAIN_DEV_LIST", // 更新首页设备列表,
				"ACTION_UPDATE_ALARM_STATUS",  // 更新推送状态
				"ACTION_SHARE_NOTIFICATION",   // 分享通知
				"ACTION_UPDATE_SERVER_INFO",   // 更新服务器信息
				"ACTION_APP_LOGOUT",           // 登出
				"IT_ALARM_INFO_SEE" }; // 已查看过报警信息
		BroadcastReceiverUtil.initBroadcastReceiver(m_context, actions, m_broadcastReceiver);
	}

	private void updateData() {
		// The area tree is built before the request so tree users see current data.
		initData();
		reqGetJurisdiction();
		if(MaApplication.isUpdateAreaDevList()){
			MaApplication.setIsUpdateAreaDevList(false);
			reqAreaList();
		}
	}

	private void reqAreaList() {
		// Debounces area reloads: a message is posted 2 s ahead only when none is pending, so a
		// burst of triggers results in one message.
		if (m_handler.hasMessages(17185) == false) {
			Message msg = new Message();
			msg.what = 17185;
			m_handler.sendMessageDelayed(msg, 2 * 1000);
		}
	}

	private void reqGetJurisdiction() {
		HashMap<String, String> map = new HashMap<>();
		// Token here carries the device UUID, whereas the share requests send the literal "APP".
		map.put("Token", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
		map.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
		map.put("UserId", XmlDevice.setStrValue(m_context.getAccount()));
		StructTask task = new StructTask();
		task.setCmd(3);
		task.setSecondLabel("Pat");
		task.setThirdLabel("GetJurisdiction");
		task.setMapLabel(map);
		task.setTapDef(200);
		TaskDispatcher.getInstance().addTask(task);
	}

	/**
	 * 显示重新登录的提示框
	 *
	 * @param s32Tips
	 *            提示信息
	 */
	private void showLogoutDialog(int s32Tips) {
		// Push is disabled before the dialog appears. OK cancels the dialog and the cancel
		// listener exits the app and starts the splash page, so both paths end the session;
		// outside touches are ignored.
		PushUtil.reqPushEnable(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(getString(s32Tips));
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int s32WhichButton) {
				dialog.cancel();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AppUtil.exitApp(m_context);
				startActivity(new Intent(m_context, MaSplashActivity.class));
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
	/**
	 * Handles MsgDefined.CMD_XML replies; the last entry of the label array selects the branch,
	 * and every reply, whatever its label, dismisses the loading dialog.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MsgDefined.CMD_XML: {
					StructDocument doc = (StructDocument) msg.obj;
					if (doc == null) {
						return false;
					}
					Document document = doc.getDocument();
					String[] labels = doc.getArrayLabels();
					// The last label is the request name, such as GetShareDevList, ShareTo,
					// UnShareTo or DelShare.
					String strSecondLabel = labels[labels.length - 1];
					if (m_loadingDialog.isShowing()){
						m_loadingDialog.dismiss();
					}
					if ("GetShareDevList".equals(strSecondLabel)) {
						if (XmlDevice.parseReqIsSuccess(document, labels)) {
							int type=getReqMark(document);
							// The echoed mark is saved, so the stored selection follows the last
							// successful reply even if the user switched tabs meanwhile.
							SharedPreferencesUtil.saveMainListViewSelect(type);
							if (type == REQ_MARK_SHARE) {
								SharedPreferencesUtil.saveUpdateShareNotification(false);
								if (m_bIsPullDownRefresh) {
									m_bIsPullDownRefresh = false;
									m_srlShareDev.setRefreshing(false);
								}
								// "My shares" replies are parsed with parseLnSnNoTypeList so each
								// item keeps its Sn recipients, while "shared with me" replies
								// take the Ln entry from parseLnListNoType.
								List<HashMap<String, Object>> list = XmlDevice.parseLnSnNoTypeList(document, labels);
								m_listShareDev = list;
								m_listShareDev = DevTypeInit();
								m_adaptDev = new AdapterRoomDevNew(m_context, m_listShareDev);
								m_gvAreaDev.setAdapter(m_adaptDev);
								m_adaptDev.notifyDataSetChanged();
							} else if (type == REQ_MARK_OTHERS_SHARE) {
								SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
								if (m_bIsPullDownRefresh) {
									m_bIsPullDownRefresh = false;
									m_srlShareDev.setRefreshing(false);
								}
								HashMap<String, Object> hashMap = XmlDevice.parseLnListNoType(document, labels);
								List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) hashMap.get("Ln");
								m_listShareDev = list;
								m_listShareDev = DevTypeInit();
								m_adaptDev = new AdapterRoomDevNew(m_context, m_listShareDev);
								m_gvAreaDev.setAdapter(m_adaptDev);
								m_adaptDev.notifyDataSetChanged();
							}
						} else {
							// On failure the spinner stops and a failure toast shows, but the grid
							// keeps its previous list.
							int type = getReqMark(document);
							if (type == REQ_MARK_SHARE) {
								SharedPreferencesUtil.saveUpdateShareNotification(false);
								if (m_bIsPullDownRefresh) {
									m_bIsPullDownRefresh = false;
									m_srlShareDev.setRefreshing(false);
								}
							} else if (type == REQ_MARK_OTHERS_SHARE) {
								SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
								if (m_bIsPullDownRefresh) {
									m_bIsPullDownRefresh = false;
									m_srlShareDev.setRefreshing(false);
								}
							}
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					} else if ("ShareTo".equals(strSecondLabel) || "UnShareTo".equals(strSecondLabel)) {
						// Share and unshare replies only raise a toast; the grid is not reloaded
						// here.
						if (XmlDevice.parseReqIsSuccess(document, labels)) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					} else if ("DelShare".equals(strSecondLabel)) {
						if (XmlDevice.parseReqIsSuccess(document, labels)) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					}
					break;
				}
			}
			return false;
		}
	});

	private Handler m_handlerUi = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Any message ends a pending pull-down; if a reply already ended it, the timeout finds
			// the flag false and leaves the spinner alone.
			if (m_bIsPullDownRefresh) {
				if (m_context.getUserType() == TapDefined.USER_NORMAL && m_srlShareDev.isRefreshing()) {
					m_srlShareDev.setRefreshing(false);
				}
				m_bIsPullDownRefresh = false;
			}
			if (msg.what == CMD_SUCCESS) {
				gotoDevActivity(m_hmData);
			}
			return false;
		}
	});

	/**
	 * Created in onCreateView only for normal users.
	 */
	List<TreeBean> m_listShareData;
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {

			} else if ("ACTION_SHARE_NOTIFICATION".equals(action)) {
				// Share and cancel-share pushes mark both lists as needing update, while a state
				// change marks only the "shared with me" list; both reload the tab currently
				// selected.
				int s32Type = intent.getIntExtra("IT_SHARE_NOTIFICATION_TYPE", -1);
				if (s32Type == TapDefined.PUSH_INFO_SHARE_ACTION_CANCEL_SHARE || s32Type == TapDefined.PUSH_INFO_SHARE_ACTION_SHARE) {
					SharedPreferencesUtil.saveUpdateShareNotification(true);
					SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
					reqGetShareDevList(SharedPreferencesUtil.getMainListViewSelect());
				} else if (s32Type == TapDefined.PUSH_INFO_SHARE_ACTION_STATE_CHANGES) {
					SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
					reqGetShareDevList(SharedPreferencesUtil.getMainListViewSelect());
				}
			} else if ("ACTION_UPDATE_MAIN_DEV_LIST".equals(action)) {
				/** 添加设备成功，退出用户，重新登录，更新设备列表 */
				reqAreaList();
			} else if ("ACTION_APP_LOGOUT".equals(action)) {
				// The extra is a string resource id shown by showLogoutDialog; the default -1
				// means no dialog.
				int s32DataKey = intent.getIntExtra("IT_DATA_KEY", -1);
				if (s32DataKey != -1) {
					showLogoutDialog(s32DataKey);
				}
			} else if ("ACTION_UPDATE_SERVER_INFO".equals(action)) {
				int s32ServerInfoUpdate = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
				// Area reload only after a successful server info update.
				if (s32ServerInfoUpdate == ConstantDefined.RESULT_SUCCESS) {
					reqAreaList();
				}
			}
		}
	};
	/**
	 * Shared by the two tab headers and every edit-dialog button; the switch runs on view id.
	 */
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String account = "";
			String dev = "";
			switch (v.getId()) {
				case R.id.ly_share:
					// Requests first and then saves the mark and recolours the tabs, so the
					// highlight changes at once; the reply saves its echoed mark again.
					reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
					SharedPreferencesUtil.saveMainListViewSelect(REQ_MARK_OTHERS_SHARE);
					init();
					break;
				case R.id.ly_shareto:
					reqGetShareDevList(REQ_MARK_SHARE);
					SharedPreferencesUtil.saveMainListViewSelect(REQ_MARK_SHARE);
					init();
					break;
				case R.id.tv_others_share_dev_alarm_switch: {// 他人共享給我，設備報警開關
					m_dialogEditShareDev.dismiss();
					// The device id comes from the name of a TreeNode stored in the view tag.
					TreeNode tn = (TreeNode) v.getTag();
					String strTmpDev = tn.getName();
					if (TextUtils.isEmpty(strTmpDev)) {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					} else {
						Intent itUI = new Intent(m_context, MaAlarmPushSwitchActivity.class);
						itUI.putExtra("IT_DEV_ID", strTmpDev);
						startActivity(itUI);
					}
					break;
				}
				case R.id.tv_cancel_unshare:
					/** 取消 */
					m_dialogEditShareDev.dismiss();
					break;
				case R.id.tv_delete_shared_single:
					/** 单个删除 */
					m_dialogEditShareDev.dismiss();
					// The tag's node name is used as the device id and its parent's name as the
					// sharing account; an empty value shows a failure tip instead of a request.
					TreeNode tnFrom = (TreeNode) v.getTag();
					String strTmpDevFrom = tnFrom.getName();
					String strParentName = tnFrom.getParent().getName();
					if (TextUtils.isEmpty(strTmpDevFrom) || TextUtils.isEmpty(strParentName)) {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					} else {
						reqDelShare(strTmpDevFrom, strParentName);
					}
					break;
				case R.id.tv_unshare_single:{
					m_dialogEditShareDev.dismiss();
					m_listAccount.clear();
					// Copies each Sn recipient into m_listAccount, then opens the picker, which
					// sends the one chosen.
					List<HashMap<String,Object>> listSn = (List<HashMap<String, Object>>) m_listShareDev.get(m_selectItem).get("Sn");
					for(int i = 0; i < listSn.size(); i ++){
						ShareTo shareTo = new ShareTo();
						shareTo.setToAccount((String)listSn.get(i).get("ToAccount"));
						shareTo.setToName((String)listSn.get(i).get("ToName"));
						m_listAccount.add(shareTo);
					}
					/**取消一個 */
					showEditShareAccountDialog();
				}
					break;
				case R.id.tv_unshare_multiple:
					m_dialogEditShareDev.dismiss();
					/**取消多个 ,*/
					m_listAccount.clear();
					StringBuilder sbAccount = new StringBuilder();
					List<HashMap<String,Object>> listSn1 = (List<HashMap<String, Object>>) m_listShareDev.get(m_selectItem).get("Sn");
					// For recipients alice and bob the loop builds ",alice,bob,"; an empty Sn list
					// sends an empty string.
					for(int i = 0; i < listSn1.size(); i ++){
						ShareTo shareTo = new ShareTo();
						shareTo.setToAccount((String)listSn1.get(i).get("ToAccount"));
						shareTo.setToName((String)listSn1.get(i).get("ToName"));
						m_listAccount.add(shareTo);
					}
					for (int i = 0; i < m_listAccount.size(); i++) {
						if (i == 0) {
							sbAccount.append(",");
						}
						sbAccount.append(m_listAccount.get(i).getToAccount());
						sbAccount.append(",");
					}
					reqUnShareTo((String) m_listShareDev.get(m_selectItem).get("DevId"), sbAccount.toString());
					break;
				case R.id.tv_share_delete:
					/** 刪除共享的設備 */
					account = (String) m_listShareDev.get(m_selectItem).get("FromAccount");
					dev = (String) m_listShareDev.get(m_selectItem).get("DevId");
					if (TextUtils.isEmpty(account)){
						ToastUtil.showTips(R.string.all_ctrl_fail);
					} else {
						reqDelShare(dev, account);
					}
					m_dialogEditShareDev.dismiss();
					m_adaptDev.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};


	/**
	 * One recipient of a share, built from an Sn entry's ToAccount and ToName.
	 */
	class ShareTo {
		String ToAccount;
		String ToName;

		public String getToAccount() {
			return ToAccount;
		}

		public void setToAccount(String toAccount) {
			ToAccount = toAccount;
		}

		public String getToName() {
			return ToName;
		}

		public void setToName(String toName) {
			ToName = toName;
		}
	}

	/**
	 * Refilled by each unshare action and read live by AdapterList and the picker's click handler.
	 */
	private List<ShareTo> m_listAccount;
	/**
	 * Each row shows a recipient account in blue; getItem and getItemId both return the position.
	 */
	class AdapterList extends BaseAdapter{

		private LayoutInflater mInflater=LayoutInflater.from(m_context);

		@Override
		public int getCount() {
			return m_listAccount.size();
		}

		@Override
		public Object getItem(int s32Position) {
			return s32Position;
		}

		@Override
		public long getItemId(int s32Position) {
			return s32Position;
		}

		@Override
		public View getView(int s32Position, View convertView, ViewGroup parent) {
			//获得组件，实例化组件
			convertView=mInflater.inflate(R.layout.item_label, null);
			// A new row is inflated on every call, without reusing convertView.
			TextView tvOption=(TextView) convertView.findViewById(R.id.tv_option);
			tvOption.setText(m_listAccount.get(s32Position).getToAccount());
			tvOption.setTextColor( m_context.getResources().getColor(R.color.blue));
			return convertView;
		}

	}

	@Override
	public void onDestroy() {
		if (m_broadcastReceiver != null) {
			// The receiver registered in onCreateView is removed here. The next fragment's
			// onCreateView registers it again.
			m_context.unregisterReceiver(m_broadcastReceiver);
		}
		super.onDestroy();
		// The next newInstance() makes a new fragment, so none outlives its activity.
		if (m_fragment == this) {
			m_fragment = null;
		}
	}

	@Override
	public void registerHandler() {
		NetManage.getSingleton().registerAreaHandler(m_handler);
		NetManage.getSingleton().registerHandler(m_handler);
	}
}
