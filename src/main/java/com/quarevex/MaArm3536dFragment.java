/*
 * Shows the device's areas in a horizontal list, lets the user arm, stay-arm, disarm or clear the
 * selected area, and lets them change an area's type from a long-press dialog. Each request is
 * built as XML by XmlDevice and sent through the NetManage singleton. Replies return on m_handler,
 * which picks a branch by the document's last label. A 15-second Timer posts a timeout if no reply
 * dismisses the wait dialog first. A separate handler runs a circular countdown that sends an app
 * alarm when it reaches zero, and list position 0 is a whole-home entry whose status comes from
 * m_s32AlarmState.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.CircularSeekBar;
import com.view.HorizontalListView;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

/**
 * 主控安防设置界面
 */

public class MaArm3536dFragment extends MaArmBaseFragment {
	private Context m_context;
	private int m_s32DevChs,m_s32SetCh;//获取通道数,当前选中要设置的通道
	/**
	 * After an AreaList reply, position 0 is always the whole-home entry with areaNo 0, and the
	 * reply's areas follow in reply order; the adapter reads this list directly.
	 */
	private List<AreaInfo> m_listArea;
	/**
	 * Starts at 0, which matches the whole-home entry's areaNo, until an AreaList reply or a tap
	 * sets it.
	 */
	private int m_s32SelectArea;//当前选中的分区
	private HorizontalListViewAdapter m_horizontalListViewAdapterArea;
	private String m_strDevId;
	/**
	 * True when the stored server version is above 1002; it decides whether sendAppAlarm stamps
	 * AlarmTime in UTC or in local time.
	 */
	private boolean m_bIsUtcDate;//当前是否utc时间校验
	/**
	 * Every dialog in this list that is still showing is dismissed in onDestroyView.
	 */
	private List<AlertDialog> m_listNewIpcDialog;//弹出侦测dialog集合
	private MaBaseVideoActivity m_videoActivity;
    /**
     * The timer and its task are created together in changeState and cleared together in
     * stopTimeTask. A new Timer is made each time because a cancelled java.util.Timer cannot
     * schedule again.
     */
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;
    private LoadingDialog m_waitDialog;
    private AlertDialog m_editAreaDialog;
	/**
	 * Milliseconds left in the countdown, starting at SEEK_BAR_TOTAL_TIME and dropping by
	 * SEEK_BAR_DELAY_TIME on each tick.
	 */
	private int m_s32SeekBarCurrentTime;
	private CircularSeekBar m_circularSeekBar;
	/**
	 * Message codes understood by m_seekBarHandler.
	 */
	private final int SEEK_BAR_START = 0x01;
	private final int SEEK_BAR_MORE = 0x02;
	private final int SEEK_BAR_STOP = 0x03;
	private final int SEEK_BAR_FINISH = 0x04;
	/**
	 * 4000 ms in 50 ms ticks is 80 decrements to reach 0; the 81st tick then sends FINISH, so the
	 * alarm goes out about 4.05 s after START.
	 */
	private final int SEEK_BAR_TOTAL_TIME = 4000;
	private final int SEEK_BAR_DELAY_TIME = 50;
	/**
	 * Holds the XML status value produced by getXmlClientStatus, not the host's raw state; it
	 * feeds the whole-home entry.
	 */
	private int m_s32AlarmState;
	/**
	 * START refills the ring and schedules the first tick, and each MORE reschedules itself until
	 * the time is used up. STOP hides the ring and drops pending ticks, so no alarm is sent.
	 * FINISH hides the ring and sends the app alarm.
	 */
	private Handler m_seekBarHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SEEK_BAR_START:
				m_circularSeekBar.setVisibility(View.VISIBLE);
				m_s32SeekBarCurrentTime = SEEK_BAR_TOTAL_TIME;
				m_circularSeekBar.setProgress(m_s32SeekBarCurrentTime);
				m_seekBarHandler.sendEmptyMessageDelayed(SEEK_BAR_MORE,SEEK_BAR_DELAY_TIME);
				break;
			case SEEK_BAR_MORE:
				if (m_s32SeekBarCurrentTime>0) {
					m_s32SeekBarCurrentTime-=SEEK_BAR_DELAY_TIME;
					m_circularSeekBar.setProgress(m_s32SeekBarCurrentTime);
					m_seekBarHandler.sendEmptyMessageDelayed(SEEK_BAR_MORE,SEEK_BAR_DELAY_TIME);
				}
				else 
				{
					m_seekBarHandler.sendEmptyMessage(SEEK_BAR_FINISH);
				}
				break;
			case SEEK_BAR_STOP:
				m_circularSeekBar.setVisibility(View.INVISIBLE);
				m_seekBarHandler.removeMessages(SEEK_BAR_MORE);
				break;
			case SEEK_BAR_FINISH:
				m_circularSeekBar.setVisibility(View.INVISIBLE);
				sendAppAlarm();//给app服务器发送报警
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	
	

	@Override
	public void onAttach(Context context) {
		// Kept only when the host is a MaBaseVideoActivity; onCreateView reads the channel count
		// and device id from it, so it depends on this host type.
		if (context instanceof MaBaseVideoActivity) {
			m_videoActivity = ((MaBaseVideoActivity)context);
		}
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_context = getContext();
		View view = inflater.inflate(R.layout.fragment_ma_arm_max, container,false);
		// Registered before reqAreaList below so that the AreaList reply reaches m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		HorizontalListView hlsArea = (HorizontalListView) view.findViewById(R.id.hls_area);
		ViewUtil.setViewListener(view, R.id.ll_arm, m_onClickListenerArm);
		ViewUtil.setViewListener(view, R.id.ll_stay, m_onClickListenerArm);
		ViewUtil.setViewListener(view, R.id.ll_disarm, m_onClickListenerArm);
		ViewUtil.setViewListener(view, R.id.ll_clear, m_onClickListenerArm);
		m_circularSeekBar = (CircularSeekBar) view.findViewById(R.id.circularSeekBar);
		// Setting the maximum to the total time makes a full ring equal 4000 ms of remaining
		// countdown.
		m_circularSeekBar.setMaxProgress(SEEK_BAR_TOTAL_TIME);
		m_listArea = new ArrayList<AreaInfo>();
		hlsArea.setAdapter(m_horizontalListViewAdapterArea = new HorizontalListViewAdapter());
		hlsArea.setOnItemClickListener(m_onItemClickListenerArea);
		hlsArea.setOnItemLongClickListener(m_onItemLongClickListenerArea);
		// 初始化等待框
		m_waitDialog = new LoadingDialog(m_context);
		m_waitDialog.setCanceledOnTouchOutside(false);
		// Whichever way the wait dialog closes (a reply, a timeout or the back key), the pending
		// timeout is cancelled here, so a late CMD_TIME_OUT is not posted.
		m_waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				stopTimeTask();
			}
		});
		m_s32DevChs = m_videoActivity.getVideoChs();
		m_listNewIpcDialog = new ArrayList<AlertDialog>();
		m_strDevId = m_videoActivity.getDevId();
		// Must run after m_waitDialog is created, because reqAreaList shows it straight away.
		reqAreaList();
		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
		return view;
	}
	
	/**
	 * Builds a "Pat"/"AppAlarm" message carrying the user's identity fields, the device id and the
	 * current time, and sends it with CMD_APP_ALARM. No wait dialog or timeout is started for this
	 * request.
	 */
	private void sendAppAlarm() {
		String strTime;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Token", XmlDevice.setStrValue("APP"));
		// 登陆账号为请求账号
		paramsMap.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		paramsMap.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
		paramsMap.put("UserType", XmlDevice.setS32Value(SharedPreferencesUtil.getUserType()));
		paramsMap.put("UserAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
		paramsMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
		if (m_bIsUtcDate)
			strTime = DateUtil.local2UTC();
		else
			strTime = DateUtil.getCurrentTime();
		paramsMap.put("AlarmTime", XmlDevice.setStrValue(strTime));
		paramsMap.put("AlarmEvent", XmlDevice.setStrValue("6666"));
		byte[] message = XmlDevice.setSimplePara("Pat", "AppAlarm", paramsMap);
		NetManage.getSingleton().reqTap(message, TapDefined.CMD_APP_ALARM);
	}
	
	/**区域条目点击回调事件*/
	AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// m_s32SelectArea holds the area number, not the list position; the stay check later
			// looks the area up by this number.
			m_s32SelectArea = m_listArea.get(position).areaNo;//选中区域
			// Redraws the list so the new position shows the selected icon.
			m_horizontalListViewAdapterArea.setSelectIndex(position);//其他分区设置
		}
	};
	
	/**区域条目长按回调事件*/
	AdapterView.OnItemLongClickListener m_onItemLongClickListenerArea = new AdapterView.OnItemLongClickListener(){
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning true consumes the long press, so the item's click listener does not also
			// fire.
			showEditAreaDialog(position);
			return true;
		}
	};
	/**
	 * Both action views carry the list position as their tag. m_editAreaDialog is replaced on each
	 * call, so only the latest dialog can be closed by m_onClickListener.
	 */
	private void showEditAreaDialog(int position) {
		//编辑分区框
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		View dialogView = View.inflate(m_context, R.layout.dialog_arm_max_area_edit, null);
		TextView tvEdit = (TextView) ViewUtil.setViewListener(dialogView, R.id.tv_edit_area, m_onClickListener);
		TextView tvDelete = (TextView) ViewUtil.setViewListener(dialogView, R.id.tv_delete_area, m_onClickListener);
		tvEdit.setTag(position);
		tvDelete.setTag(position);
		ViewUtil.setViewListener(dialogView, R.id.tv_cancel, m_onClickListener);
		m_editAreaDialog = builder.create();
		m_editAreaDialog.setView(dialogView,0,0,0,0);
		m_editAreaDialog.setCanceledOnTouchOutside(false);
		m_editAreaDialog.show();
	}
	
	/**
	 * The tag read here is the boxed list position set in showEditAreaDialog; the edit dialog
	 * turns it back into an AreaInfo.
	 */
	View.OnClickListener m_onClickListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_cancel:					//取消
				m_editAreaDialog.dismiss();
				break;
			case R.id.tv_edit_area:					//编辑分区
				m_editAreaDialog.dismiss();
				showEditAreaInfoDialog((Integer)v.getTag());
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * 请求分区列表
	 */
	private void reqAreaList() {
		// The request carries only Offset 0, so the list is asked for from its start. The wait
		// dialog shown here is dismissed by the AreaList or timeout branch of m_handler.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Offset", XmlDevice.setS32Value(0));
		String param[] = { "Total", "Ln", "Offset" };
		byte[] message = XmlDevice.setSimplePara(m_strDevId, "Home", "AreaList", paramsMap,param);
		NetManage.getSingleton().reqTap(message, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * Every XML branch and the timeout both dismiss the wait dialog, which through its dismiss
	 * listener also stops the timer.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msgMessage) {
			switch (msgMessage.what) {
			case MsgDefined.CMD_XML:// 数据处理
				StructDocument msg = (StructDocument) msgMessage.obj;
				Document doc = msg.getDocument();
				String label[] = msg.getArrayLabels();
				// The last label of the reply path names the command it answers, for example
				// "AreaList".
				String xmlName = label[label.length - 1];
				if ("SetAlarmStatus".equals(xmlName)) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					XmlDevice.showXmlResultToastTips(doc, label);
				}else if ("AreaList".equals(xmlName)) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					if (XmlDevice.parseReqIsSuccess(doc, label)) {
						// The list is rebuilt from scratch on each successful reply. The
						// whole-home entry is always put back first, with areaNo 0, type 1 and the
						// current m_s32AlarmState.
						m_listArea.clear();
						AreaInfo areaInfo = new AreaInfo();
						areaInfo.areaNo = 0;
						areaInfo.type = 1;
						areaInfo.name = getString(R.string.setting_area);
						areaInfo.alarmStatus = m_s32AlarmState;
						m_listArea.add(areaInfo);
						Map<String, Object> resultMap = XmlDevice.parseLnList(doc,label);
						List<HashMap<String, String>> listLn = (List<HashMap<String, String>>) resultMap.get("Ln");
						for (int i = 0; i < listLn.size(); i++) {
							HashMap<String, String> temMap = listLn.get(i);
							AreaInfo area = new AreaInfo();
							area.areaNo = XmlDevice.getS32Value(temMap.get("AreaNo"));
							area.type = XmlDevice.getS32Value(temMap.get("Type"));
							// Names are ordinal and not taken from the reply: the third Ln entry
							// is shown with suffix " 3" whatever its AreaNo.
							area.name = getString(R.string.title_area_dev)
									+ " " + (i + 1);
							area.alarmStatus = XmlDevice.getS32Value(temMap.get("AlarmStatus"));
							m_listArea.add(area);
						}
						// Selects list position 1, the first sub-area; if the reply holds no areas
						// the whole-home entry is selected.
						int selectIndex = m_listArea.size() > 1 ? 1 : 0;
						m_s32SelectArea = m_listArea.get(selectIndex).areaNo;//默认选中第一个子分区
						m_horizontalListViewAdapterArea.setSelectIndex(selectIndex);
					}else {
						ToastUtil.showTips(R.string.setting_get_area_fail);
					}
				}else if ("EditArea".equals(xmlName)) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					XmlDevice.showXmlResultToastTips(doc, label);
				}
				break;
			case MsgDefined.CMD_TIME_OUT:// 请求超时
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				ToastUtil.showTips(R.string.all_network_timeout);
				break;
			}
			return false;
		}
	});

	/**
	 * One list entry: areaNo is what requests send, type is used as a spinner position, and
	 * alarmStatus picks the badge icon.
	 */
	public class AreaInfo {
		public int areaNo;
		public String name;
		public int type;
		public int alarmStatus;
	}

	/**区域列表分区适配器*/
	public class HorizontalListViewAdapter extends BaseAdapter {
		/**
		 * -1 matches no position, so no icon is drawn as selected until setSelectIndex is called.
		 */
		private int s_s32SelectIndex = -1;// 初始化没有选中

		@Override
		public int getCount() {
			return m_listArea.size();
		}

		@Override
		public AreaInfo getItem(int index) {
			return m_listArea.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		public void setSelectIndex(int i) {

			s_s32SelectIndex = i;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int index, View converView, ViewGroup parent) {
			ViewHolder holder;
			if (converView == null) {
				converView = LayoutInflater.from(m_context).inflate(
						R.layout.item_area_dvr, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) converView.findViewById(R.id.iv_icon);
				holder.iv_arm = (ImageView) converView.findViewById(R.id.iv_arm);
				holder.tv_name = (TextView) converView.findViewById(R.id.tv_name);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}
			AreaInfo areaInfo = getItem(index);
			// Position 0 is drawn as the whole-home entry: garage icon and no badge. Other
			// positions show a badge by alarmStatus (0 armed, 1 disarmed, 2 stay), and any other
			// value hides it.
			if (index == 0) {
				holder.iv_arm.setVisibility(View.INVISIBLE);
				holder.iv_icon.setImageResource(s_s32SelectIndex == index?R.drawable.area_garage_sel:R.drawable.area_garage);
			}else {
				holder.iv_arm.setVisibility(View.VISIBLE);
				switch (areaInfo.alarmStatus) {
				case 1:
					holder.iv_arm.setImageResource(R.drawable.index_safety_cancel_big);
					break;
				case 0:
					holder.iv_arm.setImageResource(R.drawable.index_safety_defense_big);
					break;
				case 2:
					holder.iv_arm.setImageResource(R.drawable.index_safety_stay_big);
					break;

				default:
					holder.iv_arm.setVisibility(View.INVISIBLE);
					break;
				}
				holder.iv_icon.setImageResource(s_s32SelectIndex == index?R.drawable.area_hall_sel:R.drawable.area_hall);
			}
			holder.tv_name.setVisibility(View.VISIBLE);
			holder.tv_name.setText(areaInfo.name);
			
			return converView;
		}

		/**
		 * Caches the row's child views in the row's tag so that recycled rows skip findViewById.
		 */
		public class ViewHolder {
			private ImageView iv_icon;
			private ImageView iv_arm;
			private TextView tv_name;
		}
	}
    
    /**
     * The name field is shown but disabled, so only the type can change. The spinner position is
     * sent directly as the new Type, and the stored type is used directly as the spinner position.
     */
    private void showEditAreaInfoDialog(final int index) {
    	final AreaInfo areaInfo = m_listArea.get(index);
		//编辑分区弹框显示
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		View dialog = View.inflate(m_context, R.layout.dialog_arm_max_area_add,null);
		final EditText etName = (EditText) dialog.findViewById(R.id.et_area_name);
		final Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner);
		if (!TextUtils.isEmpty(areaInfo.name)) {
			etName.setText(areaInfo.name);
		}
		etName.setEnabled(false);
		// Passing false sets the spinner's starting item without the selection animation.
		spinner.setSelection(areaInfo.type, false);
		builder.setTitle(R.string.android_host_edit_area).setView(dialog);
		builder.setPositiveButton(R.string.all_sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int which) {
						int spinnerTypePosition = spinner.getSelectedItemPosition();
						// Sends the area number rather than the list position, so the request
						// stays correct even though the list starts with the whole-home entry.
						reqEditArea(areaInfo.areaNo, spinnerTypePosition);
					}
				});
		builder.setNegativeButton(R.string.all_cancel,null);
		Dialog createDialog = builder.create();
		createDialog.setCanceledOnTouchOutside(false);
		createDialog.show();
	}
    /**
	 * 编辑分区
	 * @param areaNo
	 */
	private void reqEditArea(int areaNo,int editType) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("AreaNo", XmlDevice.setS32Value(areaNo));
		paramsMap.put("Type", XmlDevice.setS32Value(editType));
		paramsMap.put("VideoCh", XmlDevice.setS32Value(0));
		byte[] message = XmlDevice.setSimplePara(m_strDevId,"Home", "EditArea", paramsMap,R.array.AddArea);
		NetManage.getSingleton().reqTap(message, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	private void checkNewIpc(boolean isOpen) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
		paramsMap.put("Mode", XmlDevice.setTypValue(0));
		paramsMap.put("Status", XmlDevice.setTypValue(isOpen?0:1));
		byte[] message = XmlDevice.setSimplePara("Client","WifiSuitSearch", paramsMap);
		NetManage.getSingleton().reqTap(message, MsgDefined.CMD_CMS_SMART_CMD);
	}
    
    @Override
    public void onResume() 
    {
    	super.onResume();
    	// Registered again here, as another screen may have taken NetManage's handler meanwhile.
    	NetManage.getSingleton().registerHandler(m_handler);
    	// Refreshes the whole-home status only when sub-areas have loaded; with just the
    	// whole-home entry present, its status keeps its old value until the next reload.
    	if(m_listArea.size()>1)
    	{
    		m_listArea.get(0).alarmStatus = m_s32AlarmState;
    		m_horizontalListViewAdapterArea.notifyDataSetChanged();
    	}
    	
    }
	
    /**
     * SHOW cancels any outstanding timer before starting a new 15000 ms one, so at most one
     * timeout is pending. DISMISS stops the timer only through the dialog's dismiss listener.
     */
    private void changeState(int state) {
		switch (state) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_waitDialog.show();
			if ((null != m_timeoutTask) || (null != m_timer)) {
				stopTimeTask();
			}
			m_timer = new Timer();
			m_timeoutTask = new TimeoutTask();
			m_timer.schedule(m_timeoutTask, 15 * 1000);
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			if (m_waitDialog.isShowing()) {
				m_waitDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
    
	/**
	 * 统计时间，超时容错
	 */
	class TimeoutTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's own thread; sending through m_handler moves the timeout handling
			// onto the handler's thread, where the dialog and toasts are touched.
			m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
		}
	}
	
	/**
	 * Each field is nulled after it is cancelled, so a second call does nothing.
	 */
	private void stopTimeTask()
	{
		if(m_timeoutTask != null)
		{
			m_timeoutTask.cancel();
			m_timeoutTask = null;
		}
		if(m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
		}
	}
	
	@Override
	public void onDestroyView() {
		// Closes any dialogs that belong to this view so they do not outlive it.
		if (m_editAreaDialog!=null&&m_editAreaDialog.isShowing()) {
			m_editAreaDialog.dismiss();
		}
		if (m_listNewIpcDialog.size()>0) {
			for (AlertDialog dialog : m_listNewIpcDialog) {
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
		// Dismissing the wait dialog also cancels any pending timeout through its listener.
		changeState(ConstantDefined.LOADING_ANIM_DISMISS);
		// onCreateView registers the handler again when the view is made anew.
		NetManage.getSingleton().unRegisterHandler(m_handler);
		super.onDestroyView();
	}

	@Override
	public void updateArea() {
		reqAreaList();
	}

	@Override
	public void setAlarmState(int state) {
		// Stores the new status without redrawing; onResume or the next AreaList reply applies it
		// to the whole-home entry.
		this.m_s32AlarmState = getXmlClientStatus(state);
	}

	@Override
	public void setAlarmStateView(int state) {
		// The reload rebuilds the whole-home entry using the status just stored.
		this.m_s32AlarmState = getXmlClientStatus(state);
		reqAreaList();
	}
	
	/**
	 * Linear scan that returns the first entry with a matching number, or null if none matches
	 * (for example before any reply has arrived).
	 */
	private AreaInfo findArea(int areaNo) {
		for (AreaInfo area : m_listArea) {
			if (area.areaNo == areaNo) {
				return area;
			}
		}
		return null;
	}

	/**把主机布撤防状态转换为xml中的状态值*/
	private int getXmlClientStatus(int state){
		int alarmState = 1;
		switch (state) {
		case 1:
			alarmState = 1;
			break;
		case 2:
			alarmState = 2;
			break;
		case 3:
			alarmState = 0;
			break;
		default:
			break;
		}
		return alarmState;
	}
	
	View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// -1 means no command; it stays -1 for unknown views and when stay-arm is refused, so
			// nothing is sent.
			int alarmType = -1 ;
			switch (view.getId()) {
			case R.id.ll_arm:
				 alarmType = 0;
				break;
			case R.id.ll_stay:
				//分区列表为空或当前分区状态为3时不能在家布防
				AreaInfo selectArea = findArea(m_s32SelectArea);
				// A status of 3 can only come from an AreaList reply, since getXmlClientStatus
				// never produces it.
				if (selectArea == null || selectArea.alarmStatus==3) {
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}else{
					alarmType = 2;
				}
				break;
			case R.id.ll_disarm:
				 alarmType = 1;
				break;
			case R.id.ll_clear:
				 alarmType = 3;
				break;

			default:
				break;
			}
			if (alarmType == -1) {
				return;
			}
			changeState(ConstantDefined.LOADING_ANIM_SHOW);
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			// Sends the selected area number, which is 0 when the whole-home entry is chosen. The
			// SetAlarmStatus reply only shows a toast and does not refresh the list.
			paramsMap.put("AreaNo", XmlDevice.setU32Value(m_s32SelectArea));
			paramsMap.put("DevStatus", XmlDevice.setTypValue(alarmType));
			final byte[] message = XmlDevice.setSimplePara(m_strDevId,"Client", "SetAlarmStatus", paramsMap);
			NetManage.getSingleton().reqTap(message, MsgDefined.CMD_CMS_SMART_CMD);
		}
	};


}
