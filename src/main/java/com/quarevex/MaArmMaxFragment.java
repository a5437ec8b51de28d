/*
 * Shows a device's areas in a horizontal strip and sends arm, stay, disarm and clear commands to
 * the selected area, as well as add, edit and delete requests, all through the NetManage
 * singleton. Each request is built as XML by XmlDevice and calls changeState, which shows the
 * loading dialog and starts a 15-second timeout. Replies reach m_handler as CMD_XML messages and
 * are dispatched on the last label of the command path; area changes then trigger a fresh area
 * list request. After each successful list reply, the list holds a synthetic "System" entry at
 * index 0, then the device's areas, and possibly an empty add entry at the end, and the adapter
 * and listeners depend on that layout. A second handler drives a countdown ring that sends an app
 * alarm when it reaches zero. A dialog lets a newly discovered camera be bound to a channel.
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Must be attached to a MaBaseVideoActivity, because onCreateView reads the channel count and
 * device id from m_videoActivity, which onAttach sets only for that host type.
 */
public class MaArmMaxFragment extends MaArmBaseFragment {

    /**
     * Taken in onCreateView and used for every dialog, inflation and adapter built here.
     */
    private Context m_context;

    private MaBaseVideoActivity m_videoActivity;
    /**
     * Progress is measured in milliseconds remaining, from SEEK_BAR_TOTAL_TIME down to 0.
     */
    private CircularSeekBar m_circularSeekBar;
    /**
     * Draws m_listArea and holds the selected index that the arm listener reads directly.
     */
    private HorizontalListViewAdapter m_horizontalListViewAdapterArea;

    /**
     * Index 0 is the "System" entry with areaNo 0, indexes 1.. are device areas, and when m_bIsAdd
     * is true the last element is a default AreaInfo used as the add button.
     */
    private List<AreaInfo> m_listArea;
    /**
     * Each new-camera dialog is appended here when shown, so onDestroyView can dismiss those still
     * open.
     */
    private List<AlertDialog> m_listNewIpcDialog;

    /**
     * Set from each successful area list reply; when true the edit dialog shows the SMS and phone
     * spinners and reqEditArea sends SmsMode and TelMode.
     */
    private boolean m_bIsHacSms = false;
    /**
     * True when the last list rebuild appended the add entry, which happens only while fewer than
     * five entries exist.
     */
    private boolean m_bIsAdd;
    /**
     * Chooses between DateUtil.local2UTC and DateUtil.getCurrentTime for the AlarmTime field.
     */
    private boolean m_bIsUtcDate;
    private String m_strDevId;
    /**
     * Holds an area number, not a list position, and is sent as AreaNo in SetAlarmStatus.
     */
    private int m_s32SelectArea;
    private int m_s32SeekBarCurrentTime;
    // 新设备要绑定的通道，-1为未选择
    private int m_s32SetCh;
    /**
     * Already converted by getXmlClientStatus, so it holds 0, 1 or 2, the values the adapter's
     * status switch draws.
     */
    private int m_s32AlarmState;
    /**
     * Sizes the channel spinner in the new-camera dialog.
     */
    private int m_s32DevChs;
    /**
     * Kept so m_onClickListener and onDestroyView can dismiss the edit menu that was shown last.
     */
    private AlertDialog m_editAreaDialog;
    /**
     * Message codes handled by m_seekBarHandler.
     */
    private final int SEEK_BAR_START = 1;
    private final int SEEK_BAR_MORE = 2;
    private final int SEEK_BAR_STOP = 3;
    private final int SEEK_BAR_FINISH = 4;
    /**
     * With 50 ms steps, the 4000 ms countdown takes 80 ticks before SEEK_BAR_FINISH is sent.
     */
    private final int SEEK_BAR_TOTAL_TIME = 4 * 1000;
    private final int SEEK_BAR_DELAY_TIME = 50;

    private LoadingDialog m_waitDialog;
    /**
     * A new Timer and task are created for each request, because a cancelled Timer cannot schedule
     * again.
     */
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;

    // 倒计时进度条，走完后发送APP报警
    private Handler m_seekBarHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // START fills the ring to 4000 and posts the first tick 50 ms later.
            if (msg.what == SEEK_BAR_START) {
                m_circularSeekBar.setVisibility(View.VISIBLE);
                m_s32SeekBarCurrentTime = SEEK_BAR_TOTAL_TIME;
                m_circularSeekBar.setProgress(m_s32SeekBarCurrentTime);
                m_seekBarHandler.sendEmptyMessageDelayed(SEEK_BAR_MORE, SEEK_BAR_DELAY_TIME);
            } else if (msg.what == SEEK_BAR_MORE) {
                // Each tick removes 50 ms and reposts itself; once the value is 0 or below, FINISH
                // is posted at once. From 4000 this takes 80 ticks, about four seconds plus the
                // time spent posting messages.
                if (m_s32SeekBarCurrentTime > 0) {
                    m_s32SeekBarCurrentTime = m_s32SeekBarCurrentTime - SEEK_BAR_DELAY_TIME;
                    m_circularSeekBar.setProgress(m_s32SeekBarCurrentTime);
                    m_seekBarHandler.sendEmptyMessageDelayed(SEEK_BAR_MORE, SEEK_BAR_DELAY_TIME);
                } else {
                    m_seekBarHandler.sendEmptyMessage(SEEK_BAR_FINISH);
                }
            } else if (msg.what == SEEK_BAR_STOP) {
                // Removing pending SEEK_BAR_MORE ends the chain of ticks, so FINISH is not reached
                // and no alarm is sent.
                m_circularSeekBar.setVisibility(View.INVISIBLE);
                m_seekBarHandler.removeMessages(SEEK_BAR_MORE);
            } else if (msg.what == SEEK_BAR_FINISH) {
                m_circularSeekBar.setVisibility(View.INVISIBLE);
                // The alarm goes out only when the countdown runs out, not when it is stopped.
                sendAppAlarm();
            }
            // Returning false lets the Handler's own handleMessage run as well, and the default
            // version of that method does nothing.
            return false;
        }
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other host types leave m_videoActivity null.
        if (context instanceof MaBaseVideoActivity) {
            m_videoActivity = (MaBaseVideoActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        m_context = getContext();
        View view = inflater.inflate(R.layout.fragment_ma_arm_max, container, false);
        // This lets network replies and timeouts reach m_handler; onDestroyView unregisters it.
        NetManage.getSingleton().registerHandler(m_handler);

        HorizontalListView areaListView = (HorizontalListView) view.findViewById(R.id.hls_area);
        // All four buttons share one listener, which chooses the command from the view id.
        ViewUtil.setViewListener(view, R.id.ll_arm, m_onClickListenerArm);
        ViewUtil.setViewListener(view, R.id.ll_stay, m_onClickListenerArm);
        ViewUtil.setViewListener(view, R.id.ll_disarm, m_onClickListenerArm);
        ViewUtil.setViewListener(view, R.id.ll_clear, m_onClickListenerArm);

        m_circularSeekBar = (CircularSeekBar) view.findViewById(R.id.circularSeekBar);
        // Matches the millisecond countdown that m_seekBarHandler writes into the bar.
        m_circularSeekBar.setMaxProgress(SEEK_BAR_TOTAL_TIME);

        m_listArea = new ArrayList<>();

        m_horizontalListViewAdapterArea = new HorizontalListViewAdapter();
        areaListView.setAdapter(m_horizontalListViewAdapterArea);
        areaListView.setOnItemClickListener(m_onItemClickListenerArea);
        areaListView.setOnItemLongClickListener(m_onItemLongClickListenerArea);

        // Dismissing the loading dialog in any way runs stopTimeTask, and that is how a pending
        // timeout gets cancelled.
        m_waitDialog = new LoadingDialog(m_context);
        m_waitDialog.setCanceledOnTouchOutside(false);
        m_waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopTimeTask();
            }
        });

        // Fails here if the fragment was not attached to a MaBaseVideoActivity.
        m_s32DevChs = m_videoActivity.getVideoChs();

        m_listNewIpcDialog = new ArrayList<>();

        m_strDevId = m_videoActivity.getDevId();
        // The reply arrives asynchronously on m_handler, which rebuilds m_listArea.
        reqAreaList();

        // Server versions above 1002 get UTC timestamps in sendAppAlarm; 1002 and below get local
        // time.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002 ? true : false;

        return view;
    }

    /**
     * Builds a Pat/AppAlarm request from the logged-in user's identity stored in preferences, the
     * device id and the current time. It is sent with TapDefined.CMD_APP_ALARM rather than the
     * smart command used elsewhere, and here it is called only when the countdown finishes.
     */
    private void sendAppAlarm() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Token", XmlDevice.setStrValue("APP"));
        hashMap.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hashMap.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
        hashMap.put("UserType", XmlDevice.setS32Value(SharedPreferencesUtil.getUserType()));
        hashMap.put("UserAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));

        hashMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hashMap.put("AlarmTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC() : DateUtil.getCurrentTime()));
        hashMap.put("AlarmEvent", XmlDevice.setStrValue("6666"));
        byte[] bytes = XmlDevice.setSimplePara("Pat", "AppAlarm", hashMap);
        NetManage.getSingleton().reqTap(bytes, TapDefined.CMD_APP_ALARM);
    }

    /**
     * Both actions carry the list position as a view tag, and m_onClickListener reads it back to
     * open the delete or edit dialog for that entry.
     */
    private void showEditAreaDialog(int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_arm_max_area_edit, null);

        TextView tv_edit_area = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit_area, m_onClickListener);
        TextView tv_delete_area = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_area, m_onClickListener);
        tv_edit_area.setTag(position);
        tv_delete_area.setTag(position);


        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);

        m_editAreaDialog = builder.create();
        // The view is set with zero spacing on all sides.
        m_editAreaDialog.setView(view, 0, 0, 0, 0);
        m_editAreaDialog.setCanceledOnTouchOutside(false);
        m_editAreaDialog.show();
    }

    AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The check on size and m_bIsAdd singles out the add entry. Example: for [System,
            // A(areaNo 3), B(areaNo 7), add] of size 4, position 3 opens the add dialog, and
            // position 2 sets m_s32SelectArea to 7 and selects index 2. Tapping System selects
            // area 0.
            if (m_listArea.size() == position + 1 && m_bIsAdd) {
                showAddAreaDialog();
            } else {
                m_s32SelectArea = m_listArea.get(position).areaNo;
                m_horizontalListViewAdapterArea.setSelectIndex(position);
            }
        }
    };

    AdapterView.OnItemLongClickListener m_onItemLongClickListenerArea = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // 最后一个为添加项，不可编辑
            if (m_bIsAdd && m_listArea.size() == position + 1) {
            } else {
                // The System entry at position 0 can also be long-pressed and opens the same menu.
                showEditAreaDialog(position);
            }

            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };

    private void reqAreaList() {

        // This shows the wait dialog and starts the timeout, which the AreaList reply or
        // CMD_TIME_OUT later clears.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Offset", XmlDevice.setS32Value(0));
        byte[] sendBuff = XmlDevice.setSimplePara(m_strDevId, "Home",
                "AreaList", hashMap, new String[]{"Total", "Ln", "Offset"});
        NetManage.getSingleton().reqTap(sendBuff, MsgDefined.CMD_CMS_SMART_CMD);
    }

    // 添加区域
    private void showAddAreaDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_arm_max_area_add, null);
        final EditText et_area_name = (EditText) view.findViewById(R.id.et_area_name);
        final Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
        builder.setTitle(R.string.android_host_add_area).setView(view);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strAreaName = et_area_name.getText().toString().trim();
                // Spinner positions start at 0 and area types at 1, so position 0 becomes type 1.
                // The edit dialog reverses this with type - 1.
                int s32type = spinner.getSelectedItemPosition() + 1;
                // The trimmed name is sent even when it is empty.
                reqAddArea(strAreaName, s32type);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * VideoCh is always sent as 0. The R.array.AddArea resource is handed to XmlDevice with the
     * fields.
     */
    private void reqAddArea(String aName, int aS32Type) {

        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Name", XmlDevice.setStrValue(aName));
        hashMap.put("Type", XmlDevice.setS32Value(aS32Type));
        hashMap.put("VideoCh", XmlDevice.setS32Value(0));
        byte[] sendBuff = XmlDevice.setSimplePara(m_strDevId, "Home",
                "AddArea", hashMap, R.array.AddArea);
        NetManage.getSingleton().reqTap(sendBuff, MsgDefined.CMD_CMS_SMART_CMD);
    }

    // 删除区域，弹窗提示
    private void showSureDeleteAreaDialog(int position) {
        // The entry is captured when the dialog is built, so confirming deletes that area number
        // even if the list is rebuilt in the meantime.
        final AreaInfo areaInfo = m_listArea.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.all_tips).setMessage(getString(R.string.android_host_delete) + areaInfo.name);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqDeleteArea(areaInfo.areaNo);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * On success, the DelArea reply branch in m_handler asks for the list again.
     */
    private void reqDeleteArea(int aS32AreaNo) {

        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("AreaNo", XmlDevice.setS32Value(aS32AreaNo));
        byte[] sendBuff = XmlDevice.setSimplePara(m_strDevId, "Home",
                "DelArea", hashMap);
        NetManage.getSingleton().reqTap(sendBuff, MsgDefined.CMD_CMS_SMART_CMD);
    }

    // 修改区域
    private void showEditAreaInfoDialog(int position) {

        // The layout of the add dialog is reused; the SMS and phone rows are made visible only
        // when the device reported SmsMode.
        final AreaInfo areaInfo = m_listArea.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        AlertDialog alertDialog;
        View view = View.inflate(m_context, R.layout.dialog_arm_max_area_add, null);
        final EditText et_area_name = (EditText) view.findViewById(R.id.et_area_name);
        final Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
        final Spinner spinner_sms = (Spinner) view.findViewById(R.id.spinner_sms);
        final Spinner spinner_tel = (Spinner) view.findViewById(R.id.spinner_tel);

        if (m_bIsHacSms) {
            view.findViewById(R.id.ll_mode_sms).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_mode_tel).setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(areaInfo.name)) {
            et_area_name.setText(areaInfo.name);
        }

        // This turns the 1-based type back into a spinner position, for example type 3 becomes
        // position 2.
        spinner.setSelection(areaInfo.type - 1, false);

        // Only modes 0 to 7 are applied; any other value leaves the spinner at its current
        // selection. When SMS is not supported, smsMode keeps its default of 0.
        if (areaInfo.smsMode > -1 && areaInfo.smsMode < 8) {
            spinner_sms.setSelection(areaInfo.smsMode, false);
        }

        if (areaInfo.telMode > -1 && areaInfo.telMode < 8) {
            spinner_tel.setSelection(areaInfo.telMode, false);
        }

        builder.setTitle(R.string.android_host_edit_area).setView(view);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strAreaName = et_area_name.getText().toString().trim();
                // Unlike the type, the mode positions are sent unchanged as mode values.
                int s32SmsModeType = spinner_sms.getSelectedItemPosition();
                int s32TelModeType = spinner_tel.getSelectedItemPosition();
                int s32Type = spinner.getSelectedItemPosition() + 1;
                reqEditArea(areaInfo.areaNo, strAreaName, s32Type, s32SmsModeType, s32TelModeType);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Sends the area number with the new name, type and a fixed VideoCh of 0. SmsMode and TelMode
     * are included only when the last list reported SMS support.
     */
    private void reqEditArea(int newAreaNo, String newAreaName,
                             int s32Type, int s32SmsMode, int s32TelMode) {

        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("AreaNo", XmlDevice.setS32Value(newAreaNo));
        hashMap.put("Name", XmlDevice.setStrValue(newAreaName));
        hashMap.put("Type", XmlDevice.setS32Value(s32Type));
        hashMap.put("VideoCh", XmlDevice.setS32Value(0));
        if (m_bIsHacSms) {
            hashMap.put("SmsMode", XmlDevice.setS32Value(s32SmsMode));
            hashMap.put("TelMode", XmlDevice.setS32Value(s32TelMode));
        }

        byte[] sendBuff = XmlDevice.setSimplePara(m_strDevId, "Home",
                "EditArea", hashMap, R.array.AddArea);
        NetManage.getSingleton().reqTap(sendBuff, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * The add entry is a default instance, with area number 0, type 0 and a null name.
     */
    public class AreaInfo {
        public int areaNo;
        public int type;
        public String name;
        public int alarmStatus;

        public int smsMode;
        public int telMode;
    }

    public class HorizontalListViewAdapter extends BaseAdapter {

        /**
         * Starts at -1, meaning no selection, and is set to 1 after every successful list load.
         */
        private int s_s32SelectIndex = -1;

        @Override
        public int getCount() {
            return m_listArea.size();
        }

        @Override
        public AreaInfo getItem(int position) {
            return m_listArea.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, because area numbers are not used as ids.
            return position;
        }

        /**
         * Calling notifyDataSetChanged redraws every item, so the highlighted icon follows the new
         * index.
         */
        public void setSelectIndex(int position) {
            s_s32SelectIndex = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent; the ViewHolder tag lets recycled views skip the
                // findViewById calls.
                convertView = LayoutInflater.from(m_context).inflate(R.layout.item_area_dvr, null);
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.iv_arm = (ImageView) convertView.findViewById(R.id.iv_arm);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            AreaInfo areaInfo = getItem(position);
            // The add entry shows only a plus icon, with no name and no status badge, and
            // selection does not change how it looks.
            if ((position + 1 == getCount()) && m_bIsAdd) {
                viewHolder.iv_icon.setImageResource(R.drawable.all_add);
                viewHolder.tv_name.setVisibility(View.GONE);
                viewHolder.iv_arm.setVisibility(View.INVISIBLE);
            } else {
                // The System entry at position 0 uses the garage icon and never shows a status
                // badge.
                if (position == 0) {
                    viewHolder.iv_arm.setVisibility(View.INVISIBLE);
                    viewHolder.iv_icon.setImageResource(s_s32SelectIndex == position ? R.drawable.area_garage_sel : R.drawable.area_garage);
                } else {
                    viewHolder.iv_arm.setVisibility(View.VISIBLE);
                    //0布防1撤防2留守，其他不显示
                    switch (areaInfo.alarmStatus) {
                        case 0:
                            viewHolder.iv_arm.setImageResource(R.drawable.index_safety_defense_big);
                            break;
                        case 1:
                            viewHolder.iv_arm.setImageResource(R.drawable.index_safety_cancel_big);
                            break;
                        case 2:
                            viewHolder.iv_arm.setImageResource(R.drawable.index_safety_stay_big);
                            break;
                        default:
                            viewHolder.iv_arm.setVisibility(View.INVISIBLE);
                            break;
                    }
                    // Every other area uses the hall icon, highlighted when its position equals
                    // the selected index.
                    viewHolder.iv_icon.setImageResource(s_s32SelectIndex == position ? R.drawable.area_hall_sel : R.drawable.area_hall);
                }
                viewHolder.tv_name.setVisibility(View.VISIBLE);
                viewHolder.tv_name.setText(areaInfo.name);
            }

            return convertView;
        }

        public class ViewHolder {
            private ImageView iv_icon;
            private ImageView iv_arm;
            private TextView tv_name;
        }
    }

    /**
     * Returns true when the first list entry L0 has a SmsMode child, and the whole device is
     * treated as supporting SMS because of it. If the expression fails, the stack trace is printed
     * and the result is false.
     */
    private boolean isHadSms(Document aXmlDocument) {

        XPath xPath = XPathFactory.newInstance().newXPath();
        try {
            Node node = (Node) xPath.evaluate("/Root/Home/AreaList/L0/SmsMode",
                    aXmlDocument, XPathConstants.NODE);
            if (node != null) {
                return true;
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return false;
    }

    // 查找新设备
    private void checkNewIpc(boolean aIsFirst) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hashMap.put("Mode", XmlDevice.setTypValue(0));
        hashMap.put("Status", XmlDevice.setTypValue(aIsFirst ? 0 : 1));
        byte[] bytes = XmlDevice.setSimplePara("Client", "WifiSuitSearch", hashMap);
        NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
    }

    @Override
    public void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
        // Runs only when the list holds more than the System entry. It copies the latest converted
        // state into the System entry so its badge matches state set elsewhere.
        if (m_listArea.size() > 1) {
            // 顶部跟随设置
            m_listArea.get(0).alarmStatus = m_s32AlarmState;
            m_horizontalListViewAdapterArea.notifyDataSetChanged();
        }
    }

    @Override
    public void setAlarmState(int aS32State) {
        m_s32AlarmState = getXmlClientStatus(aS32State);
    }

    @Override
    public void setAlarmStateView(int s32AlarmState) {
        //根据协议重置值
        m_s32AlarmState = getXmlClientStatus(s32AlarmState);
        // 获取区域信息
        reqAreaList();
    }

    @Override
    public void updateArea() {
        reqAreaList();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // CMD_XML messages carry a StructDocument; the final path label names the command that
            // replied.
            if (msg.what == MsgDefined.CMD_XML) {
                // 解析xml
                StructDocument structDocument = (StructDocument) msg.obj;
                Document xmlDocument = structDocument.getDocument();
                String[] arrayLabels = structDocument.getArrayLabels();
                String xmlCmd = arrayLabels[arrayLabels.length - 1];

                if ("SetAlarmStatus".equals(xmlCmd)) {
                    // Only the result toast is shown; the list is not reloaded after a status
                    // change.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    // 设置区域状态
                    XmlDevice.showXmlResultToastTips(xmlDocument, arrayLabels);
                } else if ("AreaList".equals(xmlCmd)) {
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);

                    if (XmlDevice.parseReqIsSuccess(xmlDocument, arrayLabels)) {
                        // 区域信息

                        m_listArea.clear();

                        // This synthetic entry is rebuilt on every load and takes its status from
                        // m_s32AlarmState, not from the reply.
                        AreaInfo areaInfoFirst = new AreaInfo();
                        areaInfoFirst.areaNo = 0;
                        areaInfoFirst.type = 1;
                        areaInfoFirst.name = "System";
                        areaInfoFirst.alarmStatus = m_s32AlarmState;
                        m_listArea.add(areaInfoFirst);

                        // This must be set before the loop, which reads the flag to decide whether
                        // to parse SmsMode and TelMode.
                        m_bIsHacSms = isHadSms(xmlDocument);
                        // The untyped result of parseLnList is cast through the raw List type to a
                        // list of string maps.
                        List<HashMap<String, String>> listHashMap =
                                (List<HashMap<String, String>>) (List) XmlDevice.parseLnList(xmlDocument, arrayLabels).get("Ln");
                        AreaInfo areaInfo;

                        for (HashMap<String, String> hashMap : listHashMap) {
                            areaInfo = new AreaInfo();
                            areaInfo.areaNo = XmlDevice.getS32Value(hashMap.get("AreaNo"));
                            areaInfo.type = XmlDevice.getS32Value(hashMap.get("Type"));
                            areaInfo.name = XmlDevice.getStrValue(hashMap.get("Name"));
                            areaInfo.alarmStatus = XmlDevice.getS32Value(hashMap.get("AlarmStatus"));
                            if (m_bIsHacSms) {
                                areaInfo.smsMode = XmlDevice.getS32Value(hashMap.get("SmsMode"));
                                areaInfo.telMode = XmlDevice.getS32Value(hashMap.get("TelMode"));
                            }
                            m_listArea.add(areaInfo);
                        }

                        // This caps the list at four real areas. Example: System plus 3 areas
                        // makes 4 entries, so the add entry is appended and m_bIsAdd becomes true;
                        // System plus 4 areas makes 5, so there is no add entry.
                        if (m_listArea.size() < 5) {
                            m_listArea.add(new AreaInfo());
                            m_bIsAdd = true;
                        } else {
                            m_bIsAdd = false;
                        }

                        // Index 1 is the first real area. With no areas it is the add entry, so
                        // m_s32SelectArea becomes its default 0.
                        m_s32SelectArea = m_listArea.get(1).areaNo;
                        m_horizontalListViewAdapterArea.setSelectIndex(1);
                    } else {
                        // On failure the previous list and selection stay unchanged.
                        ToastUtil.showTips(R.string.setting_get_area_fail);
                    }
                } else if ("AddArea".equals(xmlCmd)) {
                    // 添加区域
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    // On success the whole list is fetched again rather than patched in place.
                    if (XmlDevice.parseReqIsSuccess(xmlDocument, arrayLabels)) {
                        // 刷新界面
                        reqAreaList();
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("DelArea".equals(xmlCmd)) {
                    // 删除区域
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    if (XmlDevice.parseReqIsSuccess(xmlDocument, arrayLabels)) {
                        // 刷新界面
                        reqAreaList();
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("EditArea".equals(xmlCmd)) {
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    if (XmlDevice.parseReqIsSuccess(xmlDocument, arrayLabels)) {
                        reqAreaList();
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("MaPrivateNewDevice".equals(xmlCmd)) {
                    // ipc发现新设备
                    if (XmlDevice.parseReqIsSuccess(xmlDocument, arrayLabels)) {
                        // 显示新设备ip
                        HashMap<String, String> hashMap = XmlDevice.parseThird(xmlDocument);
                        String strIp = XmlDevice.getStrValue(hashMap.get("Ip"));
                        showDiscoverNewIpcDialog(strIp);
                    }
                } else if ("WifiSuitEdit".equals(xmlCmd)) {
                    // No loading dialog is shown for this request, so there is nothing to dismiss.
                    // Err "00" means success, "02" gets the channel-in-use message, and any other
                    // value a generic failure.
                    HashMap<String, String> hashMap = XmlDevice.parseThird(xmlDocument);
                    String strErr = XmlDevice.getStrValue(hashMap.get("Err"));
                    if ("00".equals(strErr)) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                    } else if ("02".equals(strErr)) {
                        ToastUtil.showTips(R.string.setting_ch_have_ipc);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
            } else if (msg.what == MsgDefined.CMD_TIME_OUT) {
                // Posted by TimeoutTask from the Timer thread; by the time it is handled here it
                // runs on the handler's thread.
                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                ToastUtil.showTips(R.string.all_network_timeout);
            }

            return false;
        }
    });

    /**
     * Converts the state given by the host into the values the adapter draws: 2 stays 2, 3 becomes
     * 0, and any other input, negatives included, becomes 1.
     */
    private int getXmlClientStatus(int animState) {
        switch (animState) {
            case 2:
                return 2;
            case 3:
                return 0;
            default:
                return 1;
        }
    }

    private void changeState(int aS32State) {
        switch (aS32State) {
            // Each request restarts the 15-second window, cancelling any timer from an earlier
            // request first.
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_waitDialog.show();
                if (m_timeoutTask != null || m_timer != null) {
                    stopTimeTask();
                }
                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                m_timer.schedule(m_timeoutTask, 15000L);
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                // The timer is cancelled through the dialog's dismiss listener, so it is stopped
                // here only when the dialog was showing.
                if (m_waitDialog.isShowing()) {
                    m_waitDialog.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs on the Timer's background thread and only posts a message, so the UI work happens in
     * m_handler.
     */
    class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

    /**
     * Both fields are nulled so the next changeState SHOW creates new objects, because a cancelled
     * Timer or TimerTask cannot be scheduled again.
     */
    private void stopTimeTask() {
        if (m_timeoutTask != null) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }

        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    // 显示发现新的设备
    private void showDiscoverNewIpcDialog(final String strIp) {
        // Reset for each dialog so that a choice left over from an earlier dialog is not sent.
        m_s32SetCh = -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);

        // 显示新设备ip
        View view = View.inflate(m_context, R.layout.dialog_fortune3_ipc_add, null);
        TextView tv_ip = (TextView) view.findViewById(R.id.tv_ip);
        tv_ip.setText(strIp);
        Spinner spinner_ch = (Spinner) view.findViewById(R.id.spinner_ch);

        // 通道名称
        String[] array = new String[m_s32DevChs + 1];
        array[0] = getString(R.string.setting_unbounded);
        for (int i = 1; i < m_s32DevChs + 1; i++) {
            array[i] = "CH" + i;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                m_context, android.R.layout.simple_spinner_item, array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_ch.setAdapter(adapter);
        spinner_ch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // CH1 maps to 0 and the unbound entry maps to -1, so Ch is sent 0-based.
                m_s32SetCh = position - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        builder.setTitle(R.string.setting_discover_new_ipc).setView(view);
        // The buttons are given null listeners here and real ones in onShow, so a tap on the
        // positive button can keep the dialog open when no channel is chosen.
        builder.setPositiveButton(R.string.all_sure, null).setNegativeButton(R.string.all_cancel, null);
        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the buttons only after the dialog has been shown, which is why
                // this code sits in the show listener.
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaves the dialog open with a toast until a channel is chosen.
                        if (m_s32SetCh == -1) {
                            ToastUtil.showTips(R.string.all_no_select_ch);
                        } else {
                            alertDialog.dismiss();
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
                            hashMap.put("Ch", XmlDevice.setS32Value(m_s32SetCh));
                            hashMap.put("En", XmlDevice.setBolValue(true));
                            hashMap.put("Ip", XmlDevice.setIpValue(strIp));
                            byte[] bytes = XmlDevice.setSimplePara("Client", "WifiSuitEdit", hashMap);
                            NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
                        }
                    }
                });

                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Recorded after show so onDestroyView can close it along with the view.
        m_listNewIpcDialog.add(alertDialog);
    }

    @Override
    public void onDestroyView() {
        // The open dialogs are closed here because they are tied to this view's context.
        // changeState(ConstantDefined.LOADING_ANIM_DISMISS) also cancels any pending timeout.
        if (m_editAreaDialog != null && m_editAreaDialog.isShowing()) {
            m_editAreaDialog.dismiss();
        }

        // Dialogs that are already dismissed stay in the list and are skipped by the isShowing
        // check.
        if (m_listNewIpcDialog.size() > 0) {
            for (AlertDialog dialog : m_listNewIpcDialog) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
        // onCreateView registers the handler again when the view is made anew.
        NetManage.getSingleton().unRegisterHandler(m_handler);

        // The dialogs are closed and the handler is unregistered before the parent tears the view
        // down.
        super.onDestroyView();
    }

    /**
     * Serves the three actions of the edit menu; each one first dismisses m_editAreaDialog.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    m_editAreaDialog.dismiss();
                    break;
                case R.id.tv_delete_area:
                    m_editAreaDialog.dismiss();
                    // The position was set as a tag in showEditAreaDialog and indexes m_listArea
                    // as it was then.
                    int position = (Integer) v.getTag();
                    showSureDeleteAreaDialog(position);
                    break;
                case R.id.tv_edit_area:
                    m_editAreaDialog.dismiss();
                    position = (Integer) v.getTag();
                    showEditAreaInfoDialog(position);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Maps each button to a DevStatus: clear 3, arm 0, stay 2, disarm 1. The command is sent for
     * the area in m_s32SelectArea.
     */
    View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int state = -1;

            switch (v.getId()) {
                case R.id.ll_clear:
                    state = 3;
                    break;
                case R.id.ll_arm:
                    state = 0;
                    break;
                case R.id.ll_stay:
                    // Stay is refused when there are no entries or when the entry at the adapter's
                    // selected index has status 3. Otherwise state becomes 2.
                    if (m_listArea.size() == 0 || m_listArea.get(m_horizontalListViewAdapterArea.s_s32SelectIndex).alarmStatus == 3) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        state = 2;
                    }
                    break;
                case R.id.ll_disarm:
                    state = 1;
                    break;
                default:
                    break;
            }

            // A state of -1 means an unmatched id or a refused stay, and nothing is sent.
            if (state == -1)
                return;

            changeState(ConstantDefined.LOADING_ANIM_SHOW);
            HashMap<String, String> hashMap = new HashMap<>();
            // The area number is sent as an unsigned value, and 0 targets the System entry.
            hashMap.put("AreaNo", XmlDevice.setU32Value(m_s32SelectArea));
            hashMap.put("DevStatus", XmlDevice.setTypValue(state));
            byte[] sendBuff = XmlDevice.setSimplePara(m_strDevId, "Client", "SetAlarmStatus", hashMap);
            NetManage.getSingleton().reqTap(sendBuff, MsgDefined.CMD_CMS_SMART_CMD);
        }
    };
}
