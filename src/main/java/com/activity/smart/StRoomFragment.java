/*
 * Shows a security panel's areas as tabs over a pager, with one grid of sub-devices per area, and
 * sends arm, stay, disarm, one-key and switch commands as JSON through the NetManage singleton.
 * Each request shows the loading dialog, and m_handler, which parses the JSON replies, dismisses
 * it and branches on the Cmd and Ack fields. An area-list reply rebuilds m_listArea and the
 * parallel m_listGridView, then asks for the device list. The device-list reply groups devices by
 * area number and fills each area's grid. The tab strip, the pager and the three defense icons are
 * kept in step through the shared m_s32SelectIndex.
 */
package com.activity.smart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.MaApplication;
import com.activity.defense.MaRelateVideoActivity;
import com.activity.defense.MaSettingDvrJsonActivity;
import com.activity.panel.SettingByJsonpassActivity;
import com.bean.AndroidHostAreaDev;
import com.bean.AndroidHostAreaInfo;
import com.quarevex.MaBaseFragment;
import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.view.HorizontalListView2;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Needs a StHomeActivity host: onAttach stores it only in that case, and onCreateView and every
 * request read m_videoActivity for the device id, type and alias.
 */
public class StRoomFragment extends MaBaseFragment {
	/**
	 * Areas in reply order. Index i here matches page i in m_listGridView and tab i in the strip,
	 * so both lists are cleared and refilled together.
	 */
	private ArrayList<AndroidHostAreaInfo> m_listArea;
	private ArrayList<GridView> m_listGridView;
	/**
	 * Per-device R value from the device-list reply, keyed by device id "I". Only entries that
	 * carry an "R" field appear here, and AreaDevAdapter reads bit 3 of the value to choose normal
	 * or offline.
	 */
	private Map<String, Integer> m_hmR;

	/**
	 * Content of the More popup, inflated once in onCreateView. Its menu rows are wired there, and
	 * each showPopupWindow call wraps this same view.
	 */
	private View m_setview;
	private StHomeActivity m_videoActivity;

	private HorizontalListViewAdapter m_horizontalListViewAdapterArea;

	private HorizontalListView2 m_hlsArea;

	private ViewPager m_viewPager;

	/**
	 * Index of the selected area, written by HorizontalListViewAdapter.setSelectIndex and reset to
	 * 0 when a new area list is shorter. Arm clicks and the defense icons read the area at this
	 * index.
	 */
	private int m_s32SelectIndex;

	private AdapterViewPager m_adapterViewPager;

	private ImageView m_ivArm;
	private ImageView m_ivDisarm;
	private ImageView m_ivHome;
	private TextView m_tvArminfo;
	private TextView m_tvPlayback;
	private TextView m_tvBypass;
	private TextView m_tvSetting;
	private TextView m_tvBinddev;
	private TextView m_tvSos;
	private TextView m_tvArm;
	private TextView m_tvStay;
	private TextView m_tvDisarm;
	private TextView m_tvClear;
	private TextView m_tvleft;
	private TextView m_tvDate;
	private RelativeLayout m_rlbar;
	private LoadingDialog m_dialogWait;
	private ImageView m_ivMore;
	private ImageView m_ivwifi;
	private ImageView m_ivsignal;
	private PopupWindow m_popupAccount;
	/**
	 * Device type read once from the host activity. checkIsGsm6C on it decides which menu rows
	 * show and whether count, Offset and R are added to requests.
	 */
	private long m_s64DevType;
	/**
	 * Shared by the back button and every popup menu row. The intent extras are filled on every
	 * click, but only the settings, bypass and bind rows start an activity with them. The five
	 * one-key rows go through a confirm dialog numbered 1 to 5.
	 */
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent data = new Intent();
			data.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
			data.putExtra("IT_DEV_TYPE", m_videoActivity.getDevType());
			data.putExtra("IT_DEV_CH", m_videoActivity.getVideoChs());
			data.putExtra("IT_DEV_SOURCE", m_videoActivity.getSourceType());
			data.putExtra("IT_DEV_DID", m_videoActivity.getP2pId());
			data.putExtra("IT_DEV_IS_SHARE", m_videoActivity.isShareDev());
			data.putExtra("IT_TITLE", m_videoActivity.getDevAlias());

			switch (v.getId()) {
				case R.id.ib_left:
					m_videoActivity.finish();
					break;
				case R.id.iv_more:
					showPopupWindow();
					break;
				case R.id.tv_settings:
					data.setClass(m_videoActivity, MaSettingDvrJsonActivity.class);
					startActivity(data);
					break;
				case R.id.tv_bypass:
					data.setClass(m_videoActivity, SettingByJsonpassActivity.class);
					startActivity(data);
					break;
				case R.id.tv_bind_dev:
					data.setClass(m_videoActivity, MaRelateVideoActivity.class);
					startActivity(data);
					break;
				case R.id.tv_one_click_sos:
					showSureDialog(1);
					break;
				case R.id.tv_one_click_arm:
					showSureDialog(2);
					break;
				case R.id.tv_one_click_stay:
					showSureDialog(3);
					break;
				case R.id.tv_one_click_disarm:
					showSureDialog(4);
					break;
				case R.id.tv_one_click_clear:
					showSureDialog(5);
					break;
			}

		}
	};
	/**
	 * Handles the three defense icons. The status is sent as an area edit for the selected area: a
	 * copy of that area with only its status changed, so m_listArea is untouched until a reply's
	 * list replaces it.
	 */
	private View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// status stays -1 only for a view id outside the three icons, which shows the failure
			// toast and sends nothing.
			int status = -1;
			switch (v.getId()) {
				case R.id.iv_arm:
					status = NetCore.MEI_STATUS_ARM;
					break;
				case R.id.iv_home:
					status = NetCore.MEI_STATUS_STAY;
					break;
				case R.id.iv_disarm:
					status = NetCore.MEI_STATUS_DISARM;
					break;
			}

			if (status != -1) {
				AndroidHostAreaInfo areaInfo = new AndroidHostAreaInfo();
				// With no areas loaded, the request carries a fresh AndroidHostAreaInfo with only
				// the status set.
				if (m_listArea.size() > 0) {
					copyArea(m_listArea.get(m_s32SelectIndex), areaInfo);
				}

				areaInfo.setStatus(status);
				reqEditArea(areaInfo);
			} else {
				ToastUtil.showTips(R.string.all_ctrl_fail);
			}
		}
	};
	/**
	 * Receives the JSON replies. The loading dialog is dismissed first for every message, whatever
	 * the command. A malformed reply or a missing field throws into the catch, which only prints
	 * the trace, so lists cleared before the throw stay as far as they were filled. Returning
	 * false leaves the message unconsumed.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			changeState(ConstantDefined.LOADING_ANIM_DISMISS);
			switch (msg.what) {
				case MsgDefined.CMD_ANDROID_HOST_JSON:
				case MsgDefined.CMD_DEVICE_BIN_NEW:
					LogUtil.d("CMD_JSON=" + msg.obj);
					try {
						JSONObject jsonObject = new JSONObject((String) msg.obj);
						// Cmd picks the branch and Ack 0 means success. Most failing branches show
						// the text from DeviceUtil.getCmdResultJson.
						int Cmd = jsonObject.getInt("Cmd");
						int Ack = jsonObject.getInt("Ack");
						switch (Cmd) {
							case MsgDefined.JSON_AREA_EDIT:
								// A failed edit leaves without a toast and without touching the
								// lists.
								if (Ack != 0) {
									break;
								}
								// updateAlarmState sends a fresh area-list request, so a second
								// list reply follows this one.
								updateAlarmState();
								// the edit reply carries the area list, parse it as well
							case MsgDefined.JSON_AREA_LIST:
								if (Ack == 0) {
									// Both lists are emptied and refilled in one pass, each area
									// gaining its own freshly inflated page, so their indexes stay
									// aligned.
									m_listArea.clear();
									m_listGridView.clear();
									JSONArray array = jsonObject.getJSONArray("L");
									for (int i = 0; i < array.length(); i++) {
										AndroidHostAreaInfo hostArea = new AndroidHostAreaInfo();
										JSONObject object = array.getJSONObject(i);
										String name = object.getString("N");
										int num = object.getInt("A");
										int status = object.getInt("S");
										int type = object.getInt("T");
										hostArea.setName(name);
										hostArea.setNum(num);
										hostArea.setStatus(status);
										hostArea.setType(type);
										m_listArea.add(hostArea);
										GridView gridView = (GridView) View.inflate(m_videoActivity, R.layout.item_st_viewpager, null);
										m_listGridView.add(gridView);

									}
									// A new pager adapter is set on every list reply so the pager
									// takes its pages from the new GridViews.
									m_adapterViewPager = new AdapterViewPager();
									m_viewPager.setAdapter(m_adapterViewPager);
									if (m_s32SelectIndex >= m_listArea.size()) {
										m_s32SelectIndex = 0;
									}
									m_horizontalListViewAdapterArea.setSelectIndex(m_s32SelectIndex);

									// m_s32SelectIndex survives the rebuild unless the new list is
									// shorter, in which case it falls back to the first page. An
									// empty list shows all three icons plain.
									setDefenseStatus(m_listArea.size() > 0 ? m_listArea.get(m_s32SelectIndex).getStatus() : NetCore.MEI_STATUS_NULL);

									// Jumping without animation puts the pager on the kept index
									// right after the rebuild.
									m_viewPager.setCurrentItem(m_s32SelectIndex, false);

									// The device list is requested only after the pages exist,
									// because its reply attaches adapters to the GridViews by area
									// index.
									reqAllAreaDevList();

								} else {
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
								}
								break;
							// The five one-key replies only toast the outcome. The area list that
							// refreshes the view is requested separately by the confirm dialog.
							case MsgDefined.JSON_ONE_KEY_ALARM:
							case MsgDefined.JSON_ONE_KEY_ARM:
							case MsgDefined.JSON_ONE_KEY_STAY:
							case MsgDefined.JSON_ONE_KEY_DISARM:
							case MsgDefined.JSON_ONE_KEY_CLEAR:
								if (Ack == 0) {
									ToastUtil.showTips(R.string.all_ctrl_success);
								} else {
									ToastUtil.showTips(R.string.all_ctrl_fail);
								}
								changeState(ConstantDefined.LOADING_ANIM_DISMISS);

								break;

							case MsgDefined.JSON_CMD_GET_DEV_INFO:
								if (0 == Ack) {
									// Wifi maps to five icons: 0 gives wifi_00, up to 25 gives
									// wifi_01, 26 to 50 gives wifi_02, 51 to 75 gives wifi_03, and
									// above 75 gives wifi_04. For example 40 shows wifi_02, and a
									// negative value falls into wifi_01. The string test against
									// "0" is the same as wifi == 0.
									int wifi = jsonObject.getInt("Wifi");
									int signal = jsonObject.getInt("Signal");
									if (String.valueOf(wifi).equals("0")) {
										m_ivwifi.setImageResource(R.drawable.wifi_00);
									} else if ((wifi <= 25)) {
										m_ivwifi.setImageResource(R.drawable.wifi_01);
									} else if ((25 < wifi && wifi <= 50)) {
										m_ivwifi.setImageResource(R.drawable.wifi_02);
									} else if ((50 < wifi && wifi <= 75)) {
										m_ivwifi.setImageResource(R.drawable.wifi_03);
									} else {
										m_ivwifi.setImageResource(R.drawable.wifi_04);
									}
									// Signal maps to six icons: 0 gives sign_0, 1 to 19 gives
									// sign_1, 20 to 39 gives sign_2, 40 to 59 gives sign_3, and 60
									// to 80 gives sign_4. Anything else, above 80 or below 0,
									// gives sign_5, so 80 shows sign_4 and 81 shows sign_5.
									if (String.valueOf(signal).equals("0")) {
										m_ivsignal.setImageResource(R.drawable.sign_0);
									} else if ((0 < signal && signal < 20)) {
										m_ivsignal.setImageResource(R.drawable.sign_1);
									} else if ((20 <= signal && signal < 40)) {
										m_ivsignal.setImageResource(R.drawable.sign_2);
									} else if ((40 <= signal && signal < 60)) {
										m_ivsignal.setImageResource(R.drawable.sign_3);
									} else if ((60 <= signal && signal <= 80)) {
										m_ivsignal.setImageResource(R.drawable.sign_4);
									} else {
										m_ivsignal.setImageResource(R.drawable.sign_5);
									}
								} else {
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
								}

								break;
							case MsgDefined.JSON_CMD_REQ_DEV_LIST:
								if (Ack == 0) {

									// Maps area number to device rows for this reply only. m_hmR
									// is cleared so R values of devices gone from the list do not
									// linger.
									Map<Integer, List<AndroidHostAreaDev>> mapAreaDev = new HashMap<Integer, List<AndroidHostAreaDev>>();
									m_hmR.clear();
									JSONArray array = jsonObject.getJSONArray("L");
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array.getJSONObject(i);
										int area = object.getInt("A");
										// R is optional per entry. An entry without it leaves no
										// key, so the adapter falls back to substatus for that
										// device.
										if (object.has("R")) {
											m_hmR.put(object.getString("I"), object.getInt("R"));
										}
										AndroidHostAreaDev areaDev = new AndroidHostAreaDev();
										areaDev.area = area;
										areaDev.id = object.getString("I");
										areaDev.name = object.getString("N");
										areaDev.en = object.getBoolean("E");
										areaDev.type = object.getInt("T");
										areaDev.battery = object.getInt("B");
										areaDev.signal = object.getInt("P");
										// A switch entry is split into U rows, one per channel. S
										// is a bitmask: with S = 5 (binary 101) and U = 3, rows 0,
										// 1 and 2 get substatus 1, 0 and 1, and names N1, N2 and
										// N3 for name N. Every row keeps the whole mask in status
										// so that a click can flip one bit.
										if (areaDev.type == AndroidHostAreaDev.DEV_SWITCH) {
											int status = object.getInt("S");
											int numSwitch = object.getInt("U");
											for (int j = 0; j < numSwitch; j++) {
												AndroidHostAreaDev hostAreaDev = new AndroidHostAreaDev();
												// copy leaves out subid and substatus; both are set
												// just below for each row.
												copy(areaDev, hostAreaDev);
												hostAreaDev.status = status;
												hostAreaDev.subid = j;
												hostAreaDev.substatus = (status >> j) & 1;
												hostAreaDev.name = hostAreaDev.name + (j + 1);
												if (mapAreaDev.containsKey(area)) {
													mapAreaDev.get(area).add(hostAreaDev);
												} else {
													List<AndroidHostAreaDev> list = new ArrayList();
													list.add(hostAreaDev);
													mapAreaDev.put(area, list);
												}
											}
										} else {
											// Other device types keep a single row whose substatus
											// is S itself.
											areaDev.substatus = object.getInt("S");
											if (mapAreaDev.containsKey(area)) {
												mapAreaDev.get(area).add(areaDev);
											} else {
												List<AndroidHostAreaDev> list = new ArrayList();
												list.add(areaDev);
												mapAreaDev.put(area, list);
											}
										}
									}

									// Attaches each group to the page at the same index as its
									// area. A group whose area number matches no listed area is
									// dropped, and an area with no group keeps a grid with no
									// adapter.
									for (int i = 0; i < m_listArea.size(); i++) {
										int num = m_listArea.get(i).getNum();
										if (mapAreaDev.containsKey(num)) {
											final List<AndroidHostAreaDev> listDev = mapAreaDev.get(num);
											GridView gridView = m_listGridView.get(i);
											GridView gv_dev = (GridView) gridView.findViewById(R.id.gv_dev);

											// The listener and the adapter share listDev, so the
											// clicked position picks the same row the grid shows.
											// Only switch rows react. The new mask flips this
											// row's bit: with status 5, clicking row 0 (on) sends
											// 5 & ~1 = 4, and clicking row 1 (off) sends 5 | 2 =
											// 7.
											gv_dev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
													AndroidHostAreaDev hostAreaDev;
													hostAreaDev = listDev.get(i);
													if (hostAreaDev.type == AndroidHostAreaDev.DEV_SWITCH) {
														int switchStatus = hostAreaDev.status;
														int subid = hostAreaDev.subid;
														if (hostAreaDev.substatus == 1) {
															switchStatus &= ~(0x1 << subid);
														} else {
															switchStatus |= (0x1 << subid);
														}
														reqCtrlSwitch(hostAreaDev.id, switchStatus);
													}
												}
											});
											gv_dev.setAdapter(new AreaDevAdapter(listDev));
										}
									}
									// Notifies the pager once all grids of this reply have their
									// adapters.
									m_adapterViewPager.notifyDataSetChanged();
								} else {
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
								}
								changeState(ConstantDefined.LOADING_ANIM_DISMISS);
								break;

							default:
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;


				default:
					break;
			}
			return false;
		}
	});

	/**
	 * m_videoActivity stays null if the host is any other activity.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof StHomeActivity) {
			m_videoActivity = (StHomeActivity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = layoutInflater.inflate(R.layout.fragment_st_room, container, false);
		LayoutInflater inflaterSet = (LayoutInflater) m_videoActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_setview = inflaterSet.inflate(R.layout.layout_st_more, null);
		m_dialogWait = new LoadingDialog(m_videoActivity);
		m_hlsArea = (HorizontalListView2) rootView.findViewById(R.id.hls_area);
		m_listArea = new ArrayList<AndroidHostAreaInfo>();
		m_hmR = new HashMap<String, Integer>();
		m_horizontalListViewAdapterArea = new HorizontalListViewAdapter();
		m_hlsArea.setAdapter(m_horizontalListViewAdapterArea);
		m_hlsArea.setOnItemClickListener(m_onItemClickListenerArea);
		m_tvleft = (TextView) ViewUtil.setViewListener(rootView, R.id.ib_left, m_onClickListener);


		m_viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

		m_listGridView = new ArrayList<GridView>();

		// Swiping to a page moves the tab highlight and the defense icons to that area. The pager
		// has one page per area, so s32Page indexes m_listArea.
		m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int s32Page) {
				m_horizontalListViewAdapterArea.setSelectIndex(s32Page);
				setDefenseStatus(m_listArea.get(s32Page).getStatus());
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		m_ivArm = (ImageView) ViewUtil.setViewListener(rootView, R.id.iv_arm, m_onClickListenerArm);
		m_ivDisarm = (ImageView) ViewUtil.setViewListener(rootView, R.id.iv_disarm, m_onClickListenerArm);
		m_ivHome = (ImageView) ViewUtil.setViewListener(rootView, R.id.iv_home, m_onClickListenerArm);
		m_tvArminfo = (TextView) m_setview.findViewById(R.id.tv_alarm_info);
		m_tvPlayback = (TextView) m_setview.findViewById(R.id.tv_playback);
		m_ivMore = (ImageView) ViewUtil.setViewListener(rootView, R.id.iv_more, m_onClickListener);
		m_tvBypass = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_bypass, m_onClickListener);
		m_tvSetting = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_settings, m_onClickListener);

		m_tvBinddev = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_bind_dev, m_onClickListener);
		m_tvSos = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_one_click_sos, m_onClickListener);
		m_tvArm = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_one_click_arm, m_onClickListener);
		m_tvStay = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_one_click_stay, m_onClickListener);
		m_tvDisarm = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_one_click_disarm, m_onClickListener);
		m_tvClear = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_one_click_clear, m_onClickListener);

		// The NetManage device id is set to this activity's device before any request. getDevInfo
		// switches it briefly and then restores it.
		NetManage.getSingleton().setDeviceId(m_videoActivity.getDevId());
		m_s64DevType = m_videoActivity.getDevType();
		m_rlbar = (RelativeLayout) rootView.findViewById(R.id.rl_title_bar);
		m_ivwifi = (ImageView) rootView.findViewById(R.id.iv_wifi);
		m_ivsignal = (ImageView) rootView.findViewById(R.id.iv_signal);
		// Gsm6C devices show the title bar, the More button, the bypass and one-key rows and the
		// wifi and signal icons, and hide the bind, playback and alarm-info rows. Other types keep
		// the layout's defaults.
		if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
			m_rlbar.setVisibility(View.VISIBLE);
			m_ivMore.setVisibility(View.VISIBLE);
			m_tvBypass.setVisibility(View.VISIBLE);
			m_tvBinddev.setVisibility(View.GONE);
			m_tvSos.setVisibility(View.VISIBLE);
			m_tvArm.setVisibility(View.VISIBLE);
			m_tvStay.setVisibility(View.VISIBLE);
			m_tvDisarm.setVisibility(View.VISIBLE);
			m_tvClear.setVisibility(View.VISIBLE);
			m_tvPlayback.setVisibility(View.GONE);
			m_tvArminfo.setVisibility(View.GONE);
			m_ivwifi.setVisibility(View.VISIBLE);
			m_ivsignal.setVisibility(View.VISIBLE);

		}
		NetManage.getSingleton().setDeviceId(m_videoActivity.getDevId());
		// Registers m_handler with the NetManage singleton before the first request. onResume
		// registers it again.
		NetManage.getSingleton().registerHandler(m_handler);
		reqAreaList();
		m_tvDate = (TextView) rootView.findViewById(R.id.tv_date);
		// Calendar.MONTH counts from 0, so it indexes R.array.GetDate directly. The day always
		// gets the fixed suffix th.
		Calendar calendar = Calendar.getInstance();
		String year = "" + calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		String day = calendar.get(Calendar.DAY_OF_MONTH) + "th";

		String[] data = getResources().getStringArray(R.array.GetDate);
		m_tvDate.setText(data[month] + " " + day + " " + year);
		getDevInfo();

		return rootView;
	}

	/**
	 * Asks the control device for its wifi and signal levels. The reply sets the two title-bar
	 * icons in m_handler.
	 */
	public void getDevInfo() {
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_GET_DEV_INFO);
			json.put("Id", MaApplication.getCtrlDevId());
			json.put("User", 0);
			json.put("Def", "JSON_CMD_GET_DEV_INFO");
			byte[] bytes = json.toString().getBytes();
			// This request goes to the control device id; the device id of the other requests is
			// set back after it.
			NetManage.getSingleton().setDeviceId(MaApplication.getCtrlDevId());
			NetManage.getSingleton().reqDeviceJson(bytes);
			NetManage.getSingleton().setDeviceId(m_videoActivity.getDevId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Highlights in green the one icon matching the area status. Any other value, including
	 * MEI_STATUS_NULL for an empty list, shows all three icons plain.
	 */
	private void setDefenseStatus(int status) {
		switch (status) {
			case NetCore.MEI_STATUS_DISARM:
				m_ivArm.setImageResource(R.drawable.st_arm);
				m_ivHome.setImageResource(R.drawable.st_home);
				m_ivDisarm.setImageResource(R.drawable.st_disarm_green);
				break;
			case NetCore.MEI_STATUS_STAY:
				m_ivArm.setImageResource(R.drawable.st_arm);
				m_ivHome.setImageResource(R.drawable.st_home_green);
				m_ivDisarm.setImageResource(R.drawable.st_disarm);
				break;
			case NetCore.MEI_STATUS_ARM:
				m_ivArm.setImageResource(R.drawable.st_arm_green);
				m_ivHome.setImageResource(R.drawable.st_home);
				m_ivDisarm.setImageResource(R.drawable.st_disarm);
				break;
			default:
				m_ivArm.setImageResource(R.drawable.st_arm);
				m_ivHome.setImageResource(R.drawable.st_home);
				m_ivDisarm.setImageResource(R.drawable.st_disarm);
				break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}

	/**
	 * point is 1 for SOS, 2 for arm, 3 for stay, 4 for disarm and 5 for clear, matching the popup
	 * rows. On confirm the one-key request is sent and then reqAreaList, so a list reply follows
	 * the one-key reply. Cancel only closes the dialog, and touching outside does not close it.
	 */
	private void showSureDialog(final int point) {
		AlertDialog.Builder normalDia = new AlertDialog.Builder(super.getContext());
		normalDia.setTitle(R.string.all_tips);

		if (point == 1) {
			normalDia.setMessage(R.string.android_host_one_click_SOS);
		} else if (point == 2) {
			normalDia.setMessage(R.string.android_host_one_click_arm);
		} else if (point == 3) {
			normalDia.setMessage(R.string.android_host_one_click_stay);
		} else if (point == 4) {
			normalDia.setMessage(R.string.android_host_one_click_disarm);
		} else if (point == 5) {
			normalDia.setMessage(R.string.android_host_one_click_clear);
		}

		normalDia.setPositiveButton(R.string.all_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (point == 1) {
							reqOneKeysos();
						} else if (point == 2) {
							reqOneKeyArm();
						} else if (point == 3) {
							reqOneKeystay();
						} else if (point == 4) {
							reqOneKeydisarm();
						} else if (point == 5) {
							reqOneKeyClear();
						}
						dialog.dismiss();
						reqAreaList();
					}
				});
		normalDia.setNegativeButton(R.string.all_cancel, null);
		AlertDialog dialog = normalDia.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Each call builds a new focusable PopupWindow around the shared m_setview and drops it below
	 * the More icon. The transparent background with outside touch enabled lets a tap outside
	 * close it.
	 */
	private void showPopupWindow() {
		m_popupAccount = new PopupWindow(m_setview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		m_popupAccount.setOutsideTouchable(true);
		m_popupAccount.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_popupAccount.showAsDropDown(m_ivMore, 0, 0);
	}

	@Override
	public void onActivityResult(int s32RequestCode, int s32ResultCode, Intent dataIntent) {
		super.onActivityResult(s32RequestCode, s32ResultCode, dataIntent);
		if (s32ResultCode == Activity.RESULT_OK) {
			reqAllAreaDevList();
		}
	}

	/**
	 * The five one-key requests differ only in Cmd and Def. Each shows the loading dialog, sends
	 * Cmd, Id and User 0 to the current device, and relies on m_handler to dismiss the dialog. On
	 * a JSON error nothing is sent and the dialog stays open.
	 */
	private void reqOneKeysos() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_ONE_KEY_ALARM);
			json.put("Id", m_videoActivity.getDevId());
			json.put("User", 0);
			json.put("Def", "JSON_ONE_KEY_ALARM");
			byte[] bytes = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same form as reqOneKeysos, with JSON_ONE_KEY_ARM.
	 */
	private void reqOneKeyArm() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_ONE_KEY_ARM);
			json.put("Id", m_videoActivity.getDevId());
			json.put("User", 0);
			json.put("Def", "JSON_ONE_KEY_ARM");
			byte[] bytes = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same form as reqOneKeysos, with JSON_ONE_KEY_STAY.
	 */
	private void reqOneKeystay() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_ONE_KEY_STAY);
			json.put("Id", m_videoActivity.getDevId());
			json.put("User", 0);
			json.put("Def", "JSON_ONE_KEY_STAY");
			byte[] bytes = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same form as reqOneKeysos, with JSON_ONE_KEY_DISARM.
	 */
	private void reqOneKeydisarm() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_ONE_KEY_DISARM);
			json.put("Id", m_videoActivity.getDevId());
			json.put("User", 0);
			json.put("Def", "JSON_ONE_KEY_DISARM");
			byte[] bytes = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same form as reqOneKeysos, with JSON_ONE_KEY_CLEAR.
	 */
	private void reqOneKeyClear() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_ONE_KEY_CLEAR);
			json.put("Id", m_videoActivity.getDevId());
			json.put("User", 0);
			json.put("Def", "JSON_ONE_KEY_CLEAR");
			byte[] bytes = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requests all areas, adding count and Offset 0 for Gsm6C. The reply rebuilds the areas and
	 * pages and then chains reqAllAreaDevList.
	 */
	public void reqAreaList() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_AREA_LIST);
			json.put("Id", m_videoActivity.getDevId());
			json.put("User", 0);
			if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
				json.put("count", 0);
				json.put("Offset", 0);
			}
			json.put("Def", "JSON_AREA_LIST");
			byte[] bytes = json.toString().getBytes();

			NetManage.getSingleton().reqDeviceJson(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends in S the full channel mask of switch device id, not just the clicked channel, and
	 * Gsm6C adds R 0. m_handler has no branch for this reply beyond closing the dialog, so the
	 * grid changes only when the device list is fetched again, as updateSwitchState does.
	 */
	private void reqCtrlSwitch(String id, int status) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_SWITCH_CTRL_EX);
			json.put("Id", m_videoActivity.getDevId());
			json.put("User", 0);
			json.put("Def", "JSON_SWITCH_CTRL_EX");
			json.put("I", id);
			if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
				json.put("R", 0);
			}
			json.put("S", status);
			byte[] bytes = json.toString().getBytes();

			NetManage.getSingleton().reqDeviceJson(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests every sub-device. Def is JSON_DEV_LIST while Cmd is JSON_CMD_REQ_DEV_LIST, and the
	 * reply is matched on Cmd.
	 */
	private void reqAllAreaDevList() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_LIST);
			json.put("Id", m_videoActivity.getDevId());
			json.put("User", 0);
			if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
				json.put("count", 0);
				json.put("Offset", 0);
			}
			json.put("Def", "JSON_DEV_LIST");
			byte[] bytes = json.toString().getBytes();

			NetManage.getSingleton().reqDeviceJson(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends all four area fields back with the new status. The reply takes the JSON_AREA_EDIT
	 * branch, which on success re-requests the list.
	 */
	private void reqEditArea(AndroidHostAreaInfo areaInfo) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_AREA_EDIT);
			json.put("Id", m_videoActivity.getDevId());
			json.put("User", 0);
			json.put("Def", "JSON_AREA_EDIT");
			json.put("N", areaInfo.getName());
			json.put("A", areaInfo.getNum());
			json.put("S", areaInfo.getStatus());
			json.put("T", areaInfo.getType());
			byte[] bytes = json.toString().getBytes();

			NetManage.getSingleton().reqDeviceJson(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies every field but subid and substatus from areaDev into areaDevTemp. As a field copy,
	 * both objects share the same id and name strings.
	 */
	private void copy(AndroidHostAreaDev areaDev, AndroidHostAreaDev areaDevTemp) {
		areaDevTemp.area = areaDev.area;
		areaDevTemp.arg = areaDev.arg;
		areaDevTemp.battery = areaDev.battery;
		areaDevTemp.en = areaDev.en;
		areaDevTemp.id = areaDev.id;
		areaDevTemp.name = areaDev.name;
		areaDevTemp.signal = areaDev.signal;
		areaDevTemp.status = areaDev.status;
		areaDevTemp.subtype = areaDev.subtype;
		areaDevTemp.switchtype = areaDev.switchtype;
		areaDevTemp.type = areaDev.type;
	}

	/**
	 * Copies the four area fields that reqEditArea sends.
	 */
	private void copyArea(AndroidHostAreaInfo areaInfo, AndroidHostAreaInfo areaInfoTemp) {
		areaInfoTemp.setNum(areaInfo.getNum());
		areaInfoTemp.setName(areaInfo.getName());
		areaInfoTemp.setStatus(areaInfo.getStatus());
		areaInfoTemp.setType(areaInfo.getType());
	}

	/**
	 * Public entry that re-requests the area list.
	 */
	public void updateAlarmState() {
		reqAreaList();
	}

	/**
	 * Public entry that re-requests the device list.
	 */
	public void updateSwitchState() {
		reqAllAreaDevList();
	}

	/**
	 * Shows or hides the single LoadingDialog; other values do nothing. Show and dismiss are not
	 * counted, so one reply dismisses it even while other requests are pending.
	 */
	private void changeState(int state) {
		switch (state) {
			case ConstantDefined.LOADING_ANIM_SHOW:
				m_dialogWait.show();
				break;
			case ConstantDefined.LOADING_ANIM_DISMISS:
				m_dialogWait.dismiss();
				break;
			default:
		}
	}

	/**
	 * Tab strip adapter reading m_listArea directly, with no copy of its own. It redraws only when
	 * notified, which setSelectIndex does.
	 */
	public class HorizontalListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_listArea.size();
		}

		@Override
		public AndroidHostAreaInfo getItem(int s32Position) {
			return m_listArea.get(s32Position);
		}

		@Override
		public long getItemId(int s32Position) {
			return s32Position;
		}

		/**
		 * Stores the selection in the fragment's m_s32SelectIndex and redraws so the green
		 * highlight moves.
		 */
		public void setSelectIndex(int index) {
			m_s32SelectIndex = index;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int s32Position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(m_videoActivity).inflate(R.layout.item_st_room_area, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			AndroidHostAreaInfo areaInfo = getItem(s32Position);
			if (m_s32SelectIndex == s32Position) {
				holder.tv_name.setTextColor(getResources().getColor(R.color.st_green));
			} else {
				holder.tv_name.setTextColor(getResources().getColor(R.color.white));
			}
			holder.tv_name.setText(areaInfo.getName());

			return view;
		}

		private class ViewHolder {
			private TextView tv_name;
		}

	}

	/**
	 * Device grid adapter for one area page. It keeps the list it was given, the same one the
	 * page's click listener reads.
	 */
	class AreaDevAdapter extends BaseAdapter {
		private List<AndroidHostAreaDev> s_listAreaDevTemp;

		AreaDevAdapter(List<AndroidHostAreaDev> listAreaDev) {
			s_listAreaDevTemp = listAreaDev;
		}

		@Override
		public int getCount() {
			return s_listAreaDevTemp.size();
		}

		@Override
		public AndroidHostAreaDev getItem(int s32Position) {
			return s_listAreaDevTemp.get(s32Position);
		}

		@Override
		public long getItemId(int s32Position) {
			return s32Position;
		}

		@Override
		public View getView(final int s32Position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(m_videoActivity).inflate(R.layout.item_st_room_area_dev, null);
				holder = new ViewHolder();
				holder.llItem = (LinearLayout) view.findViewById(R.id.ll_item);
				holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.tvSocketName = (TextView) view.findViewById(R.id.tv_socket_name);
				holder.tvAreaName = (TextView) view.findViewById(R.id.tv_area_name);
				holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
				holder.ivStatus = (ImageView) view.findViewById(R.id.iv_status);
				holder.ivBattery = (ImageView) view.findViewById(R.id.iv_battery);
				holder.ivWifi = (ImageView) view.findViewById(R.id.iv_wifi);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final AndroidHostAreaDev hostAreaDev = getItem(s32Position);

			holder.tvSocketName.setText(hostAreaDev.name);
			// Looks up the area name by area number; the first match wins.
			for (int i = 0; i < m_listArea.size(); i++) {
				AndroidHostAreaInfo areaInfo = m_listArea.get(i);
				if (hostAreaDev.area == areaInfo.getNum()) {
					holder.tvAreaName.setText(areaInfo.getName());
					break;
				}
			}

			// Sensor types take their status from m_hmR when the device has an R entry, and from
			// substatus otherwise. Door sensors and switches show open or closed, with a gray icon
			// when closed. Unknown types always show normal with the default icon.
			switch (hostAreaDev.type) {
				case AndroidHostAreaDev.DEV_PROBE:
				case AndroidHostAreaDev.DEV_SMOKE_SENSOR:
				case AndroidHostAreaDev.DEV_GAS_SENSOR:
				case AndroidHostAreaDev.DEV_CO_SENSOR:
				case AndroidHostAreaDev.DEV_TEMP:
				case AndroidHostAreaDev.DEV_REMOTE_CTL:
				case AndroidHostAreaDev.DEV_WARTER_SENSOR:
				case AndroidHostAreaDev.DEV_GLASS_BREAK:
				case AndroidHostAreaDev.DEV_WLS_WARMING:
				case AndroidHostAreaDev.DEV_KEY_BOARD:
				case AndroidHostAreaDev.DEV_VIBRATION:
				case AndroidHostAreaDev.DEV_EMERGENCY_BUTTOM:
					if (m_hmR.containsKey(hostAreaDev.id)) {
						// R values are looked up by the cell's device id.
						int r = m_hmR.get(hostAreaDev.id);
						// Bit 3 of R chooses normal or offline: r = 8 (binary 1000) gives normal,
						// and r = 7 (binary 0111) gives offline.
						if (((r >> 3) & 0x1) == 1) {
							holder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
							holder.tvStatus.setText(R.string.all_normal);
						} else {
							holder.ivStatus.setImageResource(R.drawable.bg_st_offline);
							holder.tvStatus.setText(R.string.device_offline_title);
							holder.tvStatus.setTextColor(getResources().getColor(R.color.dev_wp_arm_off_line));
						}
						if (hostAreaDev.type == AndroidHostAreaDev.DEV_VIBRATION) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_vibration_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_KEY_BOARD) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_WLS_WARMING) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_wls_warning_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_GLASS_BREAK) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_WARTER_SENSOR) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_warter_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_EMERGENCY_BUTTOM) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_emergency_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_REMOTE_CTL) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_remote_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_TEMP) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_temp_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_CO_SENSOR) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_co_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_GAS_SENSOR) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_gas_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_SMOKE_SENSOR) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_smoke_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_PROBE) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_probe_off);
						} else {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
						}

					} else if (hostAreaDev.substatus == 1) {
						holder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
						holder.tvStatus.setText(R.string.all_normal);
						if (hostAreaDev.type == AndroidHostAreaDev.DEV_VIBRATION) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_vibration_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_KEY_BOARD) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_WLS_WARMING) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_wls_warning_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_GLASS_BREAK) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_WARTER_SENSOR) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_warter_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_EMERGENCY_BUTTOM) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_emergency_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_REMOTE_CTL) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_remote_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_TEMP) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_temp_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_CO_SENSOR) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_co_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_GAS_SENSOR) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_gas_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_SMOKE_SENSOR) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_smoke_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_PROBE) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_probe_off);
						} else {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
						}
					} else {
						holder.ivStatus.setImageResource(R.drawable.bg_st_offline);
						holder.tvStatus.setText(R.string.device_offline_title);
						holder.tvStatus.setTextColor(getResources().getColor(R.color.dev_wp_arm_off_line));
						if (hostAreaDev.type == AndroidHostAreaDev.DEV_VIBRATION) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_vibration_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_KEY_BOARD) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_WLS_WARMING) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_wls_warning_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_GLASS_BREAK) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_WARTER_SENSOR) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_warter_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_EMERGENCY_BUTTOM) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_emergency_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_REMOTE_CTL) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_remote_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_TEMP) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_temp_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_CO_SENSOR) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_co_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_GAS_SENSOR) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_gas_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_SMOKE_SENSOR) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_smoke_off);
						} else if (hostAreaDev.type == AndroidHostAreaDev.DEV_PROBE) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_probe_off);
						} else {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
						}
					}

					break;
				case AndroidHostAreaDev.DEV_DOOR_SENSOR:
					// For door sensors, an R entry with bit 3 clear shows offline. Otherwise
					// substatus 1 shows open, and any other value shows closed with a grayscale
					// icon.
					if (m_hmR.containsKey(hostAreaDev.id)) {
						int r = m_hmR.get(hostAreaDev.id);
						if (((r >> 3) & 0x1) == 1) {
							if (hostAreaDev.substatus == 1) {
								holder.ivIcon.setImageResource(R.drawable.st_sub_dev_door_contact_off);
								holder.ivStatus.setImageResource(R.drawable.bg_st_socket_open);
								holder.tvStatus.setText(R.string.scene_dev_ctrl_type_open);
							} else {
								Bitmap grayIcon = BitmapFactory.decodeResource(getResources(), R.drawable.st_sub_dev_door_contact_off);
								holder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(grayIcon));
								holder.ivStatus.setImageResource(R.drawable.bg_st_socket_close);
								holder.tvStatus.setText(R.string.scene_dev_ctrl_type_close);
							}
						} else {
							Bitmap grayIcon = BitmapFactory.decodeResource(getResources(), R.drawable.st_sub_dev_door_contact_off);
							holder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(grayIcon));
							holder.ivStatus.setImageResource(R.drawable.bg_st_offline);
							holder.tvStatus.setText(R.string.device_offline_title);
							holder.tvStatus.setTextColor(getResources().getColor(R.color.dev_wp_arm_off_line));
						}
					} else {
						if (hostAreaDev.substatus == 1) {
							holder.ivIcon.setImageResource(R.drawable.st_sub_dev_door_contact_off);
							holder.ivStatus.setImageResource(R.drawable.bg_st_socket_open);
							holder.tvStatus.setText(R.string.scene_dev_ctrl_type_open);
						} else {
							Bitmap grayIcon = BitmapFactory.decodeResource(getResources(), R.drawable.st_sub_dev_door_contact_off);
							holder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(grayIcon));
							holder.ivStatus.setImageResource(R.drawable.bg_st_socket_close);
							holder.tvStatus.setText(R.string.scene_dev_ctrl_type_close);
						}
					}
					break;
				case AndroidHostAreaDev.DEV_SWITCH:
					// Switch rows follow the door-sensor rules with the socket icon. Here
					// substatus is the one channel bit set when the entry was split.
					if (m_hmR.containsKey(hostAreaDev.id)) {
						int r = m_hmR.get(hostAreaDev.id);
						if (((r >> 3) & 0x1) == 1) {
							if (hostAreaDev.substatus == 1) {
								holder.ivIcon.setImageResource(R.drawable.st_dev_socket);
								holder.ivStatus.setImageResource(R.drawable.bg_st_socket_open);
								holder.tvStatus.setText(R.string.scene_dev_ctrl_type_open);
							} else {
								Bitmap grayIcon = BitmapFactory.decodeResource(getResources(), R.drawable.st_dev_socket);
								holder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(grayIcon));
								holder.ivStatus.setImageResource(R.drawable.bg_st_socket_close);
								holder.tvStatus.setText(R.string.scene_dev_ctrl_type_close);
							}
						} else {
							Bitmap grayIcon = BitmapFactory.decodeResource(getResources(), R.drawable.st_dev_socket);
							holder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(grayIcon));
							holder.ivStatus.setImageResource(R.drawable.bg_st_offline);
							holder.tvStatus.setText(R.string.device_offline_title);
							holder.tvStatus.setTextColor(getResources().getColor(R.color.dev_wp_arm_off_line));
						}
					} else {
						if (hostAreaDev.substatus == 1) {
							holder.ivIcon.setImageResource(R.drawable.st_dev_socket);
							holder.ivStatus.setImageResource(R.drawable.bg_st_socket_open);
							holder.tvStatus.setText(R.string.scene_dev_ctrl_type_open);
						} else {
							Bitmap grayIcon = BitmapFactory.decodeResource(getResources(), R.drawable.st_dev_socket);
							holder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(grayIcon));
							holder.ivStatus.setImageResource(R.drawable.bg_st_socket_close);
							holder.tvStatus.setText(R.string.scene_dev_ctrl_type_close);
						}
					}
					break;
				default:
					// Types not listed above get the default icon and a normal status.
					holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
					holder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
					holder.tvStatus.setText(R.string.all_normal);
					break;
			}
			holder.ivBattery.setVisibility(View.VISIBLE);
			// Only bits 13 and up set the battery level. 32768 >> 13 = 4 gives battery_4, 16384 >>
			// 13 = 2 gives battery_2, and anything below 8192 shifts to 0 and hides the icon.
			int battery = hostAreaDev.battery >> 13;
			if (battery > 3) {
				holder.ivBattery.setImageResource(R.drawable.battery_4);
			} else if (battery > 2) {
				holder.ivBattery.setImageResource(R.drawable.battery_3);
			} else if (battery > 1) {
				holder.ivBattery.setImageResource(R.drawable.battery_2);
			} else if (battery > 0) {
				holder.ivBattery.setImageResource(R.drawable.battery_1);
			} else {
				holder.ivBattery.setVisibility(View.GONE);
			}

			holder.ivWifi.setVisibility(View.VISIBLE);
			// Signal steps: above 34 gives wifi_04, 25 to 34 gives wifi_03, 15 to 24 gives
			// wifi_02, and 1 to 14 gives wifi_01. A value of 0 or less hides the icon.
			int signal = hostAreaDev.signal;
			if (signal > 34) {
				holder.ivWifi.setImageResource(R.drawable.wifi_04);
			} else if (signal > 24) {
				holder.ivWifi.setImageResource(R.drawable.wifi_03);
			} else if (signal > 14) {
				holder.ivWifi.setImageResource(R.drawable.wifi_02);
			} else if (signal > 0) {
				holder.ivWifi.setImageResource(R.drawable.wifi_01);
			} else {
				holder.ivWifi.setVisibility(View.GONE);
			}

			// The last cell gets a 70 dp bottom margin and the others none. Both cases are set on
			// each bind because a recycled view keeps the margin of its previous position.
			LinearLayout.LayoutParams rlParams = (LinearLayout.LayoutParams) holder.llItem.getLayoutParams();
			if (s32Position == getCount() - 1) {
				rlParams.setMargins(0, 0, 0, ViewUtil.dp2px(70));
			} else {
				rlParams.setMargins(0, 0, 0, 0);
			}
			holder.llItem.setLayoutParams(rlParams);

			// Name height and centering are set in code on every bind.
			LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) holder.tvSocketName.getLayoutParams();
			tvParams.height = ViewUtil.dp2px(40);
			tvParams.gravity = Gravity.CENTER_VERTICAL;
			holder.tvSocketName.setLayoutParams(tvParams);

			return view;
		}

		private class ViewHolder {
			private LinearLayout llItem;
			private ImageView ivIcon;
			private TextView tvSocketName;
			private TextView tvAreaName;
			private TextView tvStatus;
			private ImageView ivStatus;
			private ImageView ivBattery;
			private ImageView ivWifi;
		}
	}

	/**
	 * Pager adapter whose pages are the GridViews in m_listGridView. Each page object is the view
	 * itself, hence the identity check in isViewFromObject.
	 */
	private class AdapterViewPager extends PagerAdapter {

		@Override
		public int getCount() {
			return m_listGridView.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int s32Position, Object object) {
			if (s32Position < m_listGridView.size() && m_listGridView.get(s32Position) != null) {
				container.removeView(m_listGridView.get(s32Position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int s32Position) {
			if (s32Position < m_listGridView.size() && m_listGridView.get(s32Position) != null) {
				container.addView(m_listGridView.get(s32Position));
				return m_listGridView.get(s32Position);
			} else {
				return null;
			}
		}
	}

	/**
	 * A tap on a tab moves the pager there with animation. onPageSelected then updates the
	 * highlight and the defense icons.
	 */
	AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int s32Position, long s64Id) {
			m_viewPager.setCurrentItem(s32Position);


		}
	};


}
