/*
 * Shows one alarm host as a row of area tabs above a ViewPager with one grid of sub-devices per
 * area, plus arm, disarm and stay buttons and a drop-down menu of one-click commands and links to
 * other screens. Every request is a JSON command built here and passed to NetManage's
 * reqDeviceJson, and every reply comes back as a message to m_handler, which parses it and updates
 * the views. An accepted area list reply rebuilds m_listArea and m_listGridView in step, index for
 * index, and then requests the device list, whose reply fills each page's grid. The device list
 * reply uses the pager adapter and grids built from the area list, so the area list must be
 * answered first. m_s32SelectIndex is shared by the tab adapter, the page listener, the arm
 * buttons and the reply handler.
 */
package com.activity.smart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.activity.newapp.StNewHomeActivity;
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
 * Fragment that must be attached to a StNewHomeActivity, because every request and screen link
 * reads the device id, type and other details from that activity.
 */
public class StNewRoomFragment extends MaBaseFragment {

	private HorizontalListView2 m_hlsArea;
	private HorizontalListViewAdapter m_horizontalListViewAdapterArea;
	/**
	 * Areas from the last accepted area list reply, in reply order; position i is both tab i and
	 * page i.
	 */
	private ArrayList<AndroidHostAreaInfo> m_listArea;
	/**
	 * Device id ("I") to that device's "R" value, filled only for devices whose device list entry
	 * carries "R"; AreaDevAdapter tests a bit of it to draw sockets and door sensors as offline.
	 */
	private Map<String, Integer> m_hmR;

	private StNewHomeActivity m_videoActivity;
	private ViewPager m_viewPager;
	private AdapterViewPager m_adapterViewPager;
	/**
	 * One inflated grid per area, added in the same loop as m_listArea, so both lists always have
	 * the same length after a reply.
	 */
	private ArrayList<GridView> m_listGridView;
	private ImageView m_ivArm;
	private ImageView m_ivDisarm;
	private ImageView m_ivHome;
	private ImageView m_ivMore;
	private ImageView m_ivwifi;
	private ImageView m_ivsignal;
	private PopupWindow m_popupAccount;
	private RelativeLayout m_rlbar;
	private TextView m_tvleft;
	private TextView m_tvDate;

	private TextView m_tvPlayback;
	private TextView m_tvBinddev;
	private TextView m_tvSos;
	private TextView m_tvArm;
	private TextView m_tvStay;
	private TextView m_tvDisarm;
	private TextView m_tvClear;
	private TextView m_tvSetting;
	private TextView m_tvArminfo;
	private TextView m_tvBypass;
	/**
	 * Content of the "more" drop-down, inflated once in onCreateView and wrapped in a new
	 * PopupWindow each time the menu opens.
	 */
	private View m_setview;
	private LoadingDialog m_dialogWait;
	/**
	 * Index of the selected area in m_listArea; written by the tab adapter's setSelectIndex and
	 * reset to 0 when a new area list is shorter than the index.
	 */
	private int m_s32SelectIndex;
	/**
	 * Device type read once from the activity; DeviceUtil.checkIsGsm6C on it decides which views
	 * are shown and which extra JSON fields are sent.
	 */
	private long m_s64DevType;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof StNewHomeActivity) {
			m_videoActivity = (StNewHomeActivity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_st_room, container, false);

		// The popup content is inflated with no parent because it becomes the content of a
		// PopupWindow rather than part of this layout.
		LayoutInflater mLayoutInflater = (LayoutInflater) m_videoActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_setview = mLayoutInflater.inflate(R.layout.layout_st_more, null);
		m_dialogWait = new LoadingDialog(m_videoActivity);
		m_hlsArea = (HorizontalListView2) view.findViewById(R.id.hls_area);
		m_listArea = new ArrayList<>();
		m_hmR = new HashMap<>();
		m_horizontalListViewAdapterArea = new HorizontalListViewAdapter();
		m_hlsArea.setAdapter(m_horizontalListViewAdapterArea);
		m_hlsArea.setOnItemClickListener(m_onItemClickListenerArea);
		m_tvleft = (TextView) ViewUtil.setViewListener(view, R.id.ib_left, m_onClickListener);

		m_viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		m_listGridView = new ArrayList<>();

		// Swiping the pager moves the tab highlight and redraws the three defense icons for the
		// area on the new page; the page index is valid for m_listArea because pages and areas are
		// built together.
		m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int s32Page) {
				m_horizontalListViewAdapterArea.setSelectIndex(s32Page);
				setDefenseStatus(m_listArea.get(s32Page).getStatus());
			}

			@Override
			public void onPageScrolled(int s32Position, float fOffset, int s32OffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// All three status buttons share one listener, which tells them apart by view id.
		m_ivArm = (ImageView) ViewUtil.setViewListener(view, R.id.iv_arm, m_onClickListenerArm);
		m_ivDisarm = (ImageView) ViewUtil.setViewListener(view, R.id.iv_disarm, m_onClickListenerArm);
		m_ivHome = (ImageView) ViewUtil.setViewListener(view, R.id.iv_home, m_onClickListenerArm);
		m_tvArminfo = (TextView) m_setview.findViewById(R.id.tv_alarm_info);
		m_tvPlayback = (TextView) m_setview.findViewById(R.id.tv_playback);
		m_ivMore = (ImageView) ViewUtil.setViewListener(view, R.id.iv_more, m_onClickListener);
		m_tvBypass = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_bypass, m_onClickListener);
		m_tvSetting = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_settings, m_onClickListener);
		m_tvBinddev = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_bind_dev, m_onClickListener);
		m_tvSos = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_one_click_sos, m_onClickListener);
		m_tvArm = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_one_click_arm, m_onClickListener);
		m_tvStay = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_one_click_stay, m_onClickListener);
		m_tvDisarm = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_one_click_disarm, m_onClickListener);
		m_tvClear = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_one_click_clear, m_onClickListener);
		NetManage.getSingleton().setDeviceId(m_videoActivity.getDevId());
		m_s64DevType = m_videoActivity.getDevType();

		m_rlbar = (RelativeLayout) view.findViewById(R.id.rl_title_bar);
		m_ivwifi = (ImageView) view.findViewById(R.id.iv_wifi);
		m_ivsignal = (ImageView) view.findViewById(R.id.iv_signal);

		// Only the Gsm6C type shows the title bar, the more button, the wifi and signal icons and
		// the one-click items, and it hides the bind and playback entries; other types keep the
		// visibility set in the layouts.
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
		// The handler is registered before the first request is sent, so the reply to reqAreaList
		// can reach it.
		NetManage.getSingleton().registerHandler(m_handler);
		reqAreaList();

		m_tvDate = (TextView) view.findViewById(R.id.tv_date);
		// Builds the date text from the array GetDate indexed by Calendar.MONTH, which is
		// zero-based, then the day of month with "th" and the year; for example the 12th day of
		// month index 4 gives array item 4, then "12th", then the year.
		Calendar calendar = Calendar.getInstance();
		String year = calendar.get(Calendar.YEAR) + "";
		int month = calendar.get(Calendar.MONTH);
		String date = calendar.get(Calendar.DAY_OF_MONTH) + "th";
		String[] weekdays = getResources().getStringArray(R.array.GetDate); 
		m_tvDate.setText(weekdays[month] + " " + date + " " + year);
		getDevInfo();

		return view;
	}

	/**
	 * Asks the controller device for its info; the reply, handled under JSON_CMD_GET_DEV_INFO in
	 * m_handler, sets the wifi and signal icons.
	 */
	public void getDevInfo() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_CMD_GET_DEV_INFO);
			jsonObject.put("Id", MaApplication.getCtrlDevId());
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_CMD_GET_DEV_INFO");
			byte[] jsonbyte = jsonObject.toString().getBytes();
			// The target is switched to the controller device id for this request only, then set
			// back to the device id used by the other requests.
			NetManage.getSingleton().setDeviceId(MaApplication.getCtrlDevId());
			NetManage.getSingleton().reqDeviceJson(jsonbyte);
			NetManage.getSingleton().setDeviceId(m_videoActivity.getDevId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Highlights the button that matches the area status in green and shows the other two plain;
	 * MEI_STATUS_NULL or any unknown status shows all three plain.
	 */
	private void setDefenseStatus(int s32Status) {
		switch (s32Status) {
		case NetCore.MEI_STATUS_STAY:
			m_ivArm.setImageResource(R.drawable.st_arm);
			m_ivHome.setImageResource(R.drawable.st_home_green);
			m_ivDisarm.setImageResource(R.drawable.st_disarm);
			break;
		case NetCore.MEI_STATUS_DISARM:
			m_ivArm.setImageResource(R.drawable.st_arm);
			m_ivHome.setImageResource(R.drawable.st_home);
			m_ivDisarm.setImageResource(R.drawable.st_disarm_green);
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
	 * Handles the back button, the more button and the popup items; the intent is filled with the
	 * device details on every click, though only the three screen links start it.
	 */
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
			intent.putExtra("IT_DEV_TYPE", m_videoActivity.getDevType());
			intent.putExtra("IT_DEV_CH", m_videoActivity.getVideoChs());
			intent.putExtra("IT_DEV_SOURCE", m_videoActivity.getSourceType());
			intent.putExtra("IT_DEV_DID", m_videoActivity.getP2pId());
			intent.putExtra("IT_DEV_IS_SHARE", m_videoActivity.isShareDev());
			intent.putExtra("IT_TITLE", m_videoActivity.getDevAlias());

			switch (view.getId()) {
			case R.id.ib_left:
				// Back closes the whole host activity, not only this fragment.
				m_videoActivity.finish();
				break;
			case R.id.iv_more:
				showPopupWindow();
				break;
			case R.id.tv_bind_dev:
				intent.setClass(m_videoActivity, MaRelateVideoActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_bypass:
				intent.setClass(m_videoActivity, SettingByJsonpassActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_settings:
				intent.setClass(m_videoActivity, MaSettingDvrJsonActivity.class);
				startActivity(intent);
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
	 * Asks for confirmation before a one-click command; s32Type 1 to 5 stands for SOS, arm, stay,
	 * disarm and clear, and the same number picks both the message and the request sent on
	 * confirm.
	 */
	private void showSureDialog(final int s32Type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.all_tips);
		if (s32Type == 1) {
			builder.setMessage(R.string.android_host_one_click_SOS);
		} else if (s32Type == 2) {
			builder.setMessage(R.string.android_host_one_click_arm);
		} else if (s32Type == 3) {
			builder.setMessage(R.string.android_host_one_click_stay);
		} else if (s32Type == 4) {
			builder.setMessage(R.string.android_host_one_click_disarm);
		} else if (s32Type == 5) {
			builder.setMessage(R.string.android_host_one_click_clear);
		}
		// On confirm the command is sent and then the area list is requested again, so the area
		// statuses shown are reloaded after the command.
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (s32Type == 1) {
					reqOneKeysos();
				} else if (s32Type == 2) {
					reqOneKeyArm();
				} else if (s32Type == 3) {
					reqOneKeystay();
				} else if (s32Type == 4) {
					reqOneKeydisarm();
				} else if (s32Type == 5) {
					reqOneKeyClear();
				}
				dialog.dismiss();
				reqAreaList();
			}
		});
		// Cancel has no listener, so it only closes the dialog and nothing is sent.
		builder.setNegativeButton(R.string.all_cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Opens the more menu just below the more button, with no offset.
	 */
	private void showPopupWindow() {
		int x = 0;
		int y = 0;
		// A new PopupWindow is built on each open around the same m_setview; the last argument
		// makes it focusable so it can take touches and be closed.
		m_popupAccount = new PopupWindow(m_setview, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		m_popupAccount.setOutsideTouchable(true);
		// A fully transparent background lets the popup show only the menu layout while outside
		// touches close it.
		m_popupAccount.setBackgroundDrawable(new ColorDrawable(0x00000000));
		m_popupAccount.showAsDropDown(m_ivMore, x, y);
	}

	/**
	 * Sets the defense status of the selected area by sending an area edit with all other fields
	 * copied from that area.
	 */
	private View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {
		public void onClick(View view) {
			int s32Status = -1;
			switch (view.getId()) {
			case R.id.iv_arm:
				s32Status = NetCore.MEI_STATUS_ARM;
				break;
			case R.id.iv_disarm:
				s32Status = NetCore.MEI_STATUS_DISARM;
				break;
			case R.id.iv_home:
				s32Status = NetCore.MEI_STATUS_STAY;
				break;
			}
			// s32Status stays -1 only when the clicked view is none of the three buttons, which
			// shows the failure toast and sends nothing.
			if (s32Status != -1) {
				AndroidHostAreaInfo areaInfo = new AndroidHostAreaInfo();
				// The selected area is copied rather than changed in place, so m_listArea keeps
				// the old status until the edit reply and the reloaded area list arrive; with no
				// areas loaded the request carries AndroidHostAreaInfo's default fields.
				if (m_listArea.size() > 0) {
					copyArea(m_listArea.get(m_s32SelectIndex), areaInfo);
				}
				areaInfo.setStatus(s32Status);
				reqEditArea(areaInfo);
			} else {
				ToastUtil.showTips(R.string.all_ctrl_fail);
			}
		}
	};

	@Override
	public void onActivityResult(int s32RequestCode, int s32ResultCode, Intent intent) {
		super.onActivityResult(s32RequestCode, s32ResultCode, intent);
		if (s32ResultCode == Activity.RESULT_OK) {
			reqAllAreaDevList();
		}
	}

	/**
	 * Each one-click request shows the wait dialog first; m_handler closes it when any reply comes
	 * in, and its success or failure toast is chosen from the reply's "Ack".
	 */
	private void reqOneKeysos() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_ONE_KEY_ALARM);
			jsonObject.put("Id", m_videoActivity.getDevId());
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_ONE_KEY_ALARM");
			byte[] jsonbyte = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(jsonbyte);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reqOneKeyArm() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_ONE_KEY_ARM);
			jsonObject.put("Id", m_videoActivity.getDevId());
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_ONE_KEY_ARM");
			byte[] jsonbyte = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(jsonbyte);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reqOneKeystay() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_ONE_KEY_STAY);
			jsonObject.put("Id", m_videoActivity.getDevId());
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_ONE_KEY_STAY");
			byte[] jsonbyte = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(jsonbyte);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reqOneKeydisarm() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_ONE_KEY_DISARM);
			jsonObject.put("Id", m_videoActivity.getDevId());
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_ONE_KEY_DISARM");
			byte[] jsonbyte = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(jsonbyte);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reqOneKeyClear() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_ONE_KEY_CLEAR);
			jsonObject.put("Id", m_videoActivity.getDevId());
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_ONE_KEY_CLEAR");
			byte[] jsonbyte = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(jsonbyte);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the area list; its accepted reply rebuilds the tabs and pages and then requests the
	 * device list in turn.
	 */
	public void reqAreaList() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_AREA_LIST);
			jsonObject.put("Id", m_videoActivity.getDevId());
			jsonObject.put("User", 0);
			// Gsm6C devices also get "count" and "Offset" set to 0; other types send the request
			// without them.
			if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
				jsonObject.put("count", 0);
				jsonObject.put("Offset", 0);
			}
			jsonObject.put("Def", "JSON_AREA_LIST");
			byte[] jsonbyte = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(jsonbyte);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the full bit mask of a switch device in "S", so each bit stands for one unit; the mask
	 * comes from the grid click handler, which flips a single bit.
	 */
	private void reqCtrlSwitch(String id, int s32Status) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_SWITCH_CTRL_EX);
			jsonObject.put("Id", m_videoActivity.getDevId());
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_SWITCH_CTRL_EX");
			jsonObject.put("I", id);
			// "R" is sent as 0 only for Gsm6C devices.
			if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
				jsonObject.put("R", 0);
			}
			jsonObject.put("S", s32Status);
			byte[] jsonbyte = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(jsonbyte);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests every sub-device of the host in one list; m_handler sorts the reply into the pages
	 * by each device's area number "A".
	 */
	private void reqAllAreaDevList() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_LIST);
			jsonObject.put("Id", m_videoActivity.getDevId());
			jsonObject.put("User", 0);
			if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
				jsonObject.put("count", 0);
				jsonObject.put("Offset", 0);
			}
			// The reply is matched on the numeric "Cmd", so this "Def" text differs from the
			// constant name JSON_CMD_REQ_DEV_LIST without changing how the reply is routed.
			jsonObject.put("Def", "JSON_DEV_LIST");
			byte[] jsonbyte = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(jsonbyte);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends name, number, status and type of one area; the reply is handled under JSON_AREA_EDIT
	 * in m_handler.
	 */
	private void reqEditArea(AndroidHostAreaInfo areaInfo) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_AREA_EDIT);
			jsonObject.put("Id", m_videoActivity.getDevId());
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_AREA_EDIT");
			jsonObject.put("N", areaInfo.getName());
			jsonObject.put("A", areaInfo.getNum());
			jsonObject.put("S", areaInfo.getStatus());
			jsonObject.put("T", areaInfo.getType());
			byte[] jsonbyte = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(jsonbyte);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tapping a tab only moves the pager; the page change listener then updates the highlight and
	 * the status icons.
	 */
	AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterViewParent, View view, int s32Position, long s64Id) {
			m_viewPager.setCurrentItem(s32Position);
		}
	};

	/**
	 * Tab row adapter over m_listArea; the tab at m_s32SelectIndex is drawn green and all others
	 * white.
	 */
	public class HorizontalListViewAdapter extends BaseAdapter {
		public int getCount() {
			return m_listArea.size();
		}

		public AndroidHostAreaInfo getItem(int s32Position) {
			return m_listArea.get(s32Position);
		}

		public long getItemId(int s32Position) {
			return s32Position;
		}

		@Override
		public View getView(int s32Position, View viewConvert, ViewGroup viewGroupParent) {
			ViewHolder holder;
			if (viewConvert == null) {
				viewConvert = LayoutInflater.from(m_videoActivity).inflate(R.layout.item_st_room_area, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) viewConvert.findViewById(R.id.tv_name);
				viewConvert.setTag(holder);
			} else {
				holder = (ViewHolder) viewConvert.getTag();
			}
			AndroidHostAreaInfo item = getItem(s32Position);
			// Colour is set on every bind, both branches, because recycled views keep the colour
			// of the item they showed before.
			if (m_s32SelectIndex == s32Position) {
				holder.tv_name.setTextColor(getResources().getColor(R.color.st_green));
			} else {
				holder.tv_name.setTextColor(getResources().getColor(R.color.white));
			}
			holder.tv_name.setText(item.getName());
			return viewConvert;
		}

		/**
		 * Writes the fragment's shared selection index and redraws the tabs, so the arm buttons
		 * and the reply handler see the same selection.
		 */
		public void setSelectIndex(int selectIndex) {
			m_s32SelectIndex = selectIndex;
			notifyDataSetChanged();
		}

		private class ViewHolder {
			private TextView tv_name;
		}
	}

	/**
	 * Grid adapter for the devices of one area; each page's grid gets its own instance over that
	 * area's list from the device list reply.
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
		public AndroidHostAreaDev getItem(int position) {
			return s_listAreaDevTemp.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int s32Position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(m_videoActivity).inflate(R.layout.item_st_room_area_dev, null);
				viewHolder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
				viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				viewHolder.tvSocketName = (TextView) convertView.findViewById(R.id.tv_socket_name);
				viewHolder.tvAreaName = (TextView) convertView.findViewById(R.id.tv_area_name);
				viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
				viewHolder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
				viewHolder.ivBattery = (ImageView) convertView.findViewById(R.id.iv_battery);
				viewHolder.ivWifi = (ImageView) convertView.findViewById(R.id.iv_wifi);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			AndroidHostAreaDev item = getItem(s32Position);
			viewHolder.tvSocketName.setText(item.name);
			// Looks up the area name by the device's area number and stops at the first area with
			// that number.
			for (int a = 0; a < m_listArea.size(); a++) {
				AndroidHostAreaInfo areaInfo = m_listArea.get(a);
				if (item.area == areaInfo.getNum()) {
					viewHolder.tvAreaName.setText(areaInfo.getName());
					break;
				}
			}
			// Sockets and door sensors show open or closed from substatus, in grey when closed,
			// and as offline when their "R" entry exists with bit 3 clear; every other type shows
			// a fixed icon with the normal status.
			switch (item.type) {
			case AndroidHostAreaDev.DEV_SWITCH: {
				if (m_hmR.containsKey(item.id)) {
					// Bit 3 of the device's R value decides whether the unit is drawn online.
					if ((m_hmR.get(item.id) >> 3 & 1) == 1) {
						// substatus is the unit's own bit taken from the switch mask, 1 for open
						// and 0 for closed.
						if (item.substatus == 1) {
							viewHolder.ivIcon.setImageResource(R.drawable.st_dev_socket);
							viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_open);
							viewHolder.tvStatus.setText(R.string.scene_dev_ctrl_type_open);
						} else {
							viewHolder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(BitmapFactory.decodeResource(getResources(), R.drawable.st_dev_socket)));
							viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_close);
							viewHolder.tvStatus.setText(R.string.scene_dev_ctrl_type_close);
						}
					} else {
						viewHolder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(BitmapFactory.decodeResource(getResources(), R.drawable.st_dev_socket)));
						viewHolder.ivStatus.setImageResource(R.drawable.bg_st_offline);
						viewHolder.tvStatus.setText(R.string.device_offline_title);
						viewHolder.tvStatus.setTextColor(getResources().getColor(R.color.dev_wp_arm_off_line));
					}
				} else {
					// Without an "R" entry the device is treated as online and only substatus is
					// used.
					if (item.substatus == 1) {
						viewHolder.ivIcon.setImageResource(R.drawable.st_dev_socket);
						viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_open);
						viewHolder.tvStatus.setText(R.string.scene_dev_ctrl_type_open);
					} else {
						viewHolder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(BitmapFactory.decodeResource(getResources(), R.drawable.st_dev_socket)));
						viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_close);
						viewHolder.tvStatus.setText(R.string.scene_dev_ctrl_type_close);
					}
				}
			}
			break;
			case AndroidHostAreaDev.DEV_PROBE: {
				viewHolder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_probe_off);
				viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
				viewHolder.tvStatus.setText(R.string.all_normal);
			}
			break;
			case AndroidHostAreaDev.DEV_SMOKE_SENSOR: {
				viewHolder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_smoke_off);
				viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
				viewHolder.tvStatus.setText(R.string.all_normal);
			}
			break;
			case AndroidHostAreaDev.DEV_GAS_SENSOR: {
				viewHolder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_gas_off);
				viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
				viewHolder.tvStatus.setText(R.string.all_normal);
			}
			break;
			case AndroidHostAreaDev.DEV_CO_SENSOR: {
				viewHolder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_co_off);
				viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
				viewHolder.tvStatus.setText(R.string.all_normal);
			}
			break;
			case AndroidHostAreaDev.DEV_TEMP: {
				viewHolder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_temp_off);
				viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
				viewHolder.tvStatus.setText(R.string.all_normal);
			}
			break;
			case AndroidHostAreaDev.DEV_REMOTE_CTL: {
				viewHolder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_remote_off);
				viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
				viewHolder.tvStatus.setText(R.string.all_normal);
			}
			break;
			case AndroidHostAreaDev.DEV_WARTER_SENSOR: {
				viewHolder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_warter_off);
				viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
				viewHolder.tvStatus.setText(R.string.all_normal);
			}
			break;
			case AndroidHostAreaDev.DEV_GLASS_BREAK: {
				viewHolder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
				viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
				viewHolder.tvStatus.setText(R.string.all_normal);
			}
			break;
			case AndroidHostAreaDev.DEV_WLS_WARMING: {
				viewHolder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_wls_warning_off);
				viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
				viewHolder.tvStatus.setText(R.string.all_normal);
			}
			break;
			case AndroidHostAreaDev.DEV_KEY_BOARD: {
				viewHolder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
				viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
				viewHolder.tvStatus.setText(R.string.all_normal);
			}
			break;
			case AndroidHostAreaDev.DEV_VIBRATION: {
				viewHolder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_vibration_off);
				viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
				viewHolder.tvStatus.setText(R.string.all_normal);
			}
			break;
			case AndroidHostAreaDev.DEV_EMERGENCY_BUTTOM: {
				viewHolder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_emergency_off);
				viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
				viewHolder.tvStatus.setText(R.string.all_normal);
			}
			break;
			case AndroidHostAreaDev.DEV_DOOR_SENSOR: {
				if (m_hmR.containsKey(item.id)) {
					// Same online test as for sockets: for example R = 8 has bit 3 set and shows
					// open or closed, while R = 6 has it clear and shows offline.
					if ((m_hmR.get(item.id) >> 3 & 1) == 1) {
						if (item.substatus == 1) {
							viewHolder.ivIcon.setImageResource(R.drawable.st_sub_dev_door_contact_off);
							viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_open);
							viewHolder.tvStatus.setText(R.string.scene_dev_ctrl_type_open);
						} else {
							viewHolder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(BitmapFactory.decodeResource(getResources(), R.drawable.st_sub_dev_door_contact_off)));
							viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_close);
							viewHolder.tvStatus.setText(R.string.scene_dev_ctrl_type_close);
						}
					} else {
						viewHolder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(BitmapFactory.decodeResource(getResources(), R.drawable.st_sub_dev_door_contact_off)));
						viewHolder.ivStatus.setImageResource(R.drawable.bg_st_offline);
						viewHolder.tvStatus.setText(R.string.device_offline_title);
						viewHolder.tvStatus.setTextColor(getResources().getColor(R.color.dev_wp_arm_off_line));
					}
				} else {
					if (item.substatus == 1) {
						viewHolder.ivIcon.setImageResource(R.drawable.st_sub_dev_door_contact_off);
						viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_open);
						viewHolder.tvStatus.setText(R.string.scene_dev_ctrl_type_open);
					} else {
						viewHolder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(BitmapFactory.decodeResource(getResources(), R.drawable.st_sub_dev_door_contact_off)));
						viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_close);
						viewHolder.tvStatus.setText(R.string.scene_dev_ctrl_type_close);
					}
				}
			}
			break;
			default: {
				viewHolder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
				viewHolder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
				viewHolder.tvStatus.setText(R.string.all_normal);
			}
			break;
			}

			viewHolder.ivBattery.setVisibility(View.VISIBLE);
			// The battery level sits in the bits from 13 up; for example B = 24576 shifts to 3 and
			// shows battery_3, while any value below 8192 shifts to 0 and hides the icon.
			int s32Battery = item.battery >> 13;
			if (s32Battery > 3) {
				viewHolder.ivBattery.setImageResource(R.drawable.battery_4);
			} else if (s32Battery > 2) {
				viewHolder.ivBattery.setImageResource(R.drawable.battery_3);
			} else if (s32Battery > 1) {
				viewHolder.ivBattery.setImageResource(R.drawable.battery_2);
			} else if (s32Battery > 0) {
				viewHolder.ivBattery.setImageResource(R.drawable.battery_1);
			} else {
				viewHolder.ivBattery.setVisibility(View.GONE);
			}

			viewHolder.ivWifi.setVisibility(View.VISIBLE);
			// Signal "P" above 34 shows wifi_04, 25 to 34 wifi_03, 15 to 24 wifi_02, 1 to 14
			// wifi_01, and 0 or less hides the icon.
			int signal = item.signal;
			if (signal > 34) {
				viewHolder.ivWifi.setImageResource(R.drawable.wifi_04);
			} else if (signal > 24) {
				viewHolder.ivWifi.setImageResource(R.drawable.wifi_03);
			} else if (signal > 14) {
				viewHolder.ivWifi.setImageResource(R.drawable.wifi_02);
			} else if (signal > 0) {
				viewHolder.ivWifi.setImageResource(R.drawable.wifi_01);
			} else {
				viewHolder.ivWifi.setVisibility(View.GONE);
			}

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.llItem.getLayoutParams();
			// Only the last cell gets a 70 dp bottom margin, and every other cell is reset to 0
			// because cells are recycled; with 5 devices, position 4 gets the margin.
			layoutParams.setMargins(0, 0, 0, s32Position == getCount() - 1 ? ViewUtil.dp2px(70) : 0);
			viewHolder.llItem.setLayoutParams(layoutParams);

			return convertView;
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
	 * Pager adapter whose pages are the GridViews in m_listGridView themselves.
	 */
	private class AdapterViewPager extends PagerAdapter {
		@Override
		public int getCount() {
			return m_listGridView.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (position < m_listGridView.size() && m_listGridView.get(position) != null) {
				container.addView(m_listGridView.get(position));
			} else {
				return null;
			}
			return m_listGridView.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (position < m_listGridView.size() && m_listGridView.get(position) != null) {
				container.removeView(m_listGridView.get(position));
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the GridView itself, so identity comparison is enough.
			return view == object;
		}
	}

	/**
	 * Receives every reply for this fragment and routes it by the JSON "Cmd" field; other message
	 * types only close the wait dialog.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message message) {
			// The wait dialog is dismissed on every message the handler receives, whatever the
			// command, so any reply ends the wait started by changeState(ConstantDefined.LOADING_ANIM_SHOW).
			changeState(ConstantDefined.LOADING_ANIM_DISMISS);
			switch (message.what) {
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				LogUtil.d("CMD_JSON=" + message.obj);
				try {
					// Both message types carry the reply as a JSON string in message.obj; a parse
					// error or missing field ends in the catch block and leaves the views as they
					// were.
					JSONObject jsonObject = new JSONObject((String) message.obj);
					int s32Cmd = jsonObject.getInt("Cmd");
					int s32Ack = jsonObject.getInt("Ack");
					switch (s32Cmd) {
					// An area edit with a non-zero "Ack" is ignored without a toast; with "Ack" 0
					// a fresh area list is requested and this reply is also read as a list.
					case MsgDefined.JSON_AREA_EDIT:
						if (s32Ack != 0) {
							break;
						}
						updateAlarmState();
						// an accepted area edit reply is then also parsed as an area list
					case MsgDefined.JSON_AREA_LIST:
						switch (s32Ack) {
						case 0:
							// Both lists are cleared and filled in the same loop, which keeps page
							// i and area i matched.
							m_listArea.clear();
							m_listGridView.clear();
							JSONArray jsonarray = jsonObject.getJSONArray("L");
							for (int i = 0; i < jsonarray.length(); i++) {
								AndroidHostAreaInfo areaInfo = new AndroidHostAreaInfo();
								JSONObject jsonObjectArea = jsonarray.getJSONObject(i);
								areaInfo.setName(jsonObjectArea.getString("N"));
								areaInfo.setNum(jsonObjectArea.getInt("A"));
								areaInfo.setStatus(jsonObjectArea.getInt("S"));
								areaInfo.setType(jsonObjectArea.getInt("T"));
								m_listArea.add(areaInfo);
								m_listGridView.add((GridView) View.inflate(m_videoActivity, R.layout.item_st_viewpager, null));
							}
							// A new pager adapter is set on every accepted area list, so the pager
							// rebuilds all pages from the new grids.
							m_adapterViewPager = new AdapterViewPager();
							m_viewPager.setAdapter(m_adapterViewPager);
							if (m_s32SelectIndex >= m_listArea.size()) {
								m_s32SelectIndex = 0;
							}
							m_horizontalListViewAdapterArea.setSelectIndex(m_s32SelectIndex);
							// The old selection is kept unless the reply holds fewer areas, in
							// which case the first page is selected; an empty "L" array shows all
							// three icons plain.
							setDefenseStatus(m_listArea.size() > 0 ? m_listArea.get(m_s32SelectIndex).getStatus() : NetCore.MEI_STATUS_NULL);
							m_viewPager.setCurrentItem(m_s32SelectIndex, false);
							reqAllAreaDevList();
							break;
						default:
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
							break;
						}
						break;
					// Sorts the devices by area number and attaches an adapter and a click handler
					// to the grid of each area that has devices; areas without devices keep an
					// empty grid.
					case MsgDefined.JSON_CMD_REQ_DEV_LIST:
						switch (s32Ack) {
						case 0:
							// Area number "A" to that area's devices, rebuilt from scratch on each
							// reply, as is m_hmR.
							Map<Integer, List<AndroidHostAreaDev>> mapAreaDev = new HashMap<>();
							m_hmR.clear();
							JSONArray jsonarray = jsonObject.getJSONArray("L");
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject jsonObjectAreaDev = jsonarray.getJSONObject(i);
								int area = jsonObjectAreaDev.getInt("A");

								if (jsonObjectAreaDev.has("R")) {
									m_hmR.put(jsonObjectAreaDev.getString("I"), jsonObjectAreaDev.getInt("R"));
								}

								AndroidHostAreaDev areaDev = new AndroidHostAreaDev();
								areaDev.area = area;
								areaDev.id = jsonObjectAreaDev.getString("I");
								areaDev.name = jsonObjectAreaDev.getString("N");
								areaDev.en = jsonObjectAreaDev.getBoolean("E");
								areaDev.type = jsonObjectAreaDev.getInt("T");
								areaDev.battery = jsonObjectAreaDev.getInt("B");
								areaDev.signal = jsonObjectAreaDev.getInt("P");

								// A switch with "U" units becomes one entry per unit; for example
								// S = 5 with U = 3 gives units 1 and 3 open and unit 2 closed,
								// named with the suffixes 1, 2 and 3.
								if (areaDev.type == AndroidHostAreaDev.DEV_SWITCH) {
									int status = jsonObjectAreaDev.getInt("S");
									int unit = jsonObjectAreaDev.getInt("U");
									for (int a = 0; a < unit; a++) {
										AndroidHostAreaDev areaDevTemp = new AndroidHostAreaDev();
										copy(areaDev, areaDevTemp);
										areaDevTemp.status = status;
										areaDevTemp.subid = a;
										areaDevTemp.substatus = status >> a & 1;
										areaDevTemp.name = areaDevTemp.name + (a + 1);
										if (mapAreaDev.containsKey(area)) {
											mapAreaDev.get(area).add(areaDevTemp);
										} else {
											List<AndroidHostAreaDev> listAreaDev = new ArrayList<>();
											listAreaDev.add(areaDevTemp);
											mapAreaDev.put(area, listAreaDev);
										}
									}
								} else {
									areaDev.substatus = jsonObjectAreaDev.getInt("S");
									if (mapAreaDev.containsKey(area)) {
										mapAreaDev.get(area).add(areaDev);
									} else {
										List<AndroidHostAreaDev> listAreaDev = new ArrayList<>();
										listAreaDev.add(areaDev);
										mapAreaDev.put(area, listAreaDev);
									}
								}
							}
							// Matches pages to devices by area number, not by position, so a
							// device whose area is not in m_listArea is shown on no page.
							for (int a = 0; a < m_listArea.size(); a++) {
								int area = m_listArea.get(a).getNum();
								if (mapAreaDev.containsKey(area)) {
									final List<AndroidHostAreaDev> listAreaDev = mapAreaDev.get(area);

									GridView view = (GridView) m_listGridView.get(a).findViewById(R.id.gv_dev);
									view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
											AndroidHostAreaDev areaDev = listAreaDev.get(s32Position);
											// Only switch units react to a tap; the new mask is
											// the unit's bit flipped, for example status 5 with
											// unit 0 open gives 4, and with unit 1 closed gives 7.
											if (areaDev.type == AndroidHostAreaDev.DEV_SWITCH) {
												int s32Status = areaDev.status;
												int s32subID = areaDev.subid;
												int s32subStatus = areaDev.substatus;
												if (s32subStatus == 1) {
													s32Status &= ~(1 << s32subID);
												} else {
													s32Status |= 1 << s32subID;
												}
												reqCtrlSwitch(areaDev.id, s32Status);
											}
										}
									});
									view.setAdapter(new AreaDevAdapter(listAreaDev));
								}
							}
							// Refreshes the pager after the grids got their adapters; this needs
							// m_adapterViewPager from an earlier area list reply.
							m_adapterViewPager.notifyDataSetChanged();
							break;
						default:
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
							break;
						}
						changeState(ConstantDefined.LOADING_ANIM_DISMISS);
						break;
					// The five one-click commands share one reply path: "Ack" 0 shows success,
					// anything else failure.
					case MsgDefined.JSON_ONE_KEY_ARM:
					case MsgDefined.JSON_ONE_KEY_STAY:
					case MsgDefined.JSON_ONE_KEY_DISARM:
					case MsgDefined.JSON_ONE_KEY_CLEAR:
					case MsgDefined.JSON_ONE_KEY_ALARM:
						if (s32Ack == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						changeState(ConstantDefined.LOADING_ANIM_DISMISS);
						break;
					case MsgDefined.JSON_CMD_GET_DEV_INFO:
						if (s32Ack == 0) {
							// "Wifi" and "Signal" are read only when "Ack" is 0 and set the two
							// title bar icons, which are visible only for the Gsm6C type.
							int s32Wifi = jsonObject.getInt("Wifi");
							int s32Gsm = jsonObject.getInt("Signal");
							/***
							 * wifi_00 x=0
							 * wifi_01 x<25
							 * wifi_02 25<x<=50
							 * wifi_03 50<x<=75
							 * wifi_04 otherwise
							 *
							 */
							if (String.valueOf(s32Wifi).equals("0")) {
								m_ivwifi.setImageResource(R.drawable.wifi_00);
							} else {
								if (s32Wifi < 25) {
									m_ivwifi.setImageResource(R.drawable.wifi_01);
								} else if (25 < s32Wifi && s32Wifi <= 50) {
									m_ivwifi.setImageResource(R.drawable.wifi_02);
								} else if (50 < s32Wifi && s32Wifi <= 75) {
									m_ivwifi.setImageResource(R.drawable.wifi_03);
								} else {
									m_ivwifi.setImageResource(R.drawable.wifi_04);
								}
							}

							/***
							 * sign_0 0
							 * sign_1 0<x<20
							 * sign_2 20<=x<40
							 * sign_3 40<=x<60
							 * sign_4 60<=x<=80
							 * sign_5 otherwise
							 *
							 */
							if (String.valueOf(s32Gsm).equals("0")) {
								m_ivsignal.setImageResource(R.drawable.sign_0);
							} else {
								if (0 < s32Gsm && s32Gsm < 20) {
									m_ivsignal.setImageResource(R.drawable.sign_1);
								} else if (20 <= s32Gsm && s32Gsm < 40) {
									m_ivsignal.setImageResource(R.drawable.sign_2);

								} else if (40 <= s32Gsm && s32Gsm < 60) {
									m_ivsignal.setImageResource(R.drawable.sign_3);
								} else if (60 <= s32Gsm && s32Gsm <= 80) {
									m_ivsignal.setImageResource(R.drawable.sign_4);
								} else {
									m_ivsignal.setImageResource(R.drawable.sign_5);
								}
							}

						}else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Returning false marks the message as not handled by this callback.
			return false;
		}
	});

	/**
	 * Copies the shared fields of a device entry; subid and substatus are left out because the
	 * caller sets them for each switch unit.
	 */
	private void copy(AndroidHostAreaDev areaDevSource, AndroidHostAreaDev areaDevTemp) {
		areaDevTemp.area = areaDevSource.area;
		areaDevTemp.arg = areaDevSource.arg;
		areaDevTemp.battery = areaDevSource.battery;
		areaDevTemp.en = areaDevSource.en;
		areaDevTemp.id = areaDevSource.id;
		areaDevTemp.name = areaDevSource.name;
		areaDevTemp.signal = areaDevSource.signal;
		areaDevTemp.status = areaDevSource.status;
		areaDevTemp.subtype = areaDevSource.subtype;
		areaDevTemp.switchtype = areaDevSource.switchtype;
		areaDevTemp.type = areaDevSource.type;
	}

	/**
	 * Copies the four fields that reqEditArea sends.
	 */
	private void copyArea(AndroidHostAreaInfo areaInfoSource, AndroidHostAreaInfo areaInfoTemp) {
		areaInfoTemp.setNum(areaInfoSource.getNum());
		areaInfoTemp.setName(areaInfoSource.getName());
		areaInfoTemp.setStatus(areaInfoSource.getStatus());
		areaInfoTemp.setType(areaInfoSource.getType());
	}

	/**
	 * Public entry point that reloads the area list, and through its reply the device list as
	 * well.
	 */
	public void updateAlarmState() {
		reqAreaList();
	}

	/**
	 * Public entry point that reloads only the device list, keeping the current areas and pages.
	 */
	public void updateSwitchState() {
		reqAllAreaDevList();
	}

	/**
	 * Shows or closes the shared wait dialog; any other value does nothing.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_dialogWait.show();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_dialogWait.dismiss();
			break;
		}
	}
}
