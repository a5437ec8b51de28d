/*
 * Shows live video from a device's channels next to per-area arm, disarm and stay controls and a
 * paged alarm log for one chosen day. The device's data arrives as the "IT_HMDATA" map, which
 * onCreate reads; onStart builds one video view per channel plus a talkback unless privacy mode is
 * on, and onStop or a screen-off broadcast tears them down. Requests go out through the NetManage
 * singleton, and replies reach m_handler, registered in onResume, which routes them by their last
 * response tag. Alarm-log replies drive a count-then-page fetch, and area-list replies rebuild
 * m_listArea and the selected area's icons. m_handlerUi applies UI changes on the main thread for
 * clicks, broadcasts and the hide timer.
 */
package com.activity.newapp;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.activity.defense.MaPeripheralDevActivity;
import com.activity.defense.MaPeripheralDevMaxActivity;
import com.activity.defense.MaReplayActivity;
import com.activity.defense.MaSettingDvrActivity;
import com.activity.defense.MaSettingIpcActivity;
import com.activity.defense.SettingVideoChannelActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AlarmInfoAdapter;
import com.bean.AreaInfo;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.view.ChangeCircle;
import com.view.PullAbleLoadMoreListView;
import com.view.SlipButton;
import com.view.TalkBack;
import com.view.VideoBaseView;
import com.view.VideoView;
import com.view.VideoViewEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Extends MaBaseVideoActivity, which calls back into the overridden video methods at the end of
 * the class. It also serves as the permission callback for PermissionHelper and as the load-more
 * listener of the alarm log list.
 */
public class MaNewIpcNvrXMLVideoActivity extends MaBaseVideoActivity implements PermissionInterface,
		PullAbleLoadMoreListView.OnLoadListener {
	/**
	 * The two values of m_s32IsOnlyGetTotal. TRUE means the pending alarm query asks only for a
	 * record count; FALSE means it asks for one page of records. The value is sent as
	 * IsOnlyGetTotal, and it is read again when the reply arrives to decide how to use the reply.
	 */
	private final int ONLY_GET_TOTAL_TRUE = 1;
	private final int ONLY_GET_TOTAL_FALSE = 2;

	/**
	 * These messages end a log load on m_handlerUi: SUCCESS shows the new page, SUCCESS_ALL marks
	 * the list as complete, and FAILURE returns the list to its initial state. All three clear
	 * m_bIsLoading. They share the handler with the video codes 1 to 8, so the two sets must not
	 * overlap.
	 */
	private final int CMD_SUCCESS = 100;
	private final int CMD_SUCCESS_ALL = 101;
	private final int CMD_FAILURE = 102;

	/**
	 * Sent as Index1 on every page request, while m_s32Offset goes as Index0. With 25 records the
	 * pages start at 0, 10 and 20.
	 */
	private final int MAX_PER_PAGE_SIZE = 10;

	/**
	 * Codes for m_handlerUi that switch video bar icons and visibility. They can be posted from
	 * timer and broadcast callbacks, and the handler then applies them on the main thread.
	 */
	private final int VIDEO_PLAY_SHOW = 1;
	private final int VIDEO_STOP_SHOW = 2;
	private final int VIDEO_VOICE_OPEN_SHOW = 3;
	private final int VIDEO_VOICE_CLOSE_SHOW = 4;
	private final int VIDEO_CTRL_BAR_HIDDEN = 5;
	private final int VIDEO_CTRL_BAR_SHOW = 6;
	/**
	 * Despite their names, PTZ_START and PTZ_STOP only switch the zoom button icon and
	 * m_bIsOpenZoom. Both the zoom and the PTZ open and close methods send them.
	 */
	private final int VIDEO_PTZ_START = 7;
	private final int VIDEO_PTZ_STOP = 8;

	private ImageButton m_btnVideoAudio;
	private ImageButton m_btnVideoZoom;

	// video bar control
	private Button m_btnVideoStream;
	private ImageButton m_btnStop;

	// data or alarm list
	private HashMap<String, Object> m_hmData;

	// video
	private Context m_context;
	/**
	 * One view per channel, indexed by the channel number that setCh(i) gives each view. The array
	 * is null before createVideoView runs and after destroyVideoView, which is why the click
	 * listener checks it first.
	 */
	private VideoBaseView m_arrayVideoView[];
	/**
	 * Channel count parsed from the map's "Channels" entry. A parsed value of 0 is replaced by 4,
	 * so at least four views are built in that case.
	 */
	private int m_s32Chs;
	/**
	 * Index of the channel that the stream, audio, record, snapshot and PTZ buttons act on. Taps
	 * on a view, m_handlerCh and onDoublePressed all write it, so it must stay below m_s32Chs.
	 */
	private int m_s32ChSelect;
	/**
	 * Time in milliseconds when the current double-tap window opened, as read by onDoublePressed.
	 */
	private long m_tapPressedTime;
	/**
	 * SourceType from the intent map. Any value other than 0 or 1 makes m_bIsGSM true.
	 */
	private int m_s32SourceType;

	// talkback
	private FrameLayout m_flTalkback;
	private SlipButton m_slipDuplex;
	private TalkBack m_talkBack;

	// base info
	private String m_strDevId;
	/**
	 * Passed as IT_TITLE to the settings and replay screens, and returned by getDevName.
	 */
	private String m_strDevAlias;

	// state bool
	private boolean m_bIsLandScape;
	/**
	 * When true, no video or talkback is built, video clicks only show a toast, and the main click
	 * listener returns at once. setDevPrivacy can change it later.
	 */
	private boolean m_bIsPrivacy;
	/**
	 * Tracks whether zoom is on. Only the PTZ_START and PTZ_STOP messages write it, so it changes
	 * once the handler runs rather than when openZoom or closeZoom is called.
	 */
	private boolean m_bIsOpenZoom;
	/**
	 * Set true the first time an area-list reply holds an area not named "System"; nothing shown
	 * resets it. With IPC excluded, it makes the area and scene entries visible in the "more"
	 * dialog.
	 */
	private boolean m_bIsAreas;
	/**
	 * True while the multi-view fragment is shown. changeFragment flips it, and createVideoView
	 * resets it to single view.
	 */
	private boolean m_bIsMultiMode;
	/**
	 * When true, local query times are converted with local2UTC before they are sent.
	 */
	private boolean m_bIsUtcDate;
	/**
	 * Set when a page request goes out and cleared by any of the three CMD_ results, so that
	 * onLoad does not stack a second page request.
	 */
	private boolean m_bIsLoading;
	private boolean m_bIsGSM;
	/**
	 * True when the area-list reply has an SmsMode node under its first entry. Each area then also
	 * copies SmsMode and TelMode.
	 */
	private boolean m_bIsHacSms;
	/**
	 * A device counts as shared when the intent map has a "FromAccount" key. The flag is passed to
	 * the settings screen.
	 */
	private boolean m_bIsShareDev;
	/**
	 * True when the latest area list holds fewer than five areas.
	 */
	private boolean m_bIsAdd;
	/**
	 * True only between createVideoAndTalk and destroyVideoAndTalk. It keeps onStart, onStop and
	 * the screen broadcasts from building or tearing down twice, and the talk touch handler checks
	 * it before using m_talkBack.
	 */
	private boolean m_bIsCreateVideo;
	/**
	 * True between onStart and onStop, so a screen-on broadcast rebuilds video only while the
	 * activity is visible.
	 */
	private boolean m_bIsStarted;

	// state value
	private int m_s32AlarmState;
	/**
	 * Which kind of alarm query was sent last, using the ONLY_GET_TOTAL values. The reply handler
	 * reads it when the reply arrives, not when the request was sent.
	 */
	private int m_s32IsOnlyGetTotal;
	/**
	 * Index into m_listArea of the area the arm buttons act on and whose status the icons show.
	 * The area-list reply resets it to 0 when the list shrinks below it.
	 */
	private int m_s32AreaSelect;
	/**
	 * State the icons switch to after an arm click. It uses SIA numbering (0 arm, 1 disarm, 2
	 * stay) for SIA devices and TapDefined STATUS values otherwise, matching the two branches of
	 * setDefenseStatus.
	 */
	private int m_s32AlarmStateTemp;
	/**
	 * Number of alarm records loaded so far, and the next Index0. After each page it is set to the
	 * list size, so loading 10 and then 7 gives offset 17.
	 */
	private int m_s32Offset;
	/**
	 * Total record count from the count reply. onLoad stops once m_s32Offset reaches it, while 0
	 * means that no count is known or there are no records.
	 */
	private int m_s32Total;
	/**
	 * Query window in local "yyyy-MM-dd HH:mm:ss" text. It starts as today and is set by the date
	 * search to the picked day and the start of the next day; the date label shows its date part.
	 */
	private String m_strStartTime;
	private String m_strEndTime;
	/**
	 * Device type parsed from "DevType". DeviceUtil checks on it choose between the SIA and
	 * TapDefined arm protocols, and between the IPC and DVR settings and peripheral screens.
	 */
	private long m_s64DevType;

	// layout view
	private View m_viewZoom;
	/**
	 * Video control bar. VIDEO_CTRL_BAR_SHOW makes it visible and the HiddenTask hides it again
	 * after 5 seconds.
	 */
	private LinearLayout m_layoutVideoCtrl;
	private LinearLayout m_titleBar;

	private ImageView m_ivArm;
	private ImageView m_ivDisarm;
	private ImageView m_ivHome;

	/**
	 * Anchor view for the "more" popup.
	 */
	private LinearLayout m_lymore;

	private TextView m_tvArea;
	private TextView m_tvVideo;
	private TextView m_tvVideoStream;
	private TextView m_tvRecord;
	private TextView m_tvLog;
	private TextView m_tvMore;
	private TextView m_tvScreen;
	private TextView m_tvDate;
	private TextView m_tvCh;
	private FrameLayout m_lyVoice;

	// log
	private List<HashMap<String, Object>> m_listAlarmInfo;
	/**
	 * Load-more list backed by m_listAlarmInfo through m_alarmInfoAdapter. Its state moves between
	 * INIT, FINISH and FINISH_ALL.
	 */
	private PullAbleLoadMoreListView m_lvList;
	private AlarmInfoAdapter m_alarmInfoAdapter;

	private DatePicker m_datePicker;
	private View m_lyAlarmSelect;
	private Dialog m_AlarSelectDialog;

	/**
	 * Areas that the arm buttons can target. A SIA device fills this list from the AreaList reply;
	 * any other device gets one local entry for area 0 in onCreate.
	 */
	private ArrayList<AreaInfo> m_listArea;
	/**
	 * Holds whichever of the "more" or area-picker dialogs was shown last. The dialog entries
	 * dismiss it before starting another screen.
	 */
	private Dialog m_dialog;
	private TextView m_tvAreaSetting;
	private TextView m_tvPeriAdd;
	private TextView m_tvPeriCtrl;
	private TextView m_tvSceneSetting;
	private TextView m_tvCleanArm;

	// wake clock
	private PowerManager.WakeLock m_wakeLock;

	/**
	 * Requests the storage and audio permissions named in getPermissions. Its result handling
	 * comes first in onRequestPermissionsResult.
	 */
	private PermissionHelper m_permissionHelper;
	/**
	 * Created in registerReceiver and unregistered in onDestroy.
	 */
	private ReceiveBroadCast m_receiveBroadCast;

	// fragment
	private MaRealMultiFragment m_realMultiFragment;
	/**
	 * A new instance of both fragments is made on each createVideoView. Only the single-view
	 * fragment receives the zoom and PTZ calls.
	 */
	private MaRealSingleFragment m_realSingleFragment;

	/**
	 * Reads the device map, binds views and listeners, sends the first alarm count request and
	 * sets up the areas. Video and talkback are built later, in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_ipc_video_new);

		setBackButton();

		Window window = getWindow();
		// From API 23 on, the layout extends under the status bar, which takes the st_gray color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int uiOptions = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			window.getDecorView().setSystemUiVisibility(uiOptions);
			window.setStatusBarColor(getResources().getColor(R.color.st_gray));
		}

		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Servers above version 1002 expect UTC query times.
		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
		m_strStartTime = DateUtil.getTodayStartTime();
		m_strEndTime = DateUtil.getTodayEndTime();

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Keeps the screen bright while the video is shown. onResume acquires the lock and onPause
		// releases it.
		m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				getClass().getSimpleName());

		m_context = MaApplication.getContext();

		// The map must hold "AlarmState" as a numeric string, because Integer.parseInt on a
		// missing or non-numeric value throws while onCreate is still running. The other keys read
		// below fall back through the XmlDevice parsers or are only compared.
		m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
		m_listArea = new ArrayList<>();
		m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
		m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
		m_tvDate = (TextView) findViewById(R.id.tv_data);
		// Must come after m_tvDate is found, because the request writes the date label.
		regGetTotalAlarmInfo();

		m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);

		m_ivArm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_arm, m_onClickListenerArm);
		m_ivDisarm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_disarm, m_onClickListenerArm);
		m_ivHome = (ImageView) ViewUtil.setViewListener(this, R.id.iv_home, m_onClickListenerArm);

		ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
		m_btnStop = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_stop, m_onClickListener);
		m_btnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_audio, m_onClickListener);
		m_btnVideoZoom = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_zoom, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_talk, m_onClickListener);

		m_tvRecord = (TextView) ViewUtil.setViewListener(this, R.id.tv_record, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.tv_video_playback, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ly_data, m_onClickListener);
		m_tvVideoStream = (TextView) ViewUtil.setViewListener(this, R.id.tv_video_stream, m_onClickListener);
		m_tvMore = (TextView) ViewUtil.setViewListener(this, R.id.tv_more, m_onClickListener);
		m_tvScreen = (TextView) ViewUtil.setViewListener(this, R.id.tv_screenshot, m_onClickListener);
		m_tvArea = (TextView) ViewUtil.setViewListener(this, R.id.tv_area, m_onClickListener);
		m_tvVideo = (TextView) ViewUtil.setViewListener(this, R.id.tv_video, m_onClickListener);
		m_tvLog = (TextView) ViewUtil.setViewListener(this, R.id.tv_select_log, m_onClickListener);
		m_tvCh = (TextView) ViewUtil.setViewListener(this, R.id.tv_video_ch, m_onClickListener);

		m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_ptz_top, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_ptz_bottom, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_ptz_left, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_ptz_right, m_onClickListener);

		ViewUtil.setViewListener(this, R.id.btn_full_screen, m_onClickListener);
		m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);

		m_viewZoom = findViewById(R.id.view_zoom);

		m_lyVoice = (FrameLayout) findViewById(R.id.ly_voice);

		m_lymore = (LinearLayout) findViewById(R.id.ly_more);

		// Privacy is on only when the "Privacy" value is exactly "1".
		m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));

		m_s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
		if (m_s32Chs == 0)
			m_s32Chs = 4;

		m_strDevId = (String) m_hmData.get("DevId");
		m_strDevAlias = (String) m_hmData.get("DevAlias");

		m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));
		// Example: a SourceType of 2 gives m_bIsGSM true, while 0 or 1 give false.
		m_bIsGSM = m_s32SourceType != 0 && m_s32SourceType != 1;

		m_s64DevType = XmlDevice.changeStrToS64((String) m_hmData.get("DevType"));

		m_bIsShareDev = m_hmData.containsKey("FromAccount");

		// The intent's state goes through getXmlClientStatus, so setDefenseStatus receives a 0 to
		// 3 value.
		setDefenseStatus(getXmlClientStatus(Integer.parseInt((String) m_hmData.get("AlarmState"))));
		// Sets the device id on the NetManage singleton for the requests this screen sends.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		registerReceiver();

		// For SIA devices the area list is requested and filled in by the AreaList reply. For
		// other devices a single local area numbered 0 is added, and its status comes from
		// m_s32AlarmState.
		if (DeviceUtil.checkIsSia(m_s64DevType)) {
			reqAreaList();
		} else {
			AreaInfo areaInfo = new AreaInfo();
			areaInfo.setAreaNo(0);
			areaInfo.setType(1);
			areaInfo.setName(m_context.getString(R.string.setting_area));
			areaInfo.setAlarmStatus(m_s32AlarmState);
			m_listArea.add(areaInfo);
		}

		LinearLayout layoutTalkback = (LinearLayout) findViewById(R.id.layout_talkback);
		final ChangeCircle chTalk = (ChangeCircle) findViewById(R.id.ch_talk);
		// Press-to-talk, active only in half-duplex mode; with the duplex switch on, touches pass
		// through untouched. Pressing mutes via setSilent(true) and starts the ring animation, and
		// release undoes both. Every path returns false, so the layout's other touch handling
		// still runs.
		layoutTalkback.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (m_slipDuplex.isSelect()) {
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (m_bIsCreateVideo){
						m_talkBack.setSilent(true);
						chTalk.start();
					}
				}
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP: {
					if (m_bIsCreateVideo) {
						m_talkBack.setSilent(false);
						chTalk.stop();
					}
				}
					break;
				case MotionEvent.ACTION_CANCEL: {
					if (m_bIsCreateVideo) {
						chTalk.stop();
					}
				}
					break;
				}
				return false;
			}
		});

		m_slipDuplex.setSelect(false);
		// The duplex switch passes its state straight to the talkback. closeTalkBackView turns it
		// back off.
		m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(View v, boolean checkState) {
				m_talkBack.setFullDuplex(checkState);
			}
		});

		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);

		m_listAlarmInfo = new ArrayList<>();
		m_alarmInfoAdapter = new AlarmInfoAdapter(m_context, m_listAlarmInfo);
		m_lvList.setAdapter(m_alarmInfoAdapter);
		// This activity's onLoad runs when the user pulls for more records.
		m_lvList.setOnLoadListener(this);
		
		m_permissionHelper = new PermissionHelper(this, this);
		// Permission outcomes are ignored, because both callbacks below are empty.
		m_permissionHelper.requestPermissions();

		if(m_s32Chs > 1){
			findViewById(R.id.ly_video_ch).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ly_video_ch).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 belongs to the area settings screen, and a successful return reloads
		// the area list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 100:
					reqAreaList();
					break;
			}
		}
	}

	/**
	 * Starts a fresh log query for the current date window. Paging and the list are cleared before
	 * the count request goes out, so the first page reply appends to an empty list and not to the
	 * previous day's records.
	 */
	private void updateData() {
		m_s32Total = 0;
		m_s32Offset = 0;
		m_lvList.setVisibility(View.INVISIBLE);
		m_listAlarmInfo.clear();
		m_lvList.changeState(PullAbleLoadMoreListView.INIT);
		regGetTotalAlarmInfo();
	}

	/**
	 * Fetches the next page only when no page is in flight and the count reply has already
	 * switched the mode to FALSE. Example: with a total of 25 and pages of 10, 10 and 5, the
	 * offset reaches 25 and the next pull just marks the list complete.
	 */
	@Override
	public void onLoad(PullAbleLoadMoreListView pullableListView) {
		if (m_bIsLoading) {
			return;
		}

		if (m_s32IsOnlyGetTotal != ONLY_GET_TOTAL_FALSE) {
			return;
		}

		if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
			m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
			return;
		}

		regGetAlarmInfo();
	}

	/**
	 * Stores the state in client numbering without repainting the icons.
	 */
	public void setAlarmState(int s32AlarmState) {
		m_s32AlarmState = getXmlClientStatus(s32AlarmState);
	}

	/**
	 * Also reloads the area list, whose reply repaints the area label and icons.
	 */
	public void setAlarmStateView(int s32AlarmState) {
		m_s32AlarmState = getXmlClientStatus(s32AlarmState);
		reqAreaList();
	}

	// 注册接收广播，用来控制播放
	private void registerReceiver() {
		// Listens for the video views' play broadcasts and for screen on and off.
		m_receiveBroadCast = new ReceiveBroadCast();
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[] { VideoBaseView.BROADCAST_FLAG,
				Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON }, m_receiveBroadCast);
	}

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			// Screen on and off rebuild and tear down video only outside privacy mode, screen on
			// only while the activity is started, and m_bIsCreateVideo prevents doing either twice.
			if (Intent.ACTION_SCREEN_ON.equals(strAction)) {
				if (m_bIsStarted && !m_bIsCreateVideo) {
					if (!m_bIsPrivacy) {
						createVideoAndTalk();
					}
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(strAction)) {
				if (m_bIsCreateVideo) {
					if (!m_bIsPrivacy) {
						destroyVideoAndTalk();
					}
				}
			} else if (VideoBaseView.BROADCAST_FLAG.equals(strAction)) {
				// A missing DATA_VIDEO_PLAY extra counts as stopped.
				boolean bIsVideoPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
				if (bIsVideoPlay) {
					m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
				} else {
					m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
				}
			}
		}
	}

	/**
	 * The flag is set only after both parts exist, so the touch handler and the broadcasts never
	 * see it true with a null talkback.
	 */
	private void createVideoAndTalk(){
		createVideoView();
		createTalkBack();
		m_bIsCreateVideo = true;
	}

	private void destroyVideoAndTalk(){
		destroyVideoView();
		destroyTalkBack();
		m_bIsCreateVideo = false;
	}

	/**
	 * Builds the talkback with the registration server address and port, the account and the
	 * device id. It starts playing at once only when the talk panel is already open, for example
	 * on a screen-on rebuild.
	 */
	private void createTalkBack() {
		m_talkBack = new TalkBack(5);
		StructNetInfo netInfo = new StructNetInfo();
		netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
		netInfo.setPort(SharedPreferencesUtil.getRegPort());
		netInfo.setName(MaApplication.getAccount());
		netInfo.setId(m_strDevId);
		m_talkBack.setNetInfo(netInfo);
		if (m_flTalkback.getVisibility() == View.VISIBLE) {
			m_talkBack.play();
		}
	}

	/**
	 * Closes the panel first so its views and the duplex switch are reset, then stops, destroys
	 * and nulls the talkback so that later null checks skip it.
	 */
	private void destroyTalkBack() {
		if (m_flTalkback.getVisibility() == View.VISIBLE) {
			closeTalkBackView();
		}
		if (m_talkBack != null) {
			m_talkBack.stop();
			m_talkBack.destroy();
			m_talkBack = null;
		}
	}

	// 关闭对讲
	private void closeTalkBackView() {
		// Hides the talk panel, shows the video selection again and resets the duplex switch to
		// half duplex for the next opening.
		m_flTalkback.setVisibility(View.GONE);

        findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);

        m_slipDuplex.setSelect(false);
	}

	// 双击检测
	private boolean onDoublePressed(int s32Num) {
		// Returns true for a second tap on the same channel within 500 ms of the tap that opened
		// the window. A tap after 500 ms opens a new window and records its channel. Example: taps
		// on channel 2 at 1000 and 1300 ms give true, while a tap at 1600 ms opens a new window. A
		// detected double tap leaves the window time unchanged.
		boolean bIsDoublePress = false;
		if (System.currentTimeMillis() > m_tapPressedTime + 500) {
			m_tapPressedTime = System.currentTimeMillis();
			m_s32ChSelect = s32Num;
		} else {
			if (System.currentTimeMillis() <= m_tapPressedTime + 800) {
				if (m_s32ChSelect == s32Num) {
					bIsDoublePress = true;
				}
			}
		}
		return bIsDoublePress;
	}

	/**
	 * 创建realview
	 */
	private void createVideoView() {
		// The connection mode stored for the device picks the view class for every channel: 0x2d
		// gives VideoViewEx, and any other value gives VideoView.
		m_arrayVideoView = new VideoBaseView[m_s32Chs];
		m_realSingleFragment = new MaRealSingleFragment();
		m_realMultiFragment = new MaRealMultiFragment();
		for (int i = 0; i < m_s32Chs; i++) {
			if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 0x2d) {
				m_arrayVideoView[i] = new VideoViewEx(this);
			} else {
				m_arrayVideoView[i] = new VideoView(this);
			}

			m_arrayVideoView[i].setBgResource(R.drawable.st_video_bg);

			StructNetInfo structNetInfo = new StructNetInfo();
			structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
			structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
			structNetInfo.setName(MaApplication.getAccount());
			// When the app has P2P and the device has a P2pId, the device is registered with
			// NetManageAll using its password, and each view gets the DID and the NetManageAll
			// manager.
			String DID = (String) m_hmData.get("P2pId");
			if (SharedPreferencesUtil.isHaveP2p()) {
				if (!TextUtils.isEmpty(DID)) {
					NetManageAll.getSingleton().addDevice(DID, (String) m_hmData.get("P2pUserPwd"));
					structNetInfo.setDid(DID);	
				}
			}
			structNetInfo.setType(SharedPreferencesUtil.getConnectionMode(m_strDevId));
			structNetInfo.setId(m_strDevId);
			structNetInfo.setCh(i);
			m_arrayVideoView[i].setNetInfo(structNetInfo);
			m_arrayVideoView[i].setNetManage(NetManage.getSingleton().getManage());
			if (SharedPreferencesUtil.isHaveP2p()) {
				if (!TextUtils.isEmpty(DID)) {
					m_arrayVideoView[i].setNetManageAll(NetManageAll.getSingleton().getManageAll());
				}
			}
			// Taps are ignored in privacy mode. A double tap switches between single and multi
			// view, but only with more than one channel. A single tap selects the channel, plays
			// it or highlights it, and shows the control bar.
			m_arrayVideoView[i].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
				@Override
				public void setOnClick(int s32ActionMode, int s32Num) {
					if (m_bIsPrivacy) {
						return;
					}
					if (s32ActionMode == VideoBaseView.CMD_PLAY_CLICK) {
						if (onDoublePressed(s32Num) && m_arrayVideoView.length > 1) {
							changeFragment();
						} else {
							if (m_bIsMultiMode) {
								m_realMultiFragment.setSelect(s32Num);
							} else {
								m_realSingleFragment.playRealView(s32Num);
							}
							m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
							m_s32ChSelect = s32Num;
						}
					}
				}
			}, i);
		}
		// Only the single-view fragment gets the views here; the multi-view one gets them when
		// changeFragment switches to it.
		m_realSingleFragment.setReal(m_arrayVideoView);

		// Resets the audio icon, control bar and zoom state for the new views.
		m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
		closeZoom();
		// commitAllowingStateLoss lets the replace go through even after the activity state has
		// been saved, as can happen when a screen broadcast triggers this.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();

		m_bIsMultiMode = false;
		// Copies the current orientation so that the full-screen button and back key choose the
		// right direction.
		m_bIsLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;	
	}

	/**
	 * 销毁realview
	 */
	private void destroyVideoView() {
		// Stops any playing view before destroying it. The array is then set to null, which makes
		// the click listener ignore input until the next createVideoView.
		if (m_s32Chs > 0 && m_arrayVideoView != null) {
			for (int i = 0; i < m_s32Chs; i++) {
				if (m_arrayVideoView[i] != null) {
					if (m_arrayVideoView[i].isPlay()) {
						m_arrayVideoView[i].stopPlayReal();
					}
					m_arrayVideoView[i].destroy();
					m_arrayVideoView[i] = null;
				}
			}
			m_arrayVideoView = null;
		}
	}

	// 声音开关
	@Override
	public void ctrlAudio(boolean isOpenAudio) {
		// The argument is the current audio state, so true turns audio off and false turns it on,
		// each followed by the matching icon. It acts on the selected channel only.
		if (isOpenAudio) {
			m_arrayVideoView[m_s32ChSelect].closeAudio();
			m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		} else {
			m_arrayVideoView[m_s32ChSelect].openAudio();
			m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
		}
	}

	// 单画面与多画面切换
	private void changeFragment() {
		// Going to single view restores the zoom controls and shows the selected channel's page.
		// Going to multi view hides zoom and turns it off, stops the views through setStop, and
		// highlights the selected channel. The flag flips only after the switch.
		if (m_bIsMultiMode) {
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
			m_btnVideoZoom.setVisibility(View.VISIBLE);
			m_viewZoom.setVisibility(View.VISIBLE);
			m_realSingleFragment.setReal(m_arrayVideoView);
			m_realSingleFragment.setCurrentPage(m_s32ChSelect);
		} else {
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realMultiFragment).commitAllowingStateLoss();
			m_btnVideoZoom.setVisibility(View.GONE);
			m_viewZoom.setVisibility(View.GONE);
			if (m_bIsOpenZoom) {
				closeZoom();
			}
			m_realMultiFragment.setReal(m_arrayVideoView);
			m_realMultiFragment.setStop();
			m_realMultiFragment.setSelect(m_s32ChSelect);
		}
		m_bIsMultiMode = !m_bIsMultiMode;
	}

	// 清晰度点击事件
	private void changeVideoStream() {
		// Toggles the selected channel's stream: from LD it restarts with startRealPlayMain
		// labelled "standard", and otherwise with startRealPlay labelled "smooth". The audio icon
		// is reset to off after the restart.
		if (m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == VideoBaseView.CMD_VIDEO_STREAM_LD) {
			m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
			m_tvVideoStream.setText(R.string.video_standard);
			m_btnVideoStream.setText(R.string.video_standard);
		} else {
			m_arrayVideoView[m_s32ChSelect].startRealPlay();
			m_tvVideoStream.setText(R.string.video_smooth);
			m_btnVideoStream.setText(R.string.video_smooth);
		}
		m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
	}

	// 关闭变倍
	private void closeZoom() {
		// Turns off the zoom control, then lets the handler reset the zoom icon and m_bIsOpenZoom.
		m_realSingleFragment.setZoomCtrl(false);
		m_realSingleFragment.setZoomCtrlEn(false);
		m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
	}

	// 打开变倍
	private void openZoom() {
		// Mirror of closeZoom, setting the zoom icon on and m_bIsOpenZoom to true through the
		// handler.
		m_realSingleFragment.setZoomCtrl(true);
		m_realSingleFragment.setZoomCtrlEn(true);
		m_handlerUi.sendEmptyMessage(VIDEO_PTZ_START);
	}

	// 发送报警列表请求(获取总数，以获得更多查询请求)
	private void regGetTotalAlarmInfo() {

		// The label shows the part before the space, the yyyy-MM-dd date of the start time.
		m_tvDate.setText(m_strStartTime.split(" ")[0]);
		// Set before the task starts, because the background thread reads this field when it
		// builds the request. The reply handler then treats the answer as a count.
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
		// The XML body is built on a pool thread and sent from onPostExecute on the main thread.
		// AlarmState -1 and AlarmType 0 are sent unchanged, and this count request carries no
		// DevId.
		new AsyncTask<Integer, Void, byte[]>() {

			@Override
			protected byte[] doInBackground(Integer... params) {
				HashMap<String, String> hmReq = new HashMap<String, String>();
				hmReq.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));

				hmReq.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				hmReq.put("AlarmState", XmlDevice.setS32Value(-1));
				hmReq.put("AlarmType", XmlDevice.setS32Value(0));
				hmReq.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
				hmReq.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
				byte[] body = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmReq);
				return body;
			}

			@Override
			protected void onPostExecute(byte[] body) {
				super.onPostExecute(body);
				NetManage.getSingleton().reqTap(body, TapDefined.CMD_QUERY_ALARM_INFO);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// 查看更多
	private void regGetAlarmInfo() {
		// Marks a page as in flight and switches the reply mode to FALSE before the body is built.
		m_bIsLoading = true;
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
		new AsyncTask<Integer, Void, byte[]>() {

			@Override
			protected byte[] doInBackground(Integer... params) {
				HashMap<String, String> hmReq = new HashMap<String, String>();
				hmReq.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));

				hmReq.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				hmReq.put("AlarmState", XmlDevice.setS32Value(-1));
				hmReq.put("AlarmType", XmlDevice.setS32Value(0));
				hmReq.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
				hmReq.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
				hmReq.put("DevId", XmlDevice.setStrValue(m_strDevId));
				// Index0 is the first record wanted and Index1 the page size. Example: an offset
				// of 20 asks for records starting at 20, up to 10 of them.
				hmReq.put("Index0", XmlDevice.setS32Value(m_s32Offset));
				hmReq.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));

				return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmReq);
			}

			@Override
			protected void onPostExecute(byte[] body) {
				super.onPostExecute(body);
				NetManage.getSingleton().reqTap(body, TapDefined.CMD_QUERY_ALARM_INFO);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void reqAreaList() {
		// Always asks from offset 0. The reply comes back to m_handler tagged "AreaList".
		HashMap<String, String> para = new HashMap<>();
		para.put("Offset", XmlDevice.setS32Value(0));
		byte[] body = XmlDevice.setSimplePara(m_strDevId, "Home", "AreaList", para, new String[] { "Total", "Ln", "Offset" });
		NetManage.getSingleton().reqTap(body, MsgDefined.CMD_CMS_SMART_CMD);
	}


	private void checkNewIpc(boolean isClose) {
		// Sends a WifiSuitSearch command with Mode 0 and Status 0 when isClose is true, otherwise
		// Status 1.
		HashMap<String, String> para = new HashMap<>();
		para.put("DevId", XmlDevice.setStrValue(m_strDevId));
		para.put("Mode", XmlDevice.setTypValue(0));
		para.put("Status", XmlDevice.setTypValue(isClose ? 0 : 1));
		byte[] body = XmlDevice.setSimplePara("Client", "WifiSuitSearch", para);
		NetManage.getSingleton().reqTap(body, MsgDefined.CMD_CMS_SMART_CMD);
	}


	private void showMore() {
		// The anchor's screen position is written into arr.
		int []arr = new int[2];
		m_lymore.getLocationOnScreen(arr);
		m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
		View view = View.inflate(this, R.layout.dialog_more_setting_peripheral, null);
		m_tvAreaSetting = (TextView) view.findViewById(R.id.tv_area_setting);
		m_tvPeriCtrl = (TextView) view.findViewById(R.id.tv_peri_ctrl);
		// The peripheral-control entry is always hidden in this dialog.
		m_tvPeriCtrl.setVisibility(View.GONE);
		m_tvPeriAdd = (TextView) view.findViewById(R.id.tv_peri_add);
		m_tvPeriAdd.setText(R.string.peripheral_device_new);
		m_tvSceneSetting = (TextView) view.findViewById(R.id.tv_scene_setting);
		m_tvCleanArm = (TextView) view.findViewById(R.id.tv_clean_arm);

		// Area and scene settings appear only after a real area was loaded, and never for IPC
		// devices.
		if(m_bIsAreas && !DeviceUtil.checkIsIpc(m_s64DevType)) {
			m_tvAreaSetting.setVisibility(View.VISIBLE);
			m_tvSceneSetting.setVisibility(View.VISIBLE);
		}else{
			m_tvAreaSetting.setVisibility(View.GONE);
			m_tvSceneSetting.setVisibility(View.GONE);
		}
		m_dialog.setContentView(view);
		Window mWindow = m_dialog.getWindow();
		// The popup sits at the bottom right, 30 px in from the edge, 200 dp wide, with a
		// transparent background.
		mWindow.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.x = 30;
		lp.width = ViewUtil.dp2px(200);
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mWindow.setAttributes(lp);
		mWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		m_tvAreaSetting.setOnClickListener(m_onClickListener);
		m_tvPeriCtrl.setOnClickListener(m_onClickListener);
		m_tvPeriAdd.setOnClickListener(m_onClickListener);
		m_tvSceneSetting.setOnClickListener(m_onClickListener);
		// Clean-arm goes to the arm listener and not to the general click listener.
		m_tvCleanArm.setOnClickListener(m_onClickListenerArm);

		m_dialog.show();
	}


	private void ShowSelectAlarmLog() {
		// Bottom date dialog for choosing the log day. Its close, clean and search clicks pass
		// through m_onClickListener, which ignores them while no video views exist or privacy is
		// on.
		m_lyAlarmSelect = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_select_data, null);
		m_datePicker = (DatePicker) m_lyAlarmSelect.findViewById(R.id.datepicker);
		// This walks the platform DatePicker's spinner layout, where the NumberPickers sit two
		// levels down, and gives each picker 5 px side margins. Views that are not NumberPickers
		// are skipped.
		LinearLayout llFirst = (LinearLayout) m_datePicker.getChildAt(0);
		LinearLayout llSecond = (LinearLayout) llFirst.getChildAt(0);
		for (int j = 0; j < llSecond.getChildCount(); j++) {
			View npvChild = llSecond.getChildAt(j);
			if (!(npvChild instanceof NumberPicker)) {
				continue;
			}
			NumberPicker npv = (NumberPicker) llSecond.getChildAt(j);
			ViewGroup.LayoutParams layoutParams = npv.getLayoutParams();
			ViewGroup.MarginLayoutParams mlp;
			if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
				mlp = (ViewGroup.MarginLayoutParams) layoutParams;
			} else {
				mlp = new ViewGroup.MarginLayoutParams(layoutParams);
			}

			mlp.setMargins(5, 0, 5, 0);

			npv.setLayoutParams(mlp);
		}
		m_AlarSelectDialog = new Dialog(this, R.style.myAlarmDialog);
		m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
		m_AlarSelectDialog.show();
		m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		WindowManager.LayoutParams lp = m_AlarSelectDialog.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		m_AlarSelectDialog.getWindow().setAttributes(lp);

		ImageView ivClose = (ImageView) m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
		TextView tvClean = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
		TextView tvSearch = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_search);
		ivClose.setOnClickListener(m_onClickListener);
		tvClean.setOnClickListener(m_onClickListener);
		tvSearch.setOnClickListener(m_onClickListener);
	}

	private void showAreaName() {
		// Lists the area names in m_listArea order, so a clicked position indexes m_listArea
		// directly.
		ArrayList<String> listName = new ArrayList<>();
		for(int i = 0; i < m_listArea.size(); i++) {
			listName.add(m_listArea.get(i).getName());
		}
		m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
		AdapterDialogList adapter = new AdapterDialogList(m_context, listName, 1);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_list_new, null);
		m_dialog.setContentView(view);
		ListView lvList = (ListView) view.findViewById(R.id.listview);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		view.findViewById(R.id.view).setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.select_area_new);
		tvTitle.setVisibility(View.VISIBLE);
		lvList.setAdapter(adapter);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking an area selects it for the arm buttons and repaints the icons from that
				// area's own status.
				m_s32AreaSelect = position;
				setDefenseStatus(m_listArea.get(m_s32AreaSelect).getAlarmStatus());
				m_tvArea.setText(m_listArea.get(m_s32AreaSelect).getName());
				m_dialog.dismiss();
			}
			
		});

		Window mWindow = m_dialog.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.width = ViewUtil.dp2px(250);
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mWindow.setAttributes(lp);
		mWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

		m_dialog.show();
	}

	/**
	 * Highlights one of the arm, stay and disarm icons. SIA devices use 0 arm, 1 disarm and 2
	 * stay, while others use the TapDefined STATUS constants. Any other value, such as 3 or -1,
	 * leaves all three unhighlighted.
	 */
	private void setDefenseStatus(int s32Status) {
		if (DeviceUtil.checkIsSia(m_s64DevType)) {
			switch (s32Status) {
				case 0:
					m_ivArm.setImageResource(R.drawable.st_arm_green);
					m_ivHome.setImageResource(R.drawable.st_home);
					m_ivDisarm.setImageResource(R.drawable.st_disarm);
					break;
				case 1:
					m_ivArm.setImageResource(R.drawable.st_arm);
					m_ivHome.setImageResource(R.drawable.st_home);
					m_ivDisarm.setImageResource(R.drawable.st_disarm_green);
					break;
				case 2:
					m_ivArm.setImageResource(R.drawable.st_arm);
					m_ivHome.setImageResource(R.drawable.st_home_green);
					m_ivDisarm.setImageResource(R.drawable.st_disarm);
					break;
				default:
					m_ivArm.setImageResource(R.drawable.st_arm);
					m_ivHome.setImageResource(R.drawable.st_home);
					m_ivDisarm.setImageResource(R.drawable.st_disarm);
					break;
			}
		} else {
			switch (s32Status) {
				case TapDefined.STATUS_DISARM:
					m_ivArm.setImageResource(R.drawable.st_arm);
					m_ivHome.setImageResource(R.drawable.st_home);
					m_ivDisarm.setImageResource(R.drawable.st_disarm_green);
					break;
				case TapDefined.STATUS_STAY:
					m_ivArm.setImageResource(R.drawable.st_arm);
					m_ivHome.setImageResource(R.drawable.st_home_green);
					m_ivDisarm.setImageResource(R.drawable.st_disarm);
					break;
				case TapDefined.STATUS_ARM:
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
	}

	// 关闭云台
	private void closePtz() {
		// Turns off the PTZ control and sends the same stop message as closeZoom, so the zoom icon
		// and flag are reset too.
		m_realSingleFragment.setPtzCtrl(false);
		m_realSingleFragment.setPtzCtrlEn(false);
		m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
	}

	// 打开云台
	private void openPtz() {
		// Turns on PTZ and marks zoom as on through the handler, just as openZoom does.
		m_realSingleFragment.setPtzCtrl(true);
		m_realSingleFragment.setPtzCtrlEn(true);
		m_handlerUi.sendEmptyMessage(VIDEO_PTZ_START);
	}

	/**
	 * message.what carries a channel index that becomes the selected channel. In single view,
	 * switching pages also turns off PTZ and zoom; both modes then reset the audio icon and show
	 * the play icon.
	 */
	private Handler m_handlerCh = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			m_s32ChSelect = message.what;
			if (m_bIsMultiMode) {
				m_realMultiFragment.setSelect(m_s32ChSelect);
			} else {
				m_realSingleFragment.setCurrentPage(m_s32ChSelect);
				closePtz();
				closeZoom();
			}
			m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
			m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
			return false;
		}
	});

	/**
	 * All view changes requested from timers, broadcasts and async code end up here on the main
	 * thread. Returning false leaves each message marked as not consumed.
	 */
	private Handler m_handlerUi = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Besides the play icon, this also refreshes the alarm list; the loading state ends
			// only with the list's own replies.
			case VIDEO_PLAY_SHOW: {
				m_alarmInfoAdapter.notifyDataSetChanged();
				m_lvList.setVisibility(View.VISIBLE);
				m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
				m_btnStop.setImageResource(R.drawable.st_video_play_on);
			}
				break;
			// Only the play button icon changes here.
			case VIDEO_STOP_SHOW:
				m_btnStop.setImageResource(R.drawable.st_video_play_off);
				break;
			// The open-audio state shows the audio_off drawable, and the reverse holds for closed.
			case VIDEO_VOICE_OPEN_SHOW:
				m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_off);
				break;
			case VIDEO_VOICE_CLOSE_SHOW:
				m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_on);
				break;
			// Posted by createVideoView and by HiddenTask once the 5-second timeout ends.
			case VIDEO_CTRL_BAR_HIDDEN:
				m_layoutVideoCtrl.setVisibility(View.GONE);
				break;
			// Ignored in privacy mode. Otherwise it shows the bar, syncs the play, audio and
			// stream labels to the selected view, hides the zoom button in multi view, and
			// restarts the 5-second hide timer. It needs m_arrayVideoView to exist.
			case VIDEO_CTRL_BAR_SHOW: {
				if (m_bIsPrivacy) {
					return false;
				}
				m_layoutVideoCtrl.setVisibility(View.VISIBLE);
				m_btnStop
						.setImageResource(m_arrayVideoView[m_s32ChSelect].isPlay() ? R.drawable.st_video_play_on : R.drawable.st_video_play_off);
				m_btnVideoAudio
						.setImageResource(m_arrayVideoView[m_s32ChSelect].isAudio() ? R.drawable.st_video_audio_off : R.drawable.st_video_audio_on);
				m_tvVideoStream
						.setText(m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == VideoBaseView.CMD_VIDEO_STREAM_LD ? R.string.video_smooth : R.string.video_standard);
				m_btnVideoZoom.setVisibility(m_bIsMultiMode ? View.GONE : View.VISIBLE);
				setHiddenTime(5000);
			}
				break;
			case VIDEO_PTZ_START:
				m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_on);
				m_bIsOpenZoom = true;
				break;
			case VIDEO_PTZ_STOP:
				m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_off);
				m_bIsOpenZoom = false;
				break;
			// Shows the newly appended page and lets another load start.
			case CMD_SUCCESS:
				m_alarmInfoAdapter.notifyDataSetChanged();
				m_lvList.setVisibility(View.VISIBLE);
				m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
				m_bIsLoading = false;
				break;
			// Puts the list back to INIT so that pulling again retries.
			case CMD_FAILURE:
				m_lvList.changeState(PullAbleLoadMoreListView.INIT);
				m_bIsLoading = false;
				break;
			// Marks the list as complete, so the list shows that no more records follow.
			case CMD_SUCCESS_ALL:
				m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
				m_lvList.setVisibility(View.VISIBLE);
				m_bIsLoading = false;
				break;
			}
			return false;
		}
	});

	/**
	 * Receives XML replies once onResume has registered it with NetManage. The last label of the
	 * reply names the command, and each command has its own branch; unknown commands are ignored.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML: {

				StructDocument sd = (StructDocument) msg.obj;
				final Document doc = sd.getDocument();
				final String []strResponseTags = sd.getArrayLabels();
				String markId = strResponseTags[strResponseTags.length - 1];

				if ("QueryAlarmInfo".equals(markId)) {


					// Parsing runs on a pool thread. A failed status or parse yields null, which
					// onPostExecute reports as CMD_FAILURE.
					new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
						@Override
						protected HashMap<String, Object> doInBackground(StructDocument... params) {
							StructDocument sdParams = params[0];
							Document docParams = sdParams.getDocument();
							String []strParamsResponseTags = sdParams.getArrayLabels();
							if (!XmlDevice.parseReqIsSuccess(docParams, strParamsResponseTags)) {
								return null;
							}
							return XmlDevice.parseLnList(docParams, strParamsResponseTags);
						}

						@Override
						protected void onPostExecute(HashMap<String, Object> resultData) {
							super.onPostExecute(resultData);
							if (resultData != null) {
								// A page reply appends its "Ln" records, and the offset becomes
								// the new list size; an empty page means the end was reached.
								// Example: 10 loaded plus a reply of 7 gives offset 17.
								if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
									List<HashMap<String, Object>> listPerPage = (List<HashMap<String, Object>>) resultData.get("Ln");
									if (listPerPage.size() > 0) {
										m_listAlarmInfo.addAll(listPerPage);
										m_s32Offset = m_listAlarmInfo.size();
										m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
									} else {
										m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
									}
								} else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
									// A count of 0 ends the load at once. Any other count sends
									// the first page request, which switches the mode to FALSE for
									// the next reply.
									m_s32Total = XmlDevice.getS32Value((String) resultData.get("Total"));
									if (m_s32Total == 0) {
										m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
									} else {
										regGetAlarmInfo();
									}
								}
							} else {
								m_handlerUi.sendEmptyMessage(CMD_FAILURE);
							}
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sd);

				} else if("AreaList".equals(markId)) {

					// The reply replaces the whole list. Entries named "System" are skipped, and
					// the SMS fields are copied only when the first entry has SmsMode.
					if(XmlDevice.parseReqIsSuccess(doc, strResponseTags)) {
						m_listArea.clear();
						m_bIsHacSms = isHadSms(doc);
						HashMap<String, Object> mMap = XmlDevice.parseLnList(doc, strResponseTags);
						List<HashMap<String, Object>> mList = (List<HashMap<String, Object>>) mMap.get("Ln");

						for(int i = 0; i < mList.size(); i++) {
							HashMap<String, Object> areaMap = mList.get(i);
							if (!XmlDevice.getStrValue((String) areaMap.get("Name")).equals("System")) {
								m_bIsAreas = true;
								AreaInfo info = new AreaInfo();
								info.setAreaNo(XmlDevice.getS32Value((String) areaMap.get("AreaNo")));
								info.setType(XmlDevice.getS32Value((String) areaMap.get("Type")));
								if (XmlDevice.getStrValue((String) areaMap.get("Name")).trim().equals("")
										|| XmlDevice.getStrValue((String) areaMap.get("Name")).trim().length() == 0) {

									// Blank names are numbered by their position in the reply,
									// including skipped entries. Example: a reply of "System", ""
									// and "Yard" names the second entry max_area followed by 2.
									info.setName(m_context.getString(R.string.max_area) + (i + 1));
								} else {
									info.setName(XmlDevice.getStrValue((String) areaMap.get("Name")));
								}
								info.setAlarmStatus(XmlDevice.getS32Value((String) areaMap.get("AlarmStatus")));
								if (m_bIsHacSms) {
									info.setSmsMode(XmlDevice.getS32Value((String) areaMap.get("SmsMode")));
									info.setTelMode(XmlDevice.getS32Value((String) areaMap.get("TelMode")));
								}
								m_listArea.add(info);
							}
						}


						// m_bIsAdd is true with zero to four areas and false with five or more.
						if(m_listArea.size() < 5) {
							m_bIsAdd = true;
						} else {
							m_bIsAdd = false;
						}
						// m_s32AreaSelect keeps its old value across reloads, so it is reset to
						// the first area when the new list is shorter; an empty list leaves the
						// area label and icons as they are.
						if (m_s32AreaSelect >= m_listArea.size()) {
							m_s32AreaSelect = 0;
						}
						if (!m_listArea.isEmpty()) {
							m_tvArea.setText(m_listArea.get(m_s32AreaSelect).getName());
							setDefenseStatus(m_listArea.get(m_s32AreaSelect).getAlarmStatus());
						}

					} else {
						// On a failed reply the old list is kept and only a tip is shown.
						ToastUtil.showTips(R.string.setting_get_area_fail);
					}

				} else if ("SetAlarmStatus".equals(markId)) {

					// Shows the result toast, then passes the document on to parseThird.
					XmlDevice.showXmlResultToastTips(doc, strResponseTags);
					XmlDevice.parseThird(sd.getDocument());

				} else if ("SetAlarmState".equals(markId)) {

					// The non-SIA arm reply only shows its result toast.
					XmlDevice.showXmlResultToastTips(doc, strResponseTags);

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
	 * Cancels any pending timer before scheduling a new one, so each bar display restarts the
	 * countdown rather than adding to it. The daemon timer does not keep the process alive on its
	 * own.
	 */
	private void setHiddenTime(int s32Time) {
		if (m_task != null) {
			m_task.cancel();
			m_task = null;
		}
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		m_task = new HiddenTask();
		m_timer = new Timer(true);
		m_timer.schedule(m_task, s32Time);
	}

	private HiddenTask m_task;
	private Timer m_timer;

	/**
	 * Runs on the timer thread, so it only posts the hide message and clears both fields; the
	 * handler performs the actual view change on the main thread.
	 */
	private class HiddenTask extends TimerTask {
		@Override
		public void run() {
			m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
			if (m_task != null) {
				m_task.cancel();
				m_task = null;
			}
			if (m_timer != null) {
				m_timer.cancel();
				m_timer = null;
			}
		}

	}

	private int getXmlClientStatus(int s32Status) {
		// Maps TapDefined states to the SIA-style numbers used by setDefenseStatus: arm gives 0,
		// disarm 1, stay 2 and clear 3. Unknown values fall back to 1, which is disarm.
		switch (s32Status) {
		case TapDefined.STATUS_DISARM:
			return 1;
		case TapDefined.STATUS_STAY:
			return 2;
		case TapDefined.STATUS_ARM:
			return 0;
		case TapDefined.STATUS_CLEAR:
			return 3;
		default:
			return 1;
		}
	}

	private boolean isHadSms(Document doc) {
		boolean isHacSms = false;
		// Checks only the first area entry, L0. A missing node or an XPath error gives false.
		XPath xPathNewFactory = XPathFactory.newInstance().newXPath();
		try {
			Node ndInfo = (Node) xPathNewFactory.evaluate("/Root/Home/AreaList/L0/SmsMode", doc, XPathConstants.NODE);
			if (ndInfo != null) {
				isHacSms = true;
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return isHacSms;
	}


	@Override
	public void onResume() {
		super.onResume();
		// The handler is registered on every resume, so NetManage replies reach m_handler while
		// the screen is in front.
		if (m_wakeLock != null && !m_wakeLock.isHeld()) {
			m_wakeLock.acquire();
		}
		NetManage.getSingleton().registerHandler(m_handler);
		// With more than one area, the first area's status is overwritten by m_s32AlarmState on
		// each resume.
		if (m_listArea.size() > 1) {
			m_listArea.get(0).setAlarmStatus(m_s32AlarmState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set before any video is built, so that screen-on broadcasts rebuild video only while the
		// activity is started.
		m_bIsStarted = true;
		// In privacy mode no video is built, and taps on the video area only repeat the privacy
		// toast.
		if (m_bIsPrivacy) {
			ToastUtil.showTips(R.string.setting_privacy_function_on);
			findViewById(R.id.layout_video).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.showTips(R.string.setting_privacy_function_on);
				}
			});
		} else {
			if (!m_bIsCreateVideo) {
				createVideoAndTalk();
			}
		}
	}

	@Override
	public void onStop() {
		// Cleared first, so a screen-on broadcast after this point does not rebuild video.
		m_bIsStarted = false;
		if (m_bIsCreateVideo) {
			if (!m_bIsPrivacy) {
				destroyVideoAndTalk();
			} 
		}
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases the lock taken in onResume so the screen can sleep normally again.
		if (m_wakeLock != null && m_wakeLock.isHeld()) {
			m_wakeLock.release();
		}
	}

	@Override
	public void onDestroy() {
		if (m_receiveBroadCast != null) {
			// Pairs with registerReceiver from onCreate.
			unregisterReceiver(m_receiveBroadCast);
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The helper handles this request code first; the platform handler sees only results the
		// helper declines.
		if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public String[] getPermissions() {
		return new String[] {
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.RECORD_AUDIO };
	}

	@Override
	public int getPermissionsRequestCode() {
		// Request code the helper uses for the permission request and for matching the result.
		return 10000;
	}

	@Override
	public void requestPermissionsFail() {

	}

	@Override
	public void requestPermissionsSuccess() {

	}

	/**
	 * Sends the arm command for the tapped icon or the clean-arm entry. SIA devices send
	 * SetAlarmStatus with the selected area's number and a 0 to 3 DevStatus. Others send
	 * SetAlarmState for area 0 with a TapDefined SEND value. An unknown view id leaves s32State at
	 * -1 and sends nothing.
	 */
	private View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int s32State = -1;
			if (DeviceUtil.checkIsSia(m_s64DevType)) {
				switch (v.getId()) {
					case R.id.iv_arm:
						m_s32AlarmStateTemp = 0;
						s32State = 0;
						break;
					case R.id.iv_disarm:
						m_s32AlarmStateTemp = 1;
						s32State = 1;
						break;
					case R.id.iv_home:
						m_s32AlarmStateTemp = 2;
						s32State = 2;
						break;
					// Clean-arm sends its command but leaves m_s32AlarmStateTemp unchanged.
					case R.id.tv_clean_arm:
						s32State = 3;
						break;
					default:
						break;
				}
			} else {
				switch (v.getId()) {
					case R.id.iv_arm:
						m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
						s32State = TapDefined.SEND_STATUS_ARM;
						break;
					case R.id.iv_disarm:
						m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
						s32State = TapDefined.SEND_STATUS_DISARM;
						break;
					case R.id.iv_home:
						m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
						s32State = TapDefined.SEND_STATUS_STAY;
						break;
					case R.id.tv_clean_arm:
						s32State = TapDefined.SEND_STATUS_CLEAR;
						break;
					default:
						break;
				}
			}

			if (s32State == -1)
				return;

			HashMap<String, String> para = new HashMap<>();
			if (DeviceUtil.checkIsSia(m_s64DevType)) {
				para.put("AreaNo", XmlDevice.setU32Value(m_listArea.get(m_s32AreaSelect).getAreaNo()));
				para.put("DevStatus", XmlDevice.setTypValue(s32State));
				byte[] body = XmlDevice.setSimplePara(m_strDevId, "Client", "SetAlarmStatus", para);
				NetManage.getSingleton().reqTap(body, MsgDefined.CMD_CMS_SMART_CMD);
			} else {
				para.put("Area", XmlDevice.setS32Value(0));
				para.put("DevId", XmlDevice.setStrValue(m_strDevId));
				para.put("State", XmlDevice.setS32Value(s32State));
				byte[] body = XmlDevice.setSimplePara(m_strDevId, "Client", "SetAlarmState", para);
				NetManage.getSingleton().reqTap(body, TapDefined.CMD_SET_ALARM_STATE);
			}
			// The icons change before any reply arrives; the reply only shows a result toast.
			// Clean-arm does not change the arm state, so it leaves the icons as they are.
			if (v.getId() != R.id.tv_clean_arm) {
				setDefenseStatus(m_s32AlarmStateTemp);
			}
		}
	};

	/**
	 * Every branch returns early while the video views are missing or privacy is on, which
	 * includes the log date and dialog entries. Most branches act on the selected channel
	 * m_s32ChSelect.
	 */
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (m_arrayVideoView == null || m_arrayVideoView.length == 0) {
				return;
			}
			if (m_bIsPrivacy) {
				return;
			}

			Intent intent = new Intent();
			switch (v.getId()) {
			// Toggles play on the selected channel and shows the bar, which restarts the hide
			// timer.
			case R.id.btn_stop:
				m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
					m_arrayVideoView[m_s32ChSelect].stopPlayReal();
					m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
				} else {
					m_arrayVideoView[m_s32ChSelect].startRealPlay();
					m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
				}
				break;
			case R.id.btn_video_stream:
			case R.id.tv_video_stream:
				changeVideoStream();
				break;
			// Audio can be toggled only while the selected channel is playing.
			case R.id.btn_audio:
				m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
					ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
				}
				break;
			// The four PTZ buttons each send a single move to the selected channel.
			case R.id.btn_ptz_top:
				m_arrayVideoView[m_s32ChSelect].setPtzTop();
				break;
			case R.id.btn_ptz_bottom:
				m_arrayVideoView[m_s32ChSelect].setPtzBottom();
				break;
			case R.id.btn_ptz_left:
				m_arrayVideoView[m_s32ChSelect].setPtzLeft();
				break;
			case R.id.btn_ptz_right:
				m_arrayVideoView[m_s32ChSelect].setPtzRight();
				break;
			// Only asks for the new orientation; onConfigurationChanged then hides or shows the
			// bars.
			case R.id.btn_full_screen:
				m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_bIsLandScape) {
					exitFullScreen();
				} else {
					enterFullScreen();
				}
				break;
			case R.id.btn_zoom:
				m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_bIsOpenZoom) {
					closeZoom();
				} else {
					openZoom();
				}
				break;
			// The talkback is stopped but kept, so opening the panel again can replay it.
			case R.id.iv_close:
				m_talkBack.stop();
				closeTalkBackView();
				break;
			case R.id.btn_talkback:
				m_flTalkback.setVisibility(View.VISIBLE);
				findViewById(R.id.ly_shot_record).setVisibility(View.GONE);
				findViewById(R.id.ll_one_key).setVisibility(View.GONE);
				if (m_talkBack != null) {
					m_talkBack.play();
				}
				break;
			// Opens the IPC or the DVR settings screen, based on the device type.
			case R.id.iv_more:
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_CH", m_s32Chs);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
				intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
				intent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
				intent.putExtra("IT_TITLE", m_strDevAlias);
				if (DeviceUtil.checkIsIpc(m_s64DevType)) {
					intent.setClass(m_context, MaSettingIpcActivity.class);
				} else {
					intent.setClass(m_context, MaSettingDvrActivity.class);
				}
				startActivity(intent);
				break;
			// Opens the talk panel, hides the video selection, and starts the talkback if it
			// exists.
			case R.id.iv_talk:
				m_flTalkback.setVisibility(View.VISIBLE);
				findViewById(R.id.ly_select_video).setVisibility(View.GONE);
				findViewById(R.id.view_video).setVisibility(View.GONE);
				if (m_talkBack != null) {
					m_talkBack.play();
				}
				break;
			// Recording toggles only while playing, and a tip shows whether it started or stopped.
			case R.id.tv_record:
				m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
					if (m_arrayVideoView[m_s32ChSelect].isRecord()) {
						m_arrayVideoView[m_s32ChSelect].stopRecord();
						ToastUtil.showTips(R.string.video_take_video_finish);
					} else {
						m_arrayVideoView[m_s32ChSelect].startRecord();
						ToastUtil.showTips(R.string.video_start_replay_local);
					}
				}
				break;
			case R.id.tv_video_playback:
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_CH", m_s32Chs);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_NEXT_BACK", m_strDevId);
				intent.putExtra("IT_TITLE", m_strDevAlias);
				intent.setClass(m_context, MaReplayActivity.class);
				startActivity(intent);
				break;
			case R.id.ly_data:
				ShowSelectAlarmLog();
				break;
			case R.id.tv_more:
				showMore();
				break;
			// Takes a snapshot only while playing, then calls FileUtil.getImage.
			case R.id.tv_screenshot:
				m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
					m_arrayVideoView[m_s32ChSelect].shotScreen();
					FileUtil.getImage();
				}
				break;
			case R.id.tv_area:
				if (m_listArea.size() > 0) {
					showAreaName();
				}
				break;
			// Switches the lower tab to the video options and hides the log.
			case R.id.tv_video:
				findViewById(R.id.view_log).setVisibility(View.GONE);
				findViewById(R.id.view_video).setVisibility(View.VISIBLE);
				findViewById(R.id.ly_log).setVisibility(View.GONE);
				findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
				m_tvVideo.setTextColor(m_context.getResources().getColor(R.color.black));
				m_tvLog.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
				break;
			// Switches to the log tab and hides the talk panel without stopping the talkback.
			case R.id.tv_select_log:
				m_flTalkback.setVisibility(View.GONE);
				findViewById(R.id.view_log).setVisibility(View.VISIBLE);
				findViewById(R.id.view_video).setVisibility(View.GONE);
				findViewById(R.id.ly_log).setVisibility(View.VISIBLE);
				findViewById(R.id.ly_select_video).setVisibility(View.GONE);
				m_tvVideo.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
				m_tvLog.setTextColor(m_context.getResources().getColor(R.color.black));
				break;
			case R.id.tv_video_ch: {
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_NEXT_BACK", m_strDevId);
				intent.setClass(m_context, SettingVideoChannelActivity.class);
				startActivity(intent);
			}
			break;
			///////////////设备控制/////////////////////////////////////////////////////////////////////////
			case R.id.tv_area_setting: {
				// Started for result with code 100, so a successful return reloads the areas in
				// onActivityResult.
				m_dialog.dismiss();
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.setClass(m_context, MaNewRoomXMLActivity.class);
				startActivityForResult(intent, 100);
			}
			break;
			case R.id.tv_peri_ctrl: {
				m_dialog.dismiss();
				intent.putExtra("IT_HMDATA", m_hmData);
				intent.putExtra("IT_POSITION", 0);
				intent.setClass(m_context, StNewHomeActivity.class);
				startActivity(intent);
			}
			break;
			// IPC devices open the Max peripheral screen when they are SIA and the plain one
			// otherwise, while non-IPC devices always open the Max screen.
			case R.id.tv_peri_add: {
				m_dialog.dismiss();
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_DEV_CH", m_s32Chs);
				if (DeviceUtil.checkIsIpc(m_s64DevType)) {
					intent.setClass(m_context, DeviceUtil.checkIsSia(m_s64DevType) ? MaPeripheralDevMaxActivity.class : MaPeripheralDevActivity.class);
				} else {
					intent.setClass(m_context, MaPeripheralDevMaxActivity.class);
				}
				startActivity(intent);
			}
			break;
			case R.id.tv_scene_setting: {
				m_dialog.dismiss();
				intent.putExtra("IT_HMDATA", m_hmData);
				intent.putExtra("IT_POSITION", 1);
				intent.setClass(m_context, StNewHomeActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.iv_close_alarm_select: {
				m_AlarSelectDialog.dismiss();
			}
			break;
			// Resets the picker to today. DatePicker months count from 0, so the 1 subtracted from
			// DateUtil's month turns it into the picker's month.
			case R.id.tv_clean_select: {
				Calendar calendar = Calendar.getInstance();
				calendar.set(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay(), 0, 0);
				m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth() - 1, DateUtil.getCurrentMonthDay(), null);
			}
			break;
			// The picker's 0-based month matches Calendar's. The end time is the day after the
			// picked one, and a lenient Calendar rolls the last day of a month into the first of
			// the next. updateData then restarts the count and paging.
			case R.id.tv_search: {

				m_AlarSelectDialog.dismiss();

				Calendar calendar = Calendar.getInstance();
				calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				m_strStartTime = sdf.format(calendar.getTime());
				calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
				m_strEndTime = sdf.format(calendar.getTime());
				updateData();

			}
			break;
			default:
				break;
			}
		}
	};

	/**
	 * Only the first press of the back key counts. Back leaves full screen in landscape and
	 * otherwise finishes; returning false without calling super keeps the default back handling
	 * from running too.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (m_bIsLandScape) {
				exitFullScreen();
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * Landscape hides the title bar, the voice area and the status bar, and portrait restores
	 * them. When the system's auto-rotate setting is on, the orientation goes back to the sensor,
	 * which lifts the lock set by the full-screen methods.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_bIsLandScape = true;
			m_titleBar.setVisibility(View.GONE);
			m_lyVoice.setVisibility(View.GONE);
			hideBar();
		} else {
			m_bIsLandScape = false;
			m_titleBar.setVisibility(View.VISIBLE);
			m_lyVoice.setVisibility(View.VISIBLE);
			showBar();
		}
		if (android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// Keeps the screen on after each rotation, in addition to the wake lock.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Clears FLAG_FULLSCREEN so the status bar shows again.
	 */
	private void showBar() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(lp);
	}

	/**
	 * Sets FLAG_FULLSCREEN so the status bar is hidden in landscape.
	 */
	private void hideBar() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(lp);
	}

	@Override
	public void setDevPrivacy(boolean bIsPrivacy) {
		// Changes only the flag; video that is already built or not built stays as it is until the
		// next start or stop.
		m_bIsPrivacy = bIsPrivacy;
	}

	@Override
	public boolean isDevPrivacy() {
		return m_bIsPrivacy;
	}

	@Override
	public long getDevType() {
		return m_s64DevType;
	}

	@Override
	public boolean isGSM() {
		return m_bIsGSM;
	}

	@Override
	public int getVideoChs() {
		return m_s32Chs;
	}

	@Override
	public String getDevName() {
		return m_strDevAlias;
	}

	@Override
	public String getDevId() {
		return m_strDevId;
	}

	@Override
	public boolean isShareDev() {
		return m_bIsShareDev;
	}

	/**
	 * Needs the views to exist, because it indexes m_arrayVideoView with the selected channel.
	 */
	@Override
	public VideoBaseView getVideoView() {
		return m_arrayVideoView[m_s32ChSelect];
	}

	@Override
	public boolean isOpenAudio() {
		// Reads the selected channel, so it too needs the views.
		return m_arrayVideoView[m_s32ChSelect].isAudio();
	}

	/**
	 * Locks to sensor portrait; onConfigurationChanged updates the layout and m_bIsLandScape.
	 */
	@Override
	public void exitFullScreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	/**
	 * Locks to sensor landscape for full screen; the bars are hidden when the change arrives in
	 * onConfigurationChanged.
	 */
	@Override
	public void enterFullScreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
}
