/*
 * Edits one timed scene for the device whose id arrives in IT_DEV_ID. A scene is a named list of
 * actions, each fired at a time on chosen weekdays, and each either sets an arm mode on selected
 * areas or drives a switch device. Loading runs as a chain through the handler: the area-list
 * reply requests the device list, and in edit mode the device reply then requests the stored
 * scene, so the replies must arrive in that order before rows can show names. The scene list and
 * an add/edit panel share the screen. Opening a row or picking an action type fills the panel, and
 * its finish button writes the panel back into the shared item list. The save button sends the
 * whole scene as an add or edit command, and a successful ack stores the chosen background and
 * closes with RESULT_OK.
 */
package com.activity.scene;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSelectSceneBgActivity;
import com.bean.AndroidHostAreaDev;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;
import com.view.ElevenFiveLinearLayout;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The flag fields below decide which panel mode is open and whether finish changes an existing row
 * or appends a new one; the panel view fields are filled by onItemClick or dialogSelectCtrl and
 * read back by the finish button.
 */
public class SceneTimerActivity extends MaBaseActivity {
    private LoadingDialog m_dialogWait;
    private EditText m_etName;
    private LinearLayout m_layoutScene;
    private LinearLayout m_layoutAdd;
    private TextView m_tvOption;
    private TextView m_tvWeek;
    private RadioButton m_rbDisarm;
    private RadioButton m_rbStay;
    private RadioButton m_rbArm;
    private SwitchView m_svStatus;
    private TimePicker m_tpTime;
    private RadioGroup m_group;
    private LinearLayout m_llArea;
    private TextView m_tvOptionName;
    private ListView m_lvList;
    private View m_viewDelete;

    /**
     * Index into the scene's item list of the row opened from the list; it only has meaning while
     * m_bIsModifyAction is true, and finish, delete, dialogDev and dialogSwitch all use it.
     */
    private int m_s32ModifyPositionAction;
    /**
     * True while the panel edits an existing row, so finish changes that item in place instead of
     * appending a new one.
     */
    private boolean m_bIsModifyAction;
    /**
     * True while the panel was opened from dialogSelectCtrl for a new action; onKeyDown reads it
     * together with m_bIsModifyAction to close the panel instead of the activity.
     */
    private boolean m_bIsCtrlAction;
    /**
     * Seven day flags in m_itemsWeek order, Sunday first; the week dialog receives it as its
     * checked-items array and writes into it directly.
     */
    private boolean[] m_bIsWeek;
    /**
     * Panel mode: true for a switch-device action, false for an area action; it picks the dialog
     * the option text opens and the branch finish takes.
     */
    private boolean m_bIsEditSwitch;
    /**
     * Set from the IT_CTRL extra; true loads the scene from the device and saves with the edit
     * command, false builds a new scene locally and saves with the add command.
     */
    private boolean m_bIsEdit;
    /**
     * Scene number from IT_ID, sent through setB in the scene-list request.
     */
    private int m_s32Num;
    private String m_strDevId;
    /**
     * The scene that is serialized whole on save; in edit mode it stays null until the scene-list
     * reply arrives, which is why the save button checks it first.
     */
    private ReqLocalSceneItemInfo m_reqLocalSceneItemInfo;
    /**
     * Index into m_listDev of the device that the switch panel and dialogSwitch act on.
     */
    private int m_s32DevSelect;
    private String[] m_itemsWeek;
    private AlertDialog m_dialogDev;
    /**
     * Holds only the devices that pass the switch filter in the device-list reply; both
     * m_s32DevSelect and the rows of dialogDev index into it.
     */
    private List<ReqLocalDevInfo.Dev> m_listDev;
    /**
     * Area list from the device; each area's S flag doubles as the panel's selection state for
     * area actions.
     */
    private ReqLocalAreaInfo m_reqLocalAreaInfo;
    /**
     * Every device from the device-list reply, keyed by getI(), including devices left out of
     * m_listDev, so rows can still resolve their stored id.
     */
    private HashMap<String, ReqLocalDevInfo.Dev> m_hmDev;
    /**
     * Area names keyed by getA(), used to build the comma-separated area text when a row is
     * opened.
     */
    private HashMap<Integer, String> m_hmArea;
    private ElevenFiveLinearLayout m_llBg;
    /**
     * Background number, taken first from IT_DATA_KEY and then from the picker result; it is
     * stored after a successful save.
     */
    private int m_s32SelectBgNum;
    private AdapterSceneTimer m_adapterSceneEdit;


    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.tv_ctrl:
                    dialogSelectCtrl();
                    break;
                // Cancel only swaps the panel back to the list and leaves modify mode; the item
                // list is not touched.
                case R.id.btn_cancel:
                    m_layoutScene.setVisibility(View.VISIBLE);
                    m_layoutAdd.setVisibility(View.GONE);
                    m_bIsModifyAction = false;
                    break;
                case R.id.btn_finish:
                    ReqLocalSceneItemInfo.Item item;
                    // In modify mode the stored item itself is taken, so every setter below writes
                    // straight into the list entry; a new item is appended only after the
                    // selection check passes.
                    if (m_bIsModifyAction) {
                        item = m_reqLocalSceneItemInfo.getL().get(m_s32ModifyPositionAction);
                    } else {
                        // Item is a non-static inner class, so creating one needs an enclosing
                        // instance, which a throwaway ReqLocalSceneItemInfo supplies.
                        item = new ReqLocalSceneItemInfo().new Item();
                    }

                    // Builds one character per day in m_itemsWeek order, so with only Monday and
                    // Friday checked the result is "0100010".
                    String strWeek = "";
                    for (int i = 0; i < 7; i++) {
                        if (m_bIsWeek[i]) {
                            strWeek += "1";
                        } else {
                            strWeek += "0";
                        }
                    }
                    item.setW(strWeek);

                    // Zero-padded hour and minute: 7:05 becomes "07:05", which onItemClick later
                    // splits on the colon to restore the picker.
                    String sTime = String.format("%02d:%02d", m_tpTime.getCurrentHour(), m_tpTime.getCurrentMinute());
                    item.setT(sTime);
                    if (m_bIsEditSwitch) {
                        // If the option text still shows a prompt string, no target was chosen; a
                        // tip is shown and the break leaves the switch without adding the item or
                        // closing the panel.
                        String str = m_tvOption.getText().toString();
                        if (str.equals(getString(R.string.all_please_select_area)) ||
                                str.equals(getString(R.string.all_please_select_dev))) {
                            ToastUtil.showTips(R.string.all_please_select_dev);
                            break;
                        }
                        // M 1 marks a switch action, and onItemClick takes its switch branch for
                        // any M other than 0.
                        item.setM(1);
                        item.setI(m_listDev.get(m_s32DevSelect).getI());
                        // D takes the selected device's current S value, the bit pattern that
                        // dialogSwitch toggles.
                        item.setD(m_listDev.get(m_s32DevSelect).getS());
                        if (!m_bIsModifyAction) {
                            m_reqLocalSceneItemInfo.getL().add(item);
                        }
                        // The adapter wraps this same list, so a notify is enough to redraw it.
                        m_adapterSceneEdit.notifyDataSetChanged();
                        m_layoutAdd.setVisibility(View.GONE);
                        m_layoutScene.setVisibility(View.VISIBLE);
                        m_bIsModifyAction = false;
                        m_bIsCtrlAction = false;
                    } else {
                        // Where entries come from every area whose S flag is 1, which are the
                        // flags set by the checkboxes in dialogArea.
                        ArrayList<ReqLocalSceneItemInfo.Item.Where> arrayList = new ArrayList<>();

                        for (int i = 0; i < m_reqLocalAreaInfo.getL().size(); i++) {
                            if (m_reqLocalAreaInfo.getL().get(i).getS() == 1) {
                                ReqLocalSceneItemInfo.Item.Where where = item.new Where();
                                where.setA(m_reqLocalAreaInfo.getL().get(i).getA());
                                arrayList.add(where);
                            }
                        }
                        String str = m_tvOption.getText().toString();
                        if (str.equals(getString(R.string.all_please_select_area)) ||
                                str.equals(getString(R.string.all_please_select_dev))) {
                            ToastUtil.showTips(R.string.all_please_select_area);
                            break;
                        }
                        item.setL(arrayList);
                        // Maps the checked radio button to D: rb_disarm gives 1, rb_stay 2 and
                        // rb_arm 3; with none checked, D keeps the value the item already had.
                        int s32CheckId = m_group.getCheckedRadioButtonId();
                        if (s32CheckId == R.id.rb_disarm) {
                            item.setD(1);
                        } else if (s32CheckId == R.id.rb_stay) {
                            item.setD(2);
                        } else if (s32CheckId == R.id.rb_arm) {
                            item.setD(3);
                        }
                        // M 0 marks an area action, the value onItemClick tests to open the area
                        // panel.
                        item.setM(0);
                        if (!m_bIsModifyAction) {
                            m_reqLocalSceneItemInfo.getL().add(item);
                        }
                        m_adapterSceneEdit.notifyDataSetChanged();
                        m_layoutAdd.setVisibility(View.GONE);
                        m_layoutScene.setVisibility(View.VISIBLE);
                        m_bIsModifyAction = false;
                        m_bIsCtrlAction = false;
                    }
                    break;
                // The delete button is shown only from onItemClick, so m_s32ModifyPositionAction
                // points at the opened row here; removing it shifts the later rows down by one.
                case R.id.btn_delete:
                    m_layoutScene.setVisibility(View.VISIBLE);
                    m_layoutAdd.setVisibility(View.GONE);
                    m_reqLocalSceneItemInfo.getL().remove(m_s32ModifyPositionAction);
                    m_adapterSceneEdit.notifyDataSetChanged();
                    m_bIsModifyAction = false;
                    break;
                case R.id.ll_bg:
                    // Request code 100 is the one onActivityResult checks for the picked
                    // background.
                    intent = new Intent(SceneTimerActivity.this, MaSelectSceneBgActivity.class);
                    startActivityForResult(intent, 100);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Receives device replies through NetManage; both message types carry a JSON string with Cmd
     * and Ack, and Ack 0 means success. A parse failure is caught and printed, and state stays as
     * it was.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    String sCmd = (String) message.obj;
                    LogUtil.d("CMD_JSON=" + sCmd);
                    try {
                        JSONObject jsonObject = new JSONObject(sCmd);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");
                        switch (s32Cmd) {
                            case MsgDefined.JSON_AREA_LIST:
                                // Every area's S flag is cleared so that no area starts selected,
                                // and the names are cached; the device list is requested only
                                // after this, which keeps the chain in order.
                                if (s32Ack == 0) {
                                    m_hmArea.clear();
                                    m_reqLocalAreaInfo = JsonUtil.stringToClass(sCmd, ReqLocalAreaInfo.class);
                                    for (int i = 0; i < m_reqLocalAreaInfo.getL().size(); i++) {
                                        m_reqLocalAreaInfo.getL().get(i).setS(0);
                                        m_hmArea.put(m_reqLocalAreaInfo.getL().get(i).getA(), m_reqLocalAreaInfo.getL().get(i).getN());
                                    }
                                    reqAllAreaDevList();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;

                            case MsgDefined.JSON_CMD_REQ_DEV_LIST:
                                // The loading dialog shown by reqAreaList stays up through the
                                // area reply and is dismissed here.
                                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                                if (s32Ack == 0) {
                                    m_listDev.clear();
                                    ReqLocalDevInfo reqLocalDevInfo = JsonUtil.stringToClass(sCmd, ReqLocalDevInfo.class);
                                    int s32DevType;
                                    for (int i = 0; i < reqLocalDevInfo.getL().size(); i++) {
                                        ReqLocalDevInfo.Dev dev = reqLocalDevInfo.getL().get(i);
                                        // Only the low six bits of the type are compared, so a
                                        // type of 0x45 compares as 0x05.
                                        s32DevType = dev.getT() & 0x3f;
                                        // m_listDev receives only switch-type devices with U above
                                        // 0, while m_hmDev keeps every device.
                                        if (s32DevType == AndroidHostAreaDev.DEV_SWITCH && dev.U > 0) {
                                            m_listDev.add(dev);
                                        }
                                        m_hmDev.put(dev.getI(), dev);
                                    }
                                    // In add mode the scene already exists locally, so the chain
                                    // stops here; in edit mode the stored scene is fetched last so
                                    // that m_hmArea and m_hmDev are filled before its adapter is
                                    // built.
                                    if (m_bIsEdit) {
                                        reqSceneTimerList();
                                    }
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;

                            case MsgDefined.JSON_SCENE_ITEM_LIST_TIMER:
                                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                                if (s32Ack == 0) {
                                    // Replaces the scene object, builds a new adapter over its
                                    // item list and shows the stored name in the name field.
                                    m_reqLocalSceneItemInfo = JsonUtil.stringToClass(sCmd, ReqLocalSceneItemInfo.class);
                                    m_adapterSceneEdit = new AdapterSceneTimer(SceneTimerActivity.this, m_reqLocalSceneItemInfo.getL(),
                                            m_hmArea, m_hmDev);
                                    m_lvList.setAdapter(m_adapterSceneEdit);
                                    m_etName.setText(m_reqLocalSceneItemInfo.getN());
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            case MsgDefined.JSON_SCENE_ITEM_ADD_TIMER:
                            case MsgDefined.JSON_SCENE_ITEM_EDIT_TIMER:
                                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                                if (s32Ack == 0) {
                                    // The background number is stored under the scene name
                                    // followed by its B value; for example, a name "Night" with B
                                    // 3 gives the key "Night3".
                                    SharedPreferencesUtil.saveStSceneBg(m_reqLocalSceneItemInfo.getN()
                                            + m_reqLocalSceneItemInfo.getB(), m_s32SelectBgNum);
                                    ToastUtil.showTips(R.string.all_save_success);
                                    // RESULT_OK tells the calling screen that the scene was stored
                                    // before this activity closes.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_timer);
        setTitle(R.string.scene_timer);
        setBackButton();

        // All seven days start unchecked; the length must stay 7 to match m_itemsWeek and the loop
        // in finish.
        m_bIsWeek = new boolean[]{false, false, false, false, false, false, false};
        m_itemsWeek = new String[]{getString(R.string.dialog_calendar_sun), getString(R.string.dialog_calendar_mon),
                getString(R.string.dialog_calendar_tues), getString(R.string.dialog_calendar_wed),
                getString(R.string.dialog_calendar_thur), getString(R.string.dialog_calendar_fri),
                getString(R.string.dialog_calendar_sat)};

        // init looks up every view, so it has to run before any code below touches them.
        init();

        m_dialogWait = new LoadingDialog(this);
        // Sets the target device and registers the handler before any request is sent, so the
        // replies reach this activity.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        Button btnRight = (Button) findViewById(R.id.btn_right);
        btnRight.setText(R.string.all_save);
        btnRight.setVisibility(View.VISIBLE);

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In edit mode this skips saving while the scene reply has not yet arrived.
                if (m_reqLocalSceneItemInfo == null) {
                    return;
                }
                changeState(ConstantDefined.LOADING_ANIM_SHOW);
                // The name is read from the field at save time; m_bIsEdit picks the command and
                // Def, and the reply comes back under the matching add or edit case in the
                // handler.
                m_reqLocalSceneItemInfo.setN(m_etName.getText().toString());
                if (m_bIsEdit) {
                    m_reqLocalSceneItemInfo.setCmd(MsgDefined.JSON_SCENE_ITEM_EDIT_TIMER);
                    m_reqLocalSceneItemInfo.setDef("JSON_SCENE_ITEM_EDIT_TIMER");
                } else {
                    m_reqLocalSceneItemInfo.setCmd(MsgDefined.JSON_SCENE_ITEM_ADD_TIMER);
                    m_reqLocalSceneItemInfo.setDef("JSON_SCENE_ITEM_ADD_TIMER");
                }
                String sJson = JsonUtil.objectToString(m_reqLocalSceneItemInfo);
                byte[] cmd = sJson.getBytes();
                NetManage.getSingleton().reqDeviceJson(cmd);
            }
        });

        m_hmArea = new HashMap<>();
        m_listDev = new ArrayList<>();
        m_hmDev = new HashMap<>();

        Intent intent = getIntent();
        // Only the value "IT_EDIT" selects edit mode; any other value starts a new scene.
        if (intent.getStringExtra("IT_CTRL").equals("IT_EDIT")) {
            m_bIsEdit = true;
            m_s32Num = intent.getIntExtra("IT_ID", 0);
        } else {
            m_etName.setText(R.string.scene_timer);
            m_bIsEdit = false;
            // A new scene is built locally with its id, account and an empty item list, so actions
            // can be added and saved before any scene reply.
            m_reqLocalSceneItemInfo = new ReqLocalSceneItemInfo();
            m_reqLocalSceneItemInfo.setId(m_strDevId);
            m_reqLocalSceneItemInfo.setUser(MaApplication.getAccount());
            m_reqLocalSceneItemInfo.setL(new ArrayList<ReqLocalSceneItemInfo.Item>());
            m_adapterSceneEdit = new AdapterSceneTimer(this, m_reqLocalSceneItemInfo.getL(), m_hmArea, m_hmDev);
            m_lvList.setAdapter(m_adapterSceneEdit);
        }

        m_llBg = (ElevenFiveLinearLayout) ViewUtil.setViewListener(this, R.id.ll_bg, m_onClickListener);
        m_s32SelectBgNum = getIntent().getIntExtra("IT_DATA_KEY", 0);
        DeviceUtil.setSceneBg(m_llBg, m_s32SelectBgNum);

        // Starts the reply chain in both modes, because areas and devices are needed either way.
        reqAreaList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the handler again on each resume, so replies reach this activity after it
        // comes back to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Third step of the chain, run only in edit mode; it requests scene m_s32Num and shows the
     * loading dialog, which the scene reply dismisses.
     */
    private void reqSceneTimerList() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        ReqLocalCmdScene reqLocalCmdScene = new ReqLocalCmdScene();
        reqLocalCmdScene.setId(m_strDevId);
        reqLocalCmdScene.setUser(MaApplication.getAccount());
        reqLocalCmdScene.setDef("JSON_SCENE_ITEM_LIST_TIMER");
        reqLocalCmdScene.setCmd(MsgDefined.JSON_SCENE_ITEM_LIST_TIMER);
        reqLocalCmdScene.setB(m_s32Num);

        String sJson = JsonUtil.objectToString(reqLocalCmdScene);
        byte[] cmd = sJson.getBytes();
        NetManage.getSingleton().reqDeviceJson(cmd);
    }

    private void reqAreaList() {
        // First step of the chain; the loading dialog shown here stays up until the device-list
        // reply.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonReqCmdTmp = new JSONObject();
            jsonReqCmdTmp.put("Cmd", MsgDefined.JSON_AREA_LIST);
            jsonReqCmdTmp.put("Id", m_strDevId);
            jsonReqCmdTmp.put("User", 0);
            jsonReqCmdTmp.put("Def", "JSON_AREA_LIST");
            // Device types accepted by checkIsGsm6C also get count and Offset of 0 in the request.
            if (DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType())) {
                jsonReqCmdTmp.put("count", 0);
                jsonReqCmdTmp.put("Offset", 0);
            }
            byte[] cmd = jsonReqCmdTmp.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step, called from the area reply; it does not touch the loading dialog because that
     * dialog is still showing.
     */
    private void reqAllAreaDevList() {
        try {
            JSONObject jsonReqCmdTmp = new JSONObject();
            jsonReqCmdTmp.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_LIST);
            jsonReqCmdTmp.put("Id", m_strDevId);
            jsonReqCmdTmp.put("User", 0);
            jsonReqCmdTmp.put("Def", "JSON_DEV_LIST");
            byte[] cmd = jsonReqCmdTmp.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the click listeners and looks up the views; it relies on setContentView having run
     * first.
     */
    public void init() {

        ViewUtil.setViewListener(this, R.id.tv_ctrl, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_cancel, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_finish, m_onClickListener);
        // The delete view is kept so it can be shown for opened rows and hidden for new actions.
        m_viewDelete = ViewUtil.setViewListener(this, R.id.btn_delete, m_onClickListener);

        m_layoutScene = (LinearLayout) findViewById(R.id.layout_scene);
        m_layoutAdd = (LinearLayout) findViewById(R.id.layout_add);
        m_llArea = (LinearLayout) findViewById(R.id.ll_area);
        m_tvOptionName = (TextView) findViewById(R.id.tv_option_name);
        m_etName = (EditText) findViewById(R.id.et_name);
        m_tvOption = (TextView) findViewById(R.id.tv_option);
        m_tvWeek = (TextView) findViewById(R.id.tv_week);
        m_tpTime = (TimePicker) findViewById(R.id.tp_time);
        m_group = (RadioGroup) findViewById(R.id.rg_arm);
        m_rbDisarm = (RadioButton) findViewById(R.id.rb_disarm);
        m_rbStay = (RadioButton) findViewById(R.id.rb_stay);
        m_rbArm = (RadioButton) findViewById(R.id.rb_arm);
        m_lvList = (ListView) findViewById(R.id.lv_list);
        m_svStatus = (SwitchView) findViewById(R.id.sv_status);

        // Opening a row fills the panel from the stored item and switches to modify mode; this is
        // the only path that shows the delete button.
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int s32Position, long id) {
                m_layoutScene.setVisibility(View.GONE);
                m_layoutAdd.setVisibility(View.VISIBLE);
                m_viewDelete.setVisibility(View.VISIBLE);
                ReqLocalSceneItemInfo.Item item = m_reqLocalSceneItemInfo.getL().get(s32Position);

                // Each character restores one day flag, so "0100010" checks Monday and Friday.
                String strWeek = item.getW();
                for (int i = 0; i < strWeek.length(); i++) {
                    m_bIsWeek[i] = strWeek.substring(i, i + 1).equals("1");
                }
                m_tvWeek.setText(getWeekString());

                String sTime = item.getT();
                // The time is stored as "HH:mm", so "07:05" restores hour 7 and minute 5.
                String[] timeString = sTime.split(":");
                m_tpTime.setCurrentHour(Integer.valueOf(timeString[0]));
                m_tpTime.setCurrentMinute(Integer.valueOf(timeString[1]));

                int s32Stauts = item.getD();
                // M 0 opens the area panel; any other value opens the switch panel.
                if (item.getM() == 0) {
                    m_bIsEditSwitch = false;
                    m_svStatus.setVisibility(View.GONE);
                    m_llArea.setVisibility(View.VISIBLE);
                    m_group.setVisibility(View.VISIBLE);

                    if (s32Stauts == 1)
                        m_rbDisarm.setChecked(true);
                    else if (s32Stauts == 2)
                        m_rbStay.setChecked(true);
                    else if (s32Stauts == 3)
                        m_rbArm.setChecked(true);

                    // Every area flag is cleared first, so only this item's areas come out checked
                    // in dialogArea and in a later finish.
                    for (int j = 0; j < m_reqLocalAreaInfo.getL().size(); j++) {
                        m_reqLocalAreaInfo.getL().get(j).setS(0);
                    }
                    String strArea = "";
                    for (int i = 0; i < item.getL().size(); i++) {
                        // Marks the area flag whose id matches the item's area.
                        for (int j = 0; j < m_reqLocalAreaInfo.getL().size(); j++) {
                            if (m_reqLocalAreaInfo.getL().get(j).getA() == item.getL().get(i).getA()) {
                                m_reqLocalAreaInfo.getL().get(j).setS(1);
                            }
                        }
                        strArea += m_hmArea.get(item.getL().get(i).getA());

                        // Adds a separator between names but none after the last, so two areas
                        // give "A, B".
                        if (i != item.getL().size() - 1) {
                            strArea += ", ";
                        }
                    }
                    // An item with no areas shows the area prompt, which finish then rejects until
                    // an area is chosen.
                    if (strArea.length() > 0) {
                        m_tvOption.setText(strArea);
                    } else {
                        m_tvOption.setText(getString(R.string.all_please_select_area));
                    }
                    m_tvOptionName.setText(R.string.title_area_dev);
                } else {
                    m_bIsEditSwitch = true;
                    m_svStatus.setVisibility(View.VISIBLE);
                    m_llArea.setVisibility(View.VISIBLE);
                    m_group.setVisibility(View.GONE);

                    if (m_hmDev.containsKey(item.getI())) {
                        ReqLocalDevInfo.Dev dev = m_hmDev.get(item.getI());
                        if (!TextUtils.isEmpty(dev.N)) {
                            m_tvOption.setText(dev.N + "(" + item.getI() + ")");
                        }
                        // The status is shown only when the item's device is in m_hmDev.
                        m_svStatus.setData(dev.getU(), item.getD());
                    } else {
                        m_tvOption.setText(getString(R.string.all_please_select_dev));
                    }

                    // Finds the device's index in m_listDev; if it is absent, index 0 remains and
                    // the prompt text is shown, so finish refuses until a device is picked.
                    m_s32DevSelect = 0;
                    boolean bFound = false;
                    for (int i = 0; i < m_listDev.size(); i++) {
                        if (m_listDev.get(i).getI().equals(item.getI())) {
                            m_s32DevSelect = i;
                            bFound = true;
                            break;
                        }
                    }
                    if (!bFound) {
                        m_tvOption.setText(getString(R.string.all_please_select_dev));
                    }
                    m_tvOptionName.setText(R.string.all_device);
                }
                // Records the mode and the row so that finish, delete, dialogDev and dialogSwitch
                // act on this item.
                m_bIsModifyAction = true;
                m_s32ModifyPositionAction = s32Position;
            }
        });

        // The option text also serves as the target picker, and the current panel mode decides
        // whether the area or the device dialog opens.
        m_tvOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m_bIsEditSwitch) {
                    dialogArea();
                } else {
                    dialogDev();
                }
            }
        });

        m_tvWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogWeek();
            }
        });

        // Tapping the status view opens the switch dialog for the selected device.
        m_svStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSwitch();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK changes the background; a cancelled picker keeps the
        // current one.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            m_s32SelectBgNum = data.getIntExtra("IT_RESULT_DATA_KEY", 0);

            DeviceUtil.setSceneBg(m_llBg, m_s32SelectBgNum);
        }
    }

    /**
     * Offers two action types plus cancel. Item 0 opens the area panel with disarm checked and all
     * days cleared, item 1 opens the switch panel, and item 2 only dismisses the dialog. Both
     * panel paths hide delete, because a new action has no row yet.
     */
    private void dialogSelectCtrl() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{getString(R.string.scene_edit_add_alarm), getString(R.string.scene_edit_add_switch),
                        getString(R.string.all_cancel)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {//报警主机
                            // Marks a new-action panel so that Back closes the panel instead of
                            // the activity.
                            m_bIsCtrlAction = true;
                            m_layoutScene.setVisibility(View.GONE);
                            m_svStatus.setVisibility(View.GONE);
                            m_group.setVisibility(View.VISIBLE);
                            m_llArea.setVisibility(View.VISIBLE);
                            m_layoutAdd.setVisibility(View.VISIBLE);
                            m_rbDisarm.setChecked(true);
                            Arrays.fill(m_bIsWeek, false);
                            m_tvWeek.setText("");
                            m_viewDelete.setVisibility(View.GONE);

                            m_tvOption.setText(getString(R.string.all_please_select_area));
                            m_tvOptionName.setText(R.string.title_area_dev);
                            m_bIsEditSwitch = false;
                        } else if (which == 1) {//开关
                            m_bIsCtrlAction = true;
                            m_bIsEditSwitch = true;
                            m_layoutScene.setVisibility(View.GONE);
                            m_llArea.setVisibility(View.VISIBLE);
                            m_svStatus.setVisibility(View.VISIBLE);
                            m_group.setVisibility(View.GONE);
                            m_layoutAdd.setVisibility(View.VISIBLE);
                            Arrays.fill(m_bIsWeek, false);
                            m_tvWeek.setText("");
                            m_viewDelete.setVisibility(View.GONE);

                            m_tvOption.setText(getString(R.string.all_please_select_dev));
                            m_tvOptionName.setText(R.string.all_device);
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Any state other than show or dismiss is ignored.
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

    /**
     * The checkboxes write the S flags of the shared area objects as they are ticked; the confirm
     * button only rebuilds the option text from those flags.
     */
    private void dialogArea() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView lvList = (ListView) view.findViewById(R.id.listview);
        lvList.setAdapter(new AdapterAreaMultiSelect(this, m_reqLocalAreaInfo.getL()));
        builder.setView(view);
        builder.setNegativeButton(getString(R.string.all_cancel), null);
        builder.setPositiveButton(getString(R.string.all_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strArea = "";
                // Joins the names of flagged areas with ", "; when no area is flagged, the area
                // prompt is shown instead.
                for (int i = 0; i < m_reqLocalAreaInfo.getL().size(); i++) {
                    if (m_reqLocalAreaInfo.getL().get(i).getS() == 1) {
                        if (strArea.length() > 0) {
                            strArea += ", ";
                        }
                        strArea += m_reqLocalAreaInfo.getL().get(i).getN();
                    }
                }

                if (strArea.length() > 0) {
                    m_tvOption.setText(strArea);
                } else {
                    m_tvOption.setText(getString(R.string.all_please_select_area));
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Rows come from m_listDev; a tap records the index, shows the device as name(id), draws its
     * current S in the status view and closes the dialog kept in m_dialogDev.
     */
    private void dialogDev() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView lvList = (ListView) view.findViewById(R.id.listview);
        AdapterDevSelect adapter = new AdapterDevSelect(this, m_listDev);
        lvList.setAdapter(adapter);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_s32DevSelect = position;
                ReqLocalDevInfo.Dev dev = m_listDev.get(position);
                m_tvOption.setText(dev.getN() + "(" + dev.getI() + ")");
                m_svStatus.setData(dev.getU(), dev.getS());
                if (m_bIsModifyAction) {
                    // An opened row takes the picked device's current bitmask at once.
                    m_reqLocalSceneItemInfo.getL().get(m_s32ModifyPositionAction).D = dev.getS();
                }
                m_dialogDev.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        builder.setView(view);
        m_dialogDev = builder.create();
        m_dialogDev.show();
    }

    private void dialogSwitch() {
        // Needs at least one switch device, otherwise a tip is shown; in modify mode the dialog
        // starts from the stored item's D, otherwise from the device's S.
        if (m_listDev.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_switch, null);
            SwitchView svSwitch = (SwitchView) view.findViewById(R.id.sv_switch);
            if (m_bIsModifyAction) {
                ReqLocalSceneItemInfo.Item item = m_reqLocalSceneItemInfo.getL().get(m_s32ModifyPositionAction);
                svSwitch.setData(m_listDev.get(m_s32DevSelect).getU(), item.getD());
            } else {
                svSwitch.setData(m_listDev.get(m_s32DevSelect).getU(), m_listDev.get(m_s32DevSelect).getS());
            }
            svSwitch.setCtrlEnable(true);
            svSwitch.setOnSwitchListener(new SwitchView.OnSwitchListener() {
                @Override
                public void onSwitch(int s32Index) {
                    // Toggles bit s32Index of the device's S: with S = 5 (binary 101), index 0 is
                    // set and gives 4, while index 1 is clear and gives 7. Both status views are
                    // then redrawn from the new value.
                    int s32Status = m_listDev.get(m_s32DevSelect).getS();
                    int s32Now = (s32Status >> s32Index) & 1;
                    int s32Next;
                    if (s32Now == 1) {
                        s32Next = (~(1 << s32Index)) & s32Status;
                    } else {
                        s32Next = (1 << s32Index) | s32Status;
                    }
                    m_listDev.get(m_s32DevSelect).setS(s32Next);
                    m_svStatus.setData(m_listDev.get(m_s32DevSelect).getU(), m_listDev.get(m_s32DevSelect).getS());
                    svSwitch.setData(m_listDev.get(m_s32DevSelect).getU(), m_listDev.get(m_s32DevSelect).getS());
                }
            });
            builder.setView(view);
            builder.create().show();
        } else {
            ToastUtil.showTips(R.string.wireless_not_found);
        }
    }

    /**
     * Each tap writes m_bIsWeek at once; the OK button only refreshes the day text.
     */
    private void dialogWeek() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.setting_select_week)
                .setMultiChoiceItems(m_itemsWeek, m_bIsWeek,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                m_bIsWeek[which] = isChecked;
                            }
                        })
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m_tvWeek.setText(getWeekString());
                    }
                })
                .create().show();
    }

    /**
     * Joins the checked day names with commas and drops the trailing comma; Monday and Friday give
     * the two names with one comma between them, and no checked day gives an empty string.
     */
    private String getWeekString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < m_bIsWeek.length; i++) {
            if (m_bIsWeek[i]) {
                stringBuilder.append(m_itemsWeek[i]).append(",");
            }
        }
        String strWeek = stringBuilder.toString();
        if (!TextUtils.isEmpty(strWeek)) {
            strWeek = strWeek.substring(0, strWeek.length() - 1);
        }
        return strWeek;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event (repeat count 0) acts. With the panel open, it closes the
        // panel and clears both flags; otherwise the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsModifyAction || m_bIsCtrlAction) {
                m_bIsModifyAction = false;
                m_bIsCtrlAction = false;
                m_layoutScene.setVisibility(View.VISIBLE);
                m_layoutAdd.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Checkbox list over the shared area objects; each box writes its area's S flag, which finish
     * and the confirm button of dialogArea then read.
     */
    public class AdapterAreaMultiSelect extends BaseAdapter {
        private List<ReqLocalAreaInfo.Area> m_listArea;
        private int m_s32Size = 0;
        private LayoutInflater m_inflater;

        /**
         * The count starts as the list size, or 0 when the list is null.
         */
        AdapterAreaMultiSelect(Context context, List<ReqLocalAreaInfo.Area> list) {
            m_inflater = LayoutInflater.from(context);
            this.m_listArea = list;
            if (list != null)
                m_s32Size += list.size();
        }

        public void update() {
            m_s32Size = 1;
            if (m_listArea != null)
                m_s32Size += m_listArea.size();
        }

        @Override
        public int getCount() {
            return m_s32Size;
        }

        @Override
        public Object getItem(int posButton) {
            return posButton;
        }

        @Override
        public long getItemId(int posButton) {
            return posButton;
        }

        @Override
        public View getView(int posButton, View v, ViewGroup p) {
            // A fresh row is inflated on each call; the position stored as the checkbox tag tells
            // the listener which area to update.
            v = m_inflater.inflate(R.layout.item_area_multi_select, null);
            ReqLocalAreaInfo.Area area = m_listArea.get(posButton);
            CheckBox cbArea = (CheckBox) v.findViewById(R.id.cb_area);
            cbArea.setText(area.getN());
            // The checked state is set before the listener is attached, so restoring it does not
            // write the flag back.
            cbArea.setChecked(area.getS() == 1);
            cbArea.setTag(posButton);
            cbArea.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int index = (int) buttonView.getTag();
                    m_listArea.get(index).setS(isChecked ? 1 : 0);
                }
            });
            return v;
        }
    }

    /**
     * Plain list of devices shown as name(id); dialogDev attaches the click handling.
     */
    public class AdapterDevSelect extends BaseAdapter {
        private List<ReqLocalDevInfo.Dev> s_listDev;
        private int m_s32Size = 0;
        private LayoutInflater m_inflater;

        AdapterDevSelect(Context context, List<ReqLocalDevInfo.Dev> list) {
            m_inflater = LayoutInflater.from(context);
            s_listDev = list;
            if (list != null)
                m_s32Size += list.size();
        }

        public void update() {
            m_s32Size = 1;
            if (s_listDev != null)
                m_s32Size += s_listDev.size();
        }

        @Override
        public int getCount() {
            return m_s32Size;
        }

        @Override
        public Object getItem(int posButton) {
            return posButton;
        }

        @Override
        public long getItemId(int posButton) {
            return posButton;
        }

        @Override
        public View getView(int posButton, View v, ViewGroup p) {
            // A fresh label row is inflated on each call and shows the device at this position.
            v = m_inflater.inflate(R.layout.item_label, null);
            ReqLocalDevInfo.Dev dev = s_listDev.get(posButton);
            TextView tvLabel = (TextView) v.findViewById(R.id.tv_option);

            tvLabel.setText(dev.getN() + "(" + dev.getI() + ")");
            return v;
        }
    }
}
