/*
 * Edits one scene on a remote home device: it lists the devices linked to the scene, adds,
 * re-commands and removes those links, and reads and writes the scene's timer. Each req* method
 * shows the loading dialog, builds an XML request with XmlDevice.setSimplePara for m_strDevId and
 * sends it through NetManage.reqTap. Replies arrive at m_handler as CMD_XML messages, which
 * dispatch on the command name, close the loading dialog and then refresh the list, rebuild
 * spinners or open dialogs. m_listSceneDev is shared by the handler, the adapter and the click
 * listeners; once the last page has arrived a blank entry is appended, and every one of them
 * treats the final entry as the add tile. The timer dialog, the two picker dialogs and
 * reqEditSceneTimer pass their values through member fields, so the pickers must be opened from
 * the timer dialog, which sets m_tvSetTimeTemp first.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bean.Fortune3SceneDevInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.SmartHomeDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;
import com.view.SlipButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MaFortune3SceneSettingActivity extends MaBaseActivity {

    /**
     * Scene number taken from the "IT_DATA_KEY" extra, defaulting to 0; it is sent as SceneNo in
     * every scene request.
     */
    private int m_s32SceneNo;
    /**
     * Device maps collected from DevList replies. Index 0 holds an empty map that lines up with
     * the "no select" spinner item, so a spinner position is also an index into this list.
     */
    private List<HashMap<String, Object>> m_listMapDev;
    /**
     * Scene devices gathered across GetSceneDev pages, followed by one blank entry for the add
     * tile. Code elsewhere recognises that tile by the test size == position + 1.
     */
    private ArrayList<Fortune3SceneDevInfo> m_listSceneDev;
    private AlertDialog m_addAreaDialog;
    /**
     * Spinner for the device to link; it holds a single placeholder until the DevList handler
     * gives it the full device list.
     */
    private Spinner m_spinnerLinkDevNo;
    /**
     * Spinner for the sub-device; its item count follows the Sn names of the device that is
     * selected.
     */
    private Spinner m_spinnerLinkSubDevIndex;
    private HorizontalListViewAdapter m_horizontalListViewAdapterArea;
    private TextView textView;
    /**
     * Device id from the "IT_DEV_ID" extra, sent with every request.
     */
    private String m_strDevId;
    /**
     * Running count of DevList entries received across pages, counting skipped entries too; it
     * becomes the Offset of the next DevList request.
     */
    private int m_s32Offset;
    private AlertDialog m_editAreaDialog;
    private AlertDialog m_editAreaInfoDialog;
    private LoadingDialog m_loadingDialog;
    /**
     * Shared by both picker dialogs; whichever one was opened last is the one that the confirm
     * handlers dismiss.
     */
    private Dialog m_dialogSetTime;
    private DatePicker m_datePicker;
    private TimePicker m_timePicker;
    /**
     * Single-shot date and time in the "yyyy.MM.dd.HH.mm.ss" form written by the date picker
     * confirm; an empty value means no time has been chosen yet.
     */
    private String m_strDataTime;
    /**
     * Cycle time as minutes since midnight, for example 7:30 gives 7*60+30 = 450; -1 means no time
     * has been chosen.
     */
    private int m_s32TotalMinute;
    private ImageView m_ivDevLinkStatus;
    /**
     * DevNo chosen in the add dialog; 0 after the "no select" item is picked.
     */
    private int m_s32LinkDevNo;
    /**
     * Zero-based sub-device index, equal to the sub-device spinner position minus one.
     */
    private int m_s32LinkSubDevIndex;
    /**
     * On/off toggle state shared by the add dialog and the edit dialog; it becomes OptCmd 1 or 2
     * when sent.
     */
    private boolean m_bIsDevLinkStatus;
    /**
     * TextView that the picker confirm handlers write the chosen time into.
     */
    private TextView m_tvSetTimeTemp;
    /**
     * While false, selecting a device restores the stored sub-device index in the sub-device
     * spinner. It is set true once a device has been selected and whenever the device list is
     * built without a match, and after that the sub-device spinner starts at "no select".
     */
    private boolean m_bIsFirstLoad;
    private boolean m_bEnTimer;
    /**
     * 0 means single-shot mode with a full date and time; any other value is cycle mode with a
     * minute of the day and weekdays. The radio group writes 1 for cycle mode.
     */
    private int m_s32WorkMode;
    private TextView m_tvOpenTime;
    private ImageView m_ivMore;
    /**
     * Weekday bitmask in checkbox order: bit 0 is Sunday and bit 6 is Saturday.
     */
    private int m_s32WorkDay;


    /**
     * Reads the back label, device id and scene number from the intent, wires the scene list,
     * makes the timer icon fetch the timer, and starts loading the scene devices.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_fortune3_scene_setting);
        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        setTitle(R.string.setting_dev_scene);
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s32SceneNo = intent.getIntExtra("IT_DATA_KEY", 0);
        m_loadingDialog = new LoadingDialog(this);
        // 场景设备
        ListView lvSceneDev = (ListView) findViewById(R.id.lv_scene_dev);
        m_listSceneDev = new ArrayList<>();
        m_horizontalListViewAdapterArea = new HorizontalListViewAdapter();
        lvSceneDev.setAdapter(m_horizontalListViewAdapterArea);
        lvSceneDev.setOnItemClickListener(m_onItemClickListenerArea);
        lvSceneDev.setOnItemLongClickListener(m_onItemLongClickListenerArea);

        m_ivMore = (ImageView) findViewById(R.id.iv_more);
        m_ivMore.setVisibility(View.VISIBLE);
        m_ivMore.setImageResource(R.drawable.ic_timer);
        // The timer dialog opens only after the GetSceneTimer reply arrives, so that it starts
        // from the device's current values.
        m_ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqGetSceneTimer();
            }
        });


        // -1 marks "no cycle time chosen", the same test the timer confirm button applies.
        m_s32TotalMinute = -1;

        m_listMapDev = new ArrayList<>();

        // Registered before the first request so that its reply reaches m_handler.
        NetManage.getSingleton().registerHandler(m_handler);

        // Offset 0 starts paging; the handler asks for later pages by itself.
        reqGetSceneDevList(0);
    }


    /**
     * Repeats the onCreate registration each time the activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Decoded GetSceneTimer reply; showEditTimerSettingDialog copies it into the member fields
     * that the dialog then edits.
     */
    private class SceneTimerInfo {
        public int Time;
        public boolean EnTimer;
        public int WorkMode;
        public int WorkDay;
        public String DateTime;
    }

    /**
     * Copies the timer into the member fields, then builds a dialog whose switch, mode radios,
     * time field and weekday checkboxes change those fields. Confirm runs reqEditSceneTimer with
     * them.
     */
    private void showEditTimerSettingDialog(SceneTimerInfo timerInfo) {
        m_bEnTimer = timerInfo.EnTimer;
        m_s32WorkMode = timerInfo.WorkMode;
        m_strDataTime = timerInfo.DateTime;
        m_s32TotalMinute = timerInfo.Time;
        m_s32WorkDay = timerInfo.WorkDay;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view;
        LinearLayout llAll;
        TextView tvDate;
        SlipButton sbBtnEnTimer;
        RadioGroup radioGroup;
        LinearLayout llDate;
        CheckBox[] arrayCheckBox;

        view = View.inflate(this, R.layout.dialog_fortune3_scene_dev_timer, null);
        sbBtnEnTimer = (SlipButton) view.findViewById(R.id.sbtn_en);
        llAll = (LinearLayout) view.findViewById(R.id.ll_all);
        tvDate = (TextView) view.findViewById(R.id.tv_date);
        llDate = (LinearLayout) view.findViewById(R.id.ll_date);
        // Tapping the time field goes to m_onClickListener, which opens the date-time picker or
        // the hour-minute picker depending on m_s32WorkMode.
        m_tvOpenTime = (TextView) ViewUtil.setViewListener(view, R.id.tv_single_time, m_onClickListener);
        // Array index equals the WorkDay bit, so the checkbox order (Sunday first) must match the
        // bit order used when reading and writing the mask.
        arrayCheckBox = new CheckBox[7];
        arrayCheckBox[0] = (CheckBox) view.findViewById(R.id.cb_sun);
        arrayCheckBox[1] = (CheckBox) view.findViewById(R.id.cb_mon);
        arrayCheckBox[2] = (CheckBox) view.findViewById(R.id.cb_tues);
        arrayCheckBox[3] = (CheckBox) view.findViewById(R.id.cb_wed);
        arrayCheckBox[4] = (CheckBox) view.findViewById(R.id.cb_thur);
        arrayCheckBox[5] = (CheckBox) view.findViewById(R.id.cb_fri);
        arrayCheckBox[6] = (CheckBox) view.findViewById(R.id.cb_sat);

        sbBtnEnTimer.setSelect(m_bEnTimer);
        // Visibility rules: a disabled timer hides all settings, and single mode also hides the
        // weekday label and row.
        if (m_bEnTimer) {
            if (m_s32WorkMode == 0) {
                //单次闹钟，隐藏时间显示周几外观
                tvDate.setVisibility(View.INVISIBLE);
                llDate.setVisibility(View.INVISIBLE);
            }
        } else {
            llAll.setVisibility(View.INVISIBLE);
        }

        // Turning the switch shows or hides the settings, and the weekday row is recomputed from
        // the current mode rather than kept as it was.
        sbBtnEnTimer.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                m_bEnTimer = checkState;
                llAll.setVisibility(m_bEnTimer ? View.VISIBLE : View.INVISIBLE);
                tvDate.setVisibility(m_s32WorkMode == 0 ? View.INVISIBLE : View.VISIBLE);
                llDate.setVisibility(m_s32WorkMode == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });



        radioGroup = (RadioGroup) view.findViewById(R.id.rg_work_mode);
        if (m_s32WorkMode == 0) {
            radioGroup.check(R.id.rb_single);
            if (!TextUtils.isEmpty(m_strDataTime)) {
                // The stored value is split on dots; exactly six fields are shown as
                // year-month-day hour:minute:second, and any other count leaves the layout's
                // default text.
                String[] strTimes = m_strDataTime.split("\\.");
                if (strTimes.length == 6) {
                    String strYear = strTimes[0];
                    String strMonth = strTimes[1];
                    String strDay = strTimes[2];
                    String strHour = strTimes[3];
                    String strMinute = strTimes[4];
                    String strSecond = strTimes[5];
                    m_tvOpenTime.setText(strYear + "-" + strMonth + "-" + strDay + " " + strHour + ":" + strMinute + ":" + strSecond);
                }
            }
        } else {
            radioGroup.check(R.id.rb_cycle);
            // Minutes are turned back into hour and minute without zero padding, for example 450
            // shows "7:30" and 425 shows "7:5".
            if (m_s32TotalMinute > -1) {
                int s32Hour = m_s32TotalMinute / 60;
                int s32Minute = m_s32TotalMinute % 60;
                m_tvOpenTime.setText(s32Hour + ":" + s32Minute);
            }
            // Each bit sets one checkbox; for example WorkDay 34 has bits 1 and 5 set, so Monday
            // and Friday are checked. A negative value leaves every box unchecked.
            if (m_s32WorkDay > -1) {
                int s32Check;
                for (int s32Index = 0; s32Index < 7; s32Index++) {
                    s32Check = m_s32WorkDay >> s32Index & 0x01;
                    arrayCheckBox[s32Index].setChecked(s32Check == 1);
                }
            }
        }

        // Changing mode clears the chosen date-time, the minute value and all weekday checks, so a
        // value picked for one mode is never sent for the other.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_cycle:
                        m_s32WorkMode = 1;
                        tvDate.setVisibility(View.VISIBLE);
                        llDate.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_single:
                        m_s32WorkMode = 0;
                        tvDate.setVisibility(View.INVISIBLE);
                        llDate.setVisibility(View.INVISIBLE);
                        break;
                }
                m_strDataTime = "";
                m_s32TotalMinute = -1;
                m_tvOpenTime.setText(R.string.scene_timer_click_select);
                for (int s32Index = 0; s32Index < arrayCheckBox.length; s32Index++) {
                    arrayCheckBox[s32Index].setChecked(false);
                }
            }
        });

        builder.setTitle(R.string.scene_timer_ctrl)
                .setView(view);

        // The buttons get null listeners here and real ones in onShow, because a listener set on
        // the builder dismisses the dialog on every click and the confirm button must stay open
        // when no time has been picked.
        builder.setPositiveButton(R.string.all_sure, null)
                .setNegativeButton(R.string.all_cancel, null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnConfirm = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
                Button btnCancel = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check depends only on the mode, not on the switch: single mode needs
                        // m_strDataTime and cycle mode needs m_s32TotalMinute >= 0.
                        if (m_s32WorkMode == 0) {
                            if (TextUtils.isEmpty(m_strDataTime)) {
                                ToastUtil.showTips(R.string.scene_timer_select);
                                return;
                            }
                        } else {
                            if (m_s32TotalMinute < 0) {
                                ToastUtil.showTips(R.string.scene_timer_select);
                                return;
                            }
                        }
                        alertDialog.dismiss();
                        // The mask is rebuilt from the checkboxes, for example Sunday and
                        // Wednesday checked give 1 + 8 = 9. In single mode the hidden boxes were
                        // cleared when the mode changed, which gives 0 unless the timer came in
                        // already in single mode.
                        m_s32WorkDay = 0;
                        for (int s32Index = 0; s32Index < arrayCheckBox.length; s32Index++) {
                            if (arrayCheckBox[s32Index].isChecked()) {
                                m_s32WorkDay += 1 << s32Index;
                            }
                        }
                        reqEditSceneTimer();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * The reply is handled by the GetSceneTimer branch of m_handler, which opens the timer dialog.
     */
    private void reqGetSceneTimer() {
        m_loadingDialog.show();
        HashMap<String, String> reqTagMap = new HashMap<String, String>();
        reqTagMap.put("SceneNo", XmlDevice.setS32Value(m_s32SceneNo));
        byte[] btXmlBuf = XmlDevice.setSimplePara(m_strDevId, "Home", "GetSceneTimer", reqTagMap);
        NetManage.getSingleton().reqTap(btXmlBuf, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Offset is the number of scene devices already held; the GetSceneDev branch calls this again
     * with the list size until Total is reached.
     */
    private void reqGetSceneDevList(int index) {
        m_loadingDialog.show();
        HashMap<String, String> reqTapMap = new HashMap<String, String>();
        reqTapMap.put("SceneNo", XmlDevice.setS32Value(m_s32SceneNo));
        reqTapMap.put("Offset", XmlDevice.setS32Value(index));
        byte[] btXmlBuf = XmlDevice.setSimplePara(m_strDevId, "Home", "GetSceneDev", reqTapMap);
        NetManage.getSingleton().reqTap(btXmlBuf, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 获取设备列表
     */
    private void reqDeviceList(int index) {
        m_loadingDialog.show();
        HashMap<String, String> reqTapMap = new HashMap<String, String>();
        reqTapMap.put("Offset", XmlDevice.setS32Value(index));
        byte[] btXmlBuf = XmlDevice.setSimplePara(m_strDevId
                , "Home", "DevList", reqTapMap, new String[]{"Total", "Ln", "Offset"});
        NetManage.getSingleton().reqTap(btXmlBuf, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Para1 to Para3 are always sent as 0, and OptCmd is encoded with setTypValue rather than
     * setS32Value. A successful reply reloads the whole scene list.
     */
    private void reqAddSceneDev(int s32DevNo, int s32SubDevNo, int s32OptCmd) {
        m_loadingDialog.show();
        HashMap<String, String> reqTapMap = new HashMap<String, String>();
        reqTapMap.put("SceneNo", XmlDevice.setS32Value(m_s32SceneNo));
        reqTapMap.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        reqTapMap.put("SubDevSel", XmlDevice.setS32Value(s32SubDevNo));
        reqTapMap.put("OptCmd", XmlDevice.setTypValue(s32OptCmd));
        reqTapMap.put("Para1", XmlDevice.setS32Value(0));
        reqTapMap.put("Para2", XmlDevice.setS32Value(0));
        reqTapMap.put("Para3", XmlDevice.setS32Value(0));
        byte[] btXmlBuf = XmlDevice.setSimplePara(m_strDevId, "Home", "AddSceneDev", reqTapMap);
        NetManage.getSingleton().reqTap(btXmlBuf, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Same fields as the add request, with only the command name changed; the scene entry is
     * identified by DevNo and SubDevSel.
     */
    private void reqEditSceneDev(int s32DevNo, int s32SubDevNo, int s32OptCmd) {
        m_loadingDialog.show();
        HashMap<String, String> reqTapMap = new HashMap<String, String>();
        reqTapMap.put("SceneNo", XmlDevice.setS32Value(m_s32SceneNo));
        reqTapMap.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        reqTapMap.put("SubDevSel", XmlDevice.setS32Value(s32SubDevNo));
        reqTapMap.put("OptCmd", XmlDevice.setTypValue(s32OptCmd));
        reqTapMap.put("Para1", XmlDevice.setS32Value(0));
        reqTapMap.put("Para2", XmlDevice.setS32Value(0));
        reqTapMap.put("Para3", XmlDevice.setS32Value(0));
        byte[] btXmlBuf = XmlDevice.setSimplePara(m_strDevId, "Home", "EditSceneDev", reqTapMap);
        NetManage.getSingleton().reqTap(btXmlBuf, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * The entry to remove is identified by the pair DevNo and SubDevSel, with no command or
     * parameters.
     */
    private void reqRemoveSceneDev(int s32DevNo, int s32SubDevNo) {
        m_loadingDialog.show();
        HashMap<String, String> reqTapMap = new HashMap<String, String>();
        reqTapMap.put("SceneNo", XmlDevice.setS32Value(m_s32SceneNo));
        reqTapMap.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        reqTapMap.put("SubDevSel", XmlDevice.setS32Value(s32SubDevNo));
        byte[] btXmlBuf = XmlDevice.setSimplePara(m_strDevId, "Home", "DelSceneDev", reqTapMap);
        NetManage.getSingleton().reqTap(btXmlBuf, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * All five timer fields are sent whatever the mode, so in cycle mode DateTime carries whatever
     * is left in m_strDataTime, and WorkDay is encoded as unsigned.
     */
    private void reqEditSceneTimer() {
        m_loadingDialog.show();
        HashMap<String, String> reqTapMap = new HashMap<String, String>();
        reqTapMap.put("SceneNo", XmlDevice.setS32Value(m_s32SceneNo));
        reqTapMap.put("EnTimer", XmlDevice.setBolValue(m_bEnTimer));
        reqTapMap.put("Time", XmlDevice.setS32Value(m_s32TotalMinute));
        reqTapMap.put("WorkDay", XmlDevice.setU32Value(m_s32WorkDay));
        reqTapMap.put("WorkMode", XmlDevice.setS32Value(m_s32WorkMode));
        reqTapMap.put("DateTime", XmlDevice.setDtaValue(m_strDataTime));
        byte[] btXmlBuf = XmlDevice.setSimplePara(m_strDevId, "Home", "EditSceneTimer", reqTapMap);
        NetManage.getSingleton().reqTap(btXmlBuf, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Builds the single-shot date and time picker dialog. It walks the pickers' inner view tree to
     * adjust margins: 5 px on each side of the date pickers and 0 on the time pickers.
     */
    private void showSetTimeDialog() {
        View viewContent = View.inflate(this, R.layout.dialog_set_time, null);
        m_datePicker = (DatePicker) viewContent.findViewById(R.id.datepicker);
        m_timePicker = (TimePicker) viewContent.findViewById(R.id.timepicker);
        // The date picker's first child is a LinearLayout whose first child holds the NumberPicker
        // columns; the casts rely on that layout.
        LinearLayout llDatePickerTemp = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout llDatePickerTemp2 = (LinearLayout) llDatePickerTemp.getChildAt(0);
        for (int i = 0; i < llDatePickerTemp2.getChildCount(); i++) {
            if (llDatePickerTemp2.getChildAt(i) instanceof NumberPicker) {
                NumberPicker numberPicker = (NumberPicker) llDatePickerTemp2.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = numberPicker.getLayoutParams();
                ViewGroup.MarginLayoutParams marginLayoutParams;
                // When the column's params are not margin params they are wrapped in new
                // MarginLayoutParams, which keep the width and height, so that setMargins can be
                // applied.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                marginLayoutParams.setMargins(5, 0, 5, 0);
                numberPicker.setLayoutParams(marginLayoutParams);
            }
        }

        // For the time picker, the first child of its first LinearLayout is adjusted if it is a
        // NumberPicker, and then every NumberPicker inside the second child.
        LinearLayout llTimePickerTemp = (LinearLayout) m_timePicker.getChildAt(0);
        if (llTimePickerTemp.getChildAt(0) instanceof NumberPicker) {
            NumberPicker numberPicker = (NumberPicker) llTimePickerTemp.getChildAt(0);
            ViewGroup.LayoutParams layoutParams = numberPicker.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            } else {
                marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
            }
            marginLayoutParams.setMargins(0, 0, 0, 0);
            numberPicker.setLayoutParams(marginLayoutParams);
        }
        LinearLayout llTimePickerTemp2 = (LinearLayout) llTimePickerTemp.getChildAt(1);
        for (int i = 0; i < llTimePickerTemp2.getChildCount(); i++) {
            if (llTimePickerTemp2.getChildAt(i) instanceof NumberPicker) {
                NumberPicker numberPicker = (NumberPicker) llTimePickerTemp2.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = numberPicker.getLayoutParams();
                ViewGroup.MarginLayoutParams marginLayoutParams;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                marginLayoutParams.setMargins(0, 0, 0, 0);
                numberPicker.setLayoutParams(marginLayoutParams);
            }
        }

        // Confirm goes to the btn_confirm_time case, which reads both m_datePicker and
        // m_timePicker.
        ButtonUtil.setButtonListener(viewContent, R.id.btn_confirm_time, m_onClickListener);
        m_dialogSetTime = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(viewContent);
        m_dialogSetTime.show();
    }

    /**
     * Hour-minute picker for cycle mode: the same time picker margin changes, no date picker, and
     * confirm goes to btn_confirm_simple_time.
     */
    private void showSetSimpleTimeDialog() {
        View viewContent = View.inflate(this, R.layout.dialog_set_simple_time, null);
        m_timePicker = (TimePicker) viewContent.findViewById(R.id.timepicker);

        LinearLayout llTimePickerTemp = (LinearLayout) m_timePicker.getChildAt(0);
        if (llTimePickerTemp.getChildAt(0) instanceof NumberPicker) {
            NumberPicker numberPicker = (NumberPicker) llTimePickerTemp.getChildAt(0);
            ViewGroup.LayoutParams layoutParams = numberPicker.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            } else {
                marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
            }
            marginLayoutParams.setMargins(0, 0, 0, 0);
            numberPicker.setLayoutParams(marginLayoutParams);
        }
        LinearLayout llTimePickerTemp2 = (LinearLayout) llTimePickerTemp.getChildAt(1);
        for (int i = 0; i < llTimePickerTemp2.getChildCount(); i++) {
            if (llTimePickerTemp2.getChildAt(i) instanceof NumberPicker) {
                NumberPicker numberPicker = (NumberPicker) llTimePickerTemp2.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = numberPicker.getLayoutParams();
                ViewGroup.MarginLayoutParams marginLayoutParams;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                marginLayoutParams.setMargins(0, 0, 0, 0);
                numberPicker.setLayoutParams(marginLayoutParams);
            }
        }

        ButtonUtil.setButtonListener(viewContent, R.id.btn_confirm_simple_time, m_onClickListener);
        m_dialogSetTime = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(viewContent);
        m_dialogSetTime.show();
    }

    /**
     * Starts the DevList fetch before building the dialog, so the dialog opens with placeholder
     * spinners that the DevList handler replaces once the last page has arrived.
     */
    private void showAddSceneDevDialog() {
        reqDeviceList(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_fortune3_scene_dev_add, null);
        // The toggle starts off on every opening, matching the icon's layout default.
        m_bIsDevLinkStatus = false;
        m_spinnerLinkDevNo = (Spinner) view.findViewById(R.id.spinner_link_dev_no);
        m_spinnerLinkSubDevIndex = (Spinner) view.findViewById(R.id.spinner_link_sub_dev_index);
        m_ivDevLinkStatus = (ImageView) ViewUtil.setViewListener(view, R.id.iv_dev_link_status, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m_bIsDevLinkStatus) {
                    m_ivDevLinkStatus.setImageResource(R.drawable.switch_on);
                    m_bIsDevLinkStatus = true;
                } else {
                    m_ivDevLinkStatus.setImageResource(R.drawable.switch_off);
                    m_bIsDevLinkStatus = false;
                }
            }
        });
        // Single "no select" items keep the spinners valid until the device list arrives.
        initLinkDevNoSpinner();
        initLinkSubDevIndexSpinner();

        builder.setTitle(R.string.scene_dev_add)
                .setView(view);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OptCmd 1 means on and 2 means off. m_bIsDevLinkStatus is reset to off when the
                // dialog opens, matching the icon's layout default.
                reqAddSceneDev(m_s32LinkDevNo
                        , m_s32LinkSubDevIndex, m_bIsDevLinkStatus ? 1 : 2);
            }
        }).setNegativeButton(R.string.all_cancel, null);
        m_addAreaDialog = builder.create();
        m_addAreaDialog.setCanceledOnTouchOutside(false);
        m_addAreaDialog.show();
    }

    /**
     * One listener serves the edit menu, the timer dialog's time field and both picker confirm
     * buttons, and it tells them apart by view id.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_edit:
                    m_editAreaDialog.dismiss();
                    // The tag holds the list position that editSceneDialog stored on the menu
                    // entry.
                    showEditSceneInfoDialog((int) v.getTag());
                    break;
                case R.id.tv_delete:
                    m_editAreaDialog.dismiss();
                    showSureDeleteAreaDialog((int) v.getTag());
                    break;
                case R.id.tv_cancel:
                    m_editAreaDialog.dismiss();
                    break;
                case R.id.btn_confirm_time:
                    m_dialogSetTime.dismiss();
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.set with five arguments leaves the seconds at the value the
                    // instance was created with, which is the current time. DatePicker months are
                    // zero-based like Calendar's.
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), m_timePicker.getCurrentHour(), m_timePicker.getCurrentMinute());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The time is shown with dashes and colons for display; the dotted form below
                    // is the one stored and sent, and the one showEditTimerSettingDialog splits.
                    m_tvSetTimeTemp.setText(sdf.format(calendar.getTime()));

                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                    m_strDataTime = sdf2.format(calendar.getTime());
                    break;
                case R.id.btn_confirm_simple_time:
                    m_dialogSetTime.dismiss();
                    // Shown without zero padding, for example 7 and 5 gives "7:5", and stored as
                    // 7*60+5 = 425 minutes.
                    m_tvSetTimeTemp.setText(m_timePicker.getCurrentHour() + ":" + m_timePicker.getCurrentMinute());
                    m_s32TotalMinute = m_timePicker.getCurrentHour() * 60 + m_timePicker.getCurrentMinute();
                    break;
                case R.id.tv_single_time:
                    // Picker results go into the timer dialog's time field; the current mode
                    // decides which picker is opened.
                    m_tvSetTimeTemp = m_tvOpenTime;
                    if (m_s32WorkMode == 0) {
                        showSetTimeDialog();
                    } else {
                        showSetSimpleTimeDialog();
                    }
                    break;
            }
        }
    };

    /**
     * Only the final entry, the add tile, responds to a tap; taps on device entries do nothing.
     */
    AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (m_listSceneDev.size() == position + 1) {
                showAddSceneDevDialog();
            }
        }
    };

    /**
     * Long-pressing any entry except the add tile opens the edit and delete menu; returning true
     * consumes the press so no tap follows.
     */
    AdapterView.OnItemLongClickListener m_onItemLongClickListenerArea = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (m_listSceneDev.size() != position + 1) {
                editSceneDialog(position);
            }
            return true;
        }
    };

    /**
     * Handles every CMD_XML reply. The command name is the last label of the StructDocument, and
     * each branch first closes the loading dialog before checking success.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document dc = structDocument.getDocument();
                    String arrayLabels[] = structDocument.getArrayLabels();
                    String strCmd = arrayLabels[arrayLabels.length - 1];
                    // Appends this page to the list, asks for the next page from the current size
                    // while it is below Total, and otherwise appends the blank add entry and
                    // redraws. For example Total 3 delivered in one page gives size 3, then 4 with
                    // the add tile.
                    if ("GetSceneDev".equals(strCmd)) {
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.dismiss();
                        }
                        if (XmlDevice.parseReqIsSuccess(dc, arrayLabels)) {
                            Fortune3SceneDevInfo info = null;
                            HashMap<String, Object> hmRtnMap = XmlDevice.parseLnList(dc, arrayLabels);
                            // A missing Ln or Total ends loading with a failure toast and leaves
                            // the list without its add tile.
                            if (!hmRtnMap.containsKey("Ln") || hmRtnMap.get("Ln") == null) {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                                return false;
                            }
                            List<HashMap<String, String>> listMap = (List<HashMap<String, String>>) hmRtnMap.get("Ln");
                            int s32Size = listMap.size();
                            if (!hmRtnMap.containsKey("Total") || hmRtnMap.get("Total") == null) {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                                return false;
                            }
                            int s32DevNum = XmlDevice.getS32Value((String) hmRtnMap.get("Total"));
                            for (int s32Index = 0; s32Index < s32Size; s32Index++) {
                                HashMap<String, String> map = listMap.get(s32Index);
                                info = new Fortune3SceneDevInfo();
                                info.setDevNo(XmlDevice.getS32Value(map.get("DevNo")));
                                info.setOptCmd(XmlDevice.getS32Value(map.get("OptCmd")));
                                info.setPara1(XmlDevice.getS32Value(map.get("Para1")));
                                info.setPara2(XmlDevice.getS32Value(map.get("Para2")));
                                info.setPara3(XmlDevice.getS32Value(map.get("Para3")));
                                info.setSubDevSel(XmlDevice.getS32Value(map.get("SubDevSel")));
                                info.setName(XmlDevice.getStrValue(map.get("Name")));
                                m_listSceneDev.add(info);
                            }
                            int s32CurNum = m_listSceneDev.size();
                            if (s32CurNum < s32DevNum) {
                                reqGetSceneDevList(s32CurNum);
                            } else {
                                m_listSceneDev.add(new Fortune3SceneDevInfo());
                                m_horizontalListViewAdapterArea.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("AddSceneDev".equals(strCmd)) {
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.dismiss();
                        }
                        if (XmlDevice.parseReqIsSuccess(dc, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // The list is cleared before reloading because the GetSceneDev branch
                            // appends to what is already there; without the clear, old entries and
                            // the old add tile would stay in front of the new pages.
                            m_listSceneDev.clear();
                            m_horizontalListViewAdapterArea.notifyDataSetChanged();
                            reqGetSceneDevList(0);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("EditSceneDev".equals(strCmd)) {
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.dismiss();
                        }
                        if (XmlDevice.parseReqIsSuccess(dc, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // Same clear-and-reload as after an add, so the edited OptCmd shows up
                            // from the device's own data.
                            m_listSceneDev.clear();
                            m_horizontalListViewAdapterArea.notifyDataSetChanged();
                            reqGetSceneDevList(0);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("DelSceneDev".equals(strCmd)) {
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.dismiss();
                        }
                        if (XmlDevice.parseReqIsSuccess(dc, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // Same clear-and-reload, so the removed entry disappears and the add
                            // tile moves back to the end.
                            m_listSceneDev.clear();
                            m_horizontalListViewAdapterArea.notifyDataSetChanged();
                            reqGetSceneDevList(0);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("GetSceneTimer".equals(strCmd)) {
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.dismiss();
                        }
                        if (XmlDevice.parseReqIsSuccess(dc, arrayLabels)) {
                            // The timer fields are read with parseThird and passed on to the
                            // dialog, which copies them into member fields.
                            HashMap<String, String> recvMap = XmlDevice.parseThird(dc);
                            SceneTimerInfo timerInfo = new SceneTimerInfo();
                            timerInfo.EnTimer = XmlDevice.getBolValue(recvMap.get("EnTimer"));
                            timerInfo.Time = XmlDevice.getS32Value(recvMap.get("Time"));
                            timerInfo.WorkDay = XmlDevice.getS32Value(recvMap.get("WorkDay"));
                            timerInfo.WorkMode = XmlDevice.getS32Value(recvMap.get("WorkMode"));
                            timerInfo.DateTime = XmlDevice.getStrValue(recvMap.get("DateTime"));
                            showEditTimerSettingDialog(timerInfo);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("EditSceneTimer".equals(strCmd)) {
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.dismiss();
                        }
                        if (XmlDevice.parseReqIsSuccess(dc, arrayLabels)) {
                            // Only a toast follows; the timer is fetched again the next time the
                            // icon is tapped.
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("DevList".equals(strCmd)) {
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.dismiss();
                        }
                        if (XmlDevice.parseReqIsSuccess(dc, arrayLabels)) {
                            // Entries are keyed by DevNo; a null result ends handling silently and
                            // leaves the loading dialog closed.
                            HashMap<String, Object> hmLnSnList = XmlDevice.parseLnSnList(dc, arrayLabels, "DevNo");
                            if (hmLnSnList == null) {
                                return false;
                            }
                            // An Offset of 0 in the reply marks the first page, which resets the
                            // running count and the list back to its single placeholder map.
                            int s32Offset = getOffset(dc);
                            if (s32Offset == 0) {
                                m_s32Offset = 0;
                                m_listMapDev.clear();
                                m_listMapDev.add(new HashMap<String, Object>());
                            }

                            Iterator<Map.Entry<String, Object>> it = hmLnSnList.entrySet().iterator();
                            int s32CtrlType;
                            int s32DevType;
                            while (it.hasNext()) {
                                // Every entry is counted, including skipped ones, so m_s32Offset
                                // follows the server's position and not the size of m_listMapDev.
                                m_s32Offset++;
                                Map.Entry<String, Object> entry = it.next();
                                HashMap<String, Object> hmapTemp = (HashMap<String, Object>) entry.getValue();
                                try {
                                    // A CtlType that does not parse as an integer is treated as 0.
                                    s32CtrlType = Integer.parseInt(XmlDevice.getStrValue((String) hmapTemp.get("CtlType")));
                                } catch (NumberFormatException e) {
                                    s32CtrlType = 0;
                                    e.printStackTrace();
                                }
                                // Entries with the GPIO control type are never offered for
                                // linking.
                                if (s32CtrlType == SmartHomeDefined.DEVICE_CTRL_TYPE_GPIO) {
                                    continue;
                                } else {
                                    s32DevType = XmlDevice.getS32Value((String) hmapTemp.get("DevType"));
                                    // only these device types can be linked to a scene
                                    if (s32DevType == SmartHomeDefined.DEVICE_SWITCH
                                            || s32DevType == SmartHomeDefined.DEVICE_LIGHT
                                            || s32DevType == SmartHomeDefined.DEVICE_CURTAIN
                                            || s32DevType == SmartHomeDefined.DEVICE_COLOR_LED
                                            || s32DevType == SmartHomeDefined.DEVICE_LEVEL_LED
                                            || s32DevType == SmartHomeDefined.DEVICE_COLOR_TEMP_LED) {
                                        m_listMapDev.add(hmapTemp);
                                    }
                                }
                            }
                            // A page ends the fetch when the running count reaches Total, or when
                            // it is empty, nothing was counted or Total is missing; otherwise the next page is
                            // requested from the running count. Example: Total 25 with pages of 10
                            // gives offsets 0, 10, 20, then the spinner is built at 25.
                            if (!(!hmLnSnList.isEmpty() && m_s32Offset > 0 && m_s32Offset < getTotal(dc))) {
                                //设备列表
                                String[] spinnerItems = new String[m_listMapDev.size()];
                                // Position 0 is "no select", matching the empty map at index 0;
                                // the other labels are the device names in list order.
                                spinnerItems[0] = getString(R.string.all_no_select);
                                for (int i = 1; i < m_listMapDev.size(); i++) {
                                    HashMap<String, Object> tempMap = m_listMapDev.get(i);
                                    spinnerItems[i] = XmlDevice.getStrValue((String) tempMap.get("Name"));
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                        MaFortune3SceneSettingActivity.this,
                                        android.R.layout.simple_spinner_item, spinnerItems);
                                adapter.setDropDownViewResource(
                                        android.R.layout.simple_spinner_dropdown_item);
                                m_spinnerLinkDevNo.setAdapter(adapter);
                                boolean bIsSelect = false;
                                // Reselects the device stored in m_s32LinkDevNo if it is in the
                                // list, for example a match at index 3 selects spinner position 3.
                                for (int s32Index = 1; s32Index < m_listMapDev.size(); s32Index++) {
                                    HashMap<String, Object> map = m_listMapDev.get(s32Index);
                                    int s32TempDevNo = XmlDevice.getS32Value((String) map.get("DevNo"));
                                    if (s32TempDevNo == m_s32LinkDevNo) {
                                        bIsSelect = true;
                                        m_spinnerLinkDevNo.setSelection(s32Index);
                                        break;
                                    }
                                }

                                // With no match the spinner goes back to "no select" without
                                // animation, the sub-device spinner is reset, and m_bIsFirstLoad
                                // is set so that the next device choice starts its sub-device
                                // spinner at "no select".
                                if (!bIsSelect) {
                                    m_spinnerLinkDevNo.setSelection(0, false);
                                    initLinkSubDevIndexSpinner();
                                    m_bIsFirstLoad = true;
                                }

                                m_spinnerLinkDevNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // Picking a device stores its DevNo and rebuilds the
                                        // sub-device spinner. The item count is the number of Sn
                                        // names (at least 1) plus one for "no select", for example
                                        // three names give "no select", 1, 2, 3.
                                        if (position > 0) {
                                            HashMap<String, Object> tempMap = m_listMapDev.get(position);
                                            m_s32LinkDevNo = XmlDevice.getS32Value((String) tempMap.get("DevNo"));
                                            int s32SubNum = 1;
                                            List<String> listSubDevName = (List<String>) tempMap.get("Sn");
                                            if (listSubDevName == null || listSubDevName.size() == 0) {
                                                s32SubNum = 1;
                                            } else {
                                                s32SubNum = listSubDevName.size();
                                            }
                                            s32SubNum++;

                                            String[] spinnerItems = new String[s32SubNum];
                                            spinnerItems[0] = getString(R.string.all_no_select);
                                            for (int i = 1; i < s32SubNum; i++) {
                                                // Labels are 1-based while m_s32LinkSubDevIndex is
                                                // 0-based, so label n stands for index n-1.
                                                spinnerItems[i] = i + "";
                                            }
                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                                    MaFortune3SceneSettingActivity.this,
                                                    android.R.layout.simple_spinner_item, spinnerItems);
                                            adapter.setDropDownViewResource(
                                                    android.R.layout.simple_spinner_dropdown_item);
                                            m_spinnerLinkSubDevIndex.setAdapter(adapter);
                                            if (!m_bIsFirstLoad) {
                                                boolean bIsSelectSubDev = false;
                                                for (int s32Index = 1; s32Index < s32SubNum; s32Index++) {
                                                    // Restores the stored index at position index+1, for
                                                    // example a stored index 1 selects position 2; an
                                                    // index past the end falls back to "no select".
                                                    if (s32Index == (m_s32LinkSubDevIndex + 1)) {
                                                        bIsSelectSubDev = true;
                                                        m_spinnerLinkSubDevIndex.setSelection(s32Index, false);
                                                        break;
                                                    }
                                                }
                                                if (!bIsSelectSubDev) {
                                                    m_spinnerLinkSubDevIndex.setSelection(0);
                                                }
                                            } else {
                                                m_spinnerLinkSubDevIndex.setSelection(0);
                                            }
                                            m_bIsFirstLoad = true;
                                            m_spinnerLinkSubDevIndex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    // Both "no select" and label 1 map to sub-device
                                                    // index 0.
                                                    if (position > 0) {
                                                        m_s32LinkSubDevIndex = position - 1;
                                                    } else {
                                                        m_s32LinkSubDevIndex = 0;
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {

                                                }
                                            });
                                        } else {
                                            // Choosing "no select" clears both stored values and
                                            // shrinks the sub-device spinner to its placeholder.
                                            m_s32LinkDevNo = 0;
                                            m_s32LinkSubDevIndex = 0;
                                            initLinkSubDevIndexSpinner();
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            } else {
                                // Requests the next page starting from the running count.
                                reqDeviceList(m_s32Offset);
                            }
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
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
     * Shows a three-option menu for one scene entry; the entry's position is stored as a tag on
     * the edit and delete options for m_onClickListener to read.
     */
    protected void editSceneDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_fortune3_scene_dev_edit, null);
        ((TextView) ViewUtil.setViewListener(view, R.id.tv_edit, m_onClickListener)).setTag(position);
        ((TextView) ViewUtil.setViewListener(view, R.id.tv_delete, m_onClickListener)).setTag(position);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);

        m_editAreaDialog = builder.create();
        // The view is set on the created dialog with zero spacing instead of through the builder.
        m_editAreaDialog.setView(view, 0, 0, 0, 0);
        m_editAreaDialog.setCanceledOnTouchOutside(false);
        m_editAreaDialog.show();
    }

    /**
     * Starts the toggle from the entry's OptCmd (1 is on, anything else off) and sets the icon to
     * match, because the layout default only fits the off state. Confirm resends the same DevNo
     * and SubDevSel with the new OptCmd.
     */
    private void showEditSceneInfoDialog(int position) {
        final Fortune3SceneDevInfo area = m_listSceneDev.get(position);
        m_bIsDevLinkStatus = area.getOptCmd() == 1 ? true : false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_fortune3_scene_dev_info_edit, null);
        m_ivDevLinkStatus = (ImageView) ViewUtil.setViewListener(view, R.id.iv_dev_link_status, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m_bIsDevLinkStatus) {
                    m_ivDevLinkStatus.setImageResource(R.drawable.switch_on);
                    m_bIsDevLinkStatus = true;
                } else {
                    m_ivDevLinkStatus.setImageResource(R.drawable.switch_off);
                    m_bIsDevLinkStatus = false;
                }
            }
        });
        m_ivDevLinkStatus.setImageResource(m_bIsDevLinkStatus ? R.drawable.switch_on : R.drawable.switch_off);

        builder.setTitle(R.string.scene_dev_edit_info)
                .setView(view);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqEditSceneDev(area.getDevNo(), area.getSubDevSel(), m_bIsDevLinkStatus ? 1 : 2);
            }
        }).setNegativeButton(R.string.all_cancel, null);
        m_editAreaInfoDialog = builder.create();
        m_editAreaInfoDialog.setCanceledOnTouchOutside(false);
        m_editAreaInfoDialog.show();
    }

    /**
     * Asks for confirmation with the entry's name appended to the prompt text, then sends the
     * removal for that DevNo and SubDevSel pair.
     */
    private void showSureDeleteAreaDialog(int position) {
        final Fortune3SceneDevInfo area = m_listSceneDev.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.android_host_delete) + area.getName());
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqRemoveSceneDev(area.getDevNo(), area.getSubDevSel());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Gives the device spinner a single "no select" item until the DevList handler replaces its
     * adapter.
     */
    private void initLinkDevNoSpinner() {
        String mSchoolsSpinnerItems[] = {getString(R.string.all_no_select)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mSchoolsSpinnerItems);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        m_spinnerLinkDevNo.setAdapter(adapter);
    }

    /**
     * Gives the sub-device spinner a single "no select" item; it is also used to reset it when no
     * device is picked.
     */
    private void initLinkSubDevIndexSpinner() {
        String mSchoolsSpinnerItems[] = {getString(R.string.all_no_select)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mSchoolsSpinnerItems);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        m_spinnerLinkSubDevIndex.setAdapter(adapter);
    }

    /**
     * Reads the reply's DevList Offset with XPath. A missing node or an XPath error gives 0, which
     * the DevList branch treats as a first page.
     */
    private int getOffset(Document doc) {
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        Node node;
        try {
            node = (Node) xPath.evaluate("/Root/Home/DevList/Offset"
                    , doc, XPathConstants.NODE);
            if (node != null) {
                return XmlDevice.getResultInt(node);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the reply's DevList Total the same way; 0 when it is missing, which ends the DevList
     * paging.
     */
    private int getTotal(Document doc) {
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        Node node;
        try {
            node = (Node) xPath.evaluate("/Root/Home/DevList/Total"
                    , doc, XPathConstants.NODE);
            if (node != null) {
                return XmlDevice.getResultInt(node);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Backs the scene device ListView straight from m_listSceneDev, drawing its final entry as the
     * add tile and every other entry as a device card.
     */
    public class HorizontalListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listSceneDev.size();
        }

        @Override
        public Fortune3SceneDevInfo getItem(int position) {
            return m_listSceneDev.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is inflated.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MaFortune3SceneSettingActivity.this).inflate(R.layout.item_ma_fortune3_scene, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Fortune3SceneDevInfo area = getItem(position);
            // The final entry shows the add icon and hides its text, which is why the blank info
            // object there is never read.
            if (m_listSceneDev.size() == position + 1) {
                viewHolder.iv_icon.setImageResource(R.drawable.all_add);
                viewHolder.tv_name.setVisibility(View.GONE);
            } else {
                viewHolder.iv_icon.setImageResource(R.drawable.remote_learn);
                viewHolder.tv_name.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                // The sub-device number is shown as SubDevSel + 1, matching the 1-based labels of
                // the add dialog; OptCmd 1 shows the open text and any other value the close text.
                sb.append(getString(R.string.all_dev_name))
                        .append(": ")
                        .append(area.getName())
                        .append("\n")
                        .append(getString(R.string.scene_sub_dev_no))
                        .append(": ")
                        .append(area.getSubDevSel() + 1)
                        .append("\n")
                        .append(getString(R.string.scene_dev_ctrl_type))
                        .append(": ")
                        .append(getString(area.getOptCmd() == 1 ? R.string.scene_dev_ctrl_type_open : R.string.scene_dev_ctrl_type_close));

                viewHolder.tv_name.setText(sb.toString());
            }
            return convertView;
        }

        /**
         * Caches the two child views of one row.
         */
        private class ViewHolder {
            private ImageView iv_icon;
            private TextView tv_name;
        }
    }
}
