/*
 * Builds or edits a manual scene, which is a named list of actions sent to a device as JSON
 * through NetManage. On start it asks for the area list, then the device list, and in edit mode
 * the stored scene. Each request is sent only after the previous reply arrives in m_handler. Two
 * panels share the screen: the scene's item list, and an action panel that either sets an arm
 * state for chosen areas or sets a switch mask for one switch device, each with a delay. Finish
 * writes the panel into a new or existing Item of m_reqLocalSceneItemInfo. Save sends the whole
 * object as an add or edit command, and a success reply stores the chosen background and closes
 * the screen with RESULT_OK.
 */
package com.activity.scene;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSelectSceneBgActivity;
import com.activity.scene.ReqLocalAreaInfo.Area;
import com.activity.scene.ReqLocalDevInfo.Dev;
import com.activity.scene.ReqLocalSceneItemInfo.Item;
import com.activity.scene.ReqLocalSceneItemInfo.Item.Where;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The screen swaps between two panels: m_layoutScene with the item list, and m_layoutAdd where one
 * item is made or changed. Entering the add panel hides the list panel, and every way out (cancel,
 * delete, a successful Finish, the back key) shows it again, so only one is visible at a time.
 */
public class SceneManualActivity extends MaBaseActivity {
    private Context m_context;
    private EditText m_etName;
    private LinearLayout m_llEvent;
    private View m_viewDelete;
    private LinearLayout m_layoutScene, m_layoutAdd;
    private ListView m_lvList;
    private ReqLocalAreaInfo m_reqLocalAreaInfo;
    private ReqLocalSceneItemInfo m_reqLocalSceneItemInfo;
    private String m_strDevId;
    /**
     * m_bIsEdit means the screen was opened on a stored scene rather than a new one.
     * m_bIsModifyAction means the add panel shows the existing item at m_modifyPositionAction.
     * m_bIsCtrlAction means the panel is making a new item. Both panel flags are cleared whenever
     * the panel closes, and the back key reads them to tell whether a panel is open.
     */
    private boolean m_bIsEdit, m_bIsModifyAction, m_bIsCtrlAction;
    /**
     * m_num is the scene number sent as B when the stored scene is requested.
     * m_modifyPositionAction indexes the item list. m_selectBgNum is the background choice applied
     * to m_llBg and stored after a successful save.
     */
    private int m_num, m_modifyPositionAction, m_selectBgNum;
    private SwitchView m_svStatus;
    /**
     * Maps an area's A value to its name N. It is filled from the area list reply and read by the
     * item list adapter and by the label built when an item is tapped.
     */
    private HashMap<Integer, String> m_hmArea;
    private RadioGroup m_group;
    private RadioButton m_rbDisarm, m_rbStay, m_rbArm;
    private TextView m_tvNum, m_tvOption;
    private AlertDialog m_dialogDev;
    /**
     * m_bIsEditSwitch says which kind of item the panel edits: false for an area arm-state item (M
     * 0), true for a switch item (M 1). m_bIsDevPicked is set only when a device is picked in
     * dialogDev, and it is cleared when an existing item is opened.
     */
    private boolean m_bIsEditSwitch, m_bIsDevPicked;
    private List<Dev> m_listDev;
    private HashMap<String, Dev> m_hmDev;
    private int m_devSelect;
    private AdapterSceneManual m_adapterSceneManual;
    private ElevenFiveLinearLayout m_llBg;
    private LoadingDialog m_dialogWait;
    private long m_devType;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the choice between adding an area item and a switch item. In edit mode the
                // scene object is null until its reply arrives, so a tap before then does nothing.
                case R.id.tv_ctrl:
                    if (m_reqLocalSceneItemInfo != null) {
                        dialogSelectCtrl();
                    }
                    break;
                // Leaves the panel without adding or removing anything in the item list.
                case R.id.btn_cancel:
                    m_bIsModifyAction = false;
                    m_bIsCtrlAction = false;
                    m_layoutScene.setVisibility(View.VISIBLE);
                    m_layoutAdd.setVisibility(View.GONE);
                    break;
                // The delete button is shown only after an item was tapped, and that tap also set
                // m_modifyPositionAction, so the index points at the item being viewed.
                case R.id.btn_delete:
                    m_layoutScene.setVisibility(View.VISIBLE);
                    m_layoutAdd.setVisibility(View.GONE);
                    // m_modifyPositionAction is an int, so this removes by position, and every
                    // later item shifts down one place.
                    m_reqLocalSceneItemInfo.getL().remove(m_modifyPositionAction);
                    m_adapterSceneManual.notifyDataSetChanged();
                    m_bIsModifyAction = false;
                    m_bIsCtrlAction = false;
                    break;
                case R.id.btn_finish:
                    // When an existing item is open, the panel writes straight into that same list
                    // entry. Otherwise a fresh Item is built and appended only if the checks below
                    // pass.
                    ReqLocalSceneItemInfo.Item itemNew;
                    if (m_bIsModifyAction) {
                        itemNew = m_reqLocalSceneItemInfo.getL().get(m_modifyPositionAction);
                    } else {
                        itemNew = m_reqLocalSceneItemInfo.new Item();
                    }
                    // The delay text must parse as an integer. dialogDelay restricts input to
                    // digits and keeps empty text out.
                    itemNew.setY(Integer.parseInt(m_tvNum.getText().toString()));

                    // The placeholder text in m_tvOption doubles as the marker for nothing chosen.
                    // dialogDev replaces it with the device label, and Finish refuses to save
                    // while it is still shown.
                    if (m_bIsEditSwitch) {
                        if (!m_tvOption.getText().toString().equals(getString(R.string.all_please_select_dev))) {
                            // M 1 marks a switch item. Tapping the item later uses M to choose
                            // which panel layout to show.
                            itemNew.setM(1);
                            // Switch items take the device id and current switch mask from the
                            // device picked in dialogDev, using m_devSelect. An edited item with no
                            // new pick keeps its device and takes the mask shown.
                            if (m_bIsDevPicked) {
                                itemNew.setI(m_listDev.get(m_devSelect).getI());
                                itemNew.setD(m_listDev.get(m_devSelect).getS());
                            } else if (m_hmDev.containsKey(itemNew.getI())) {
                                itemNew.setD(m_svStatus.getStatus());
                            }
                            // An existing item was changed in place, so only a new one is
                            // appended; editing never adds a duplicate entry.
                            if (!m_bIsModifyAction) {
                                m_reqLocalSceneItemInfo.getL().add(itemNew);
                            }

                            m_adapterSceneManual.notifyDataSetChanged();
                            m_layoutAdd.setVisibility(View.GONE);
                            m_layoutScene.setVisibility(View.VISIBLE);
                            m_bIsModifyAction = false;
                            m_bIsCtrlAction = false;
                        } else {
                            ToastUtil.showTips(R.string.all_please_select_dev);
                        }
                    } else {
                        // The area list is rebuilt from the S flags each time. Tapping an item
                        // checks its own areas, so an edited item keeps them unless the dialog
                        // changes them.
                        List<Where> listWhere = new ArrayList<>();
                        for (int i = 0; i < m_reqLocalAreaInfo.getL().size(); i++) {
                            if (m_reqLocalAreaInfo.getL().get(i).getS() == 1) {
                                Where where = itemNew.new Where();
                                where.setA(m_reqLocalAreaInfo.getL().get(i).getA());
                                listWhere.add(where);
                            }
                        }

                        // The check reads the label, not listWhere, so the label must follow the S
                        // flags. dialogArea shows the placeholder when none are checked and the
                        // joined names when some are.
                        if (!m_tvOption.getText().toString().equals(getString(R.string.all_please_select_area))) {
                            itemNew.setL(listWhere);

                            int type;
                            // Radio ids map to D as disarm 1, stay 2 and arm 3, the same mapping
                            // used when an item is reopened. If no button is checked, D keeps its
                            // earlier value.
                            type = m_group.getCheckedRadioButtonId();
                            if (type == R.id.rb_disarm) {
                                itemNew.setD(1);
                            } else if (type == R.id.rb_stay) {
                                itemNew.setD(2);
                            } else if (type == R.id.rb_arm) {
                                itemNew.setD(3);
                            }

                            // M 0 marks an area arm-state item.
                            itemNew.setM(0);
                            if (!m_bIsModifyAction) {
                                m_reqLocalSceneItemInfo.getL().add(itemNew);
                            }

                            m_adapterSceneManual.notifyDataSetChanged();
                            m_layoutAdd.setVisibility(View.GONE);
                            m_layoutScene.setVisibility(View.VISIBLE);
                            m_bIsModifyAction = false;
                            m_bIsCtrlAction = false;
                        } else {
                            ToastUtil.showTips(R.string.all_please_select_area);
                        }
                    }
                    break;
                // Request code 100 is matched in onActivityResult to take the chosen background.
                case R.id.ll_bg:
                    Intent intent2 = new Intent(SceneManualActivity.this, MaSelectSceneBgActivity.class);
                    startActivityForResult(intent2, 100);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_context = this;
        setContentView(R.layout.activity_scene_manual);
        setTitle(R.string.scene_manual);
        setBackButton();
        // init looks views up with findViewById, so it must follow setContentView. The branch
        // below then writes into m_etName, m_tvNum and m_lvList, which init has set.
        init();
        // The wait dialog must exist before changeState is first called, which happens in
        // reqAreaList at the end of onCreate.
        m_dialogWait = new LoadingDialog(m_context);

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_devType = MaApplication.getCtrlDevType();
        // Replies to the JSON requests sent from this screen arrive as messages in m_handler,
        // which is registered here and again in onResume.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        Button btnSave = (Button) findViewById(R.id.btn_right);
        btnSave.setText(getString(R.string.all_save));
        btnSave.setVisibility(View.VISIBLE);
        // Save sends the whole scene object, with its name and items, as one JSON command. The
        // command is edit when the screen was opened on a stored scene and add otherwise.
        // m_handler handles the reply under the same Cmd and closes the screen on success.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode this stays null until the stored scene arrives, so Save is ignored
                // until then.
                if (m_reqLocalSceneItemInfo == null) {
                    return;
                }
                changeState(ConstantDefined.LOADING_ANIM_SHOW);
                m_reqLocalSceneItemInfo.setN(m_etName.getText().toString());
                if (m_bIsEdit) {
                    m_reqLocalSceneItemInfo.setCmd(MsgDefined.JSON_SCENE_ITEM_EDIT_MANUAL);
                    m_reqLocalSceneItemInfo.setDef("JSON_SCENE_ITEM_EDIT_MANUAL");
                } else {
                    m_reqLocalSceneItemInfo.setCmd(MsgDefined.JSON_SCENE_ITEM_ADD_MANUAL);
                    m_reqLocalSceneItemInfo.setDef("JSON_SCENE_ITEM_ADD_MANUAL");
                }
                byte[] b = JsonUtil.objectToString(m_reqLocalSceneItemInfo).getBytes();
                NetManage.getSingleton().reqDeviceJson(b);
            }
        });

        // These maps and this list are filled by the replies that follow reqAreaList, so they must
        // exist before it runs. The adapters built later keep references to them.
        m_hmArea = new HashMap<Integer, String>();
        m_listDev = new ArrayList<Dev>();
        m_hmDev = new HashMap<>();

        Intent intent = getIntent();
        String ctrl = intent.getStringExtra("IT_CTRL");
        // IT_CTRL must be present, because equals is called on it directly. IT_EDIT loads a stored
        // scene later in the reply chain, using IT_ID as its number. Any other value starts a new,
        // empty scene here.
        if (ctrl.equals("IT_EDIT")) {
            m_bIsEdit = true;
            m_num = intent.getIntExtra("IT_ID", 0);
        } else {
            m_bIsEdit = false;
            m_etName.setText(R.string.scene_manual);
            // A new scene is built locally with an empty item list, so items can be added at once
            // without waiting for a reply.
            m_reqLocalSceneItemInfo = new ReqLocalSceneItemInfo();
            m_reqLocalSceneItemInfo.setId(m_strDevId);
            m_reqLocalSceneItemInfo.setUser(MaApplication.getAccount());
            m_reqLocalSceneItemInfo.setL(new ArrayList<ReqLocalSceneItemInfo.Item>());
            m_reqLocalSceneItemInfo.setK(2);
            m_tvNum.setText("0");
            // The adapter holds the same list object as the scene, so items added or removed
            // through getL() appear after notifyDataSetChanged.
            m_adapterSceneManual = new AdapterSceneManual(m_context, m_reqLocalSceneItemInfo.getL(), m_hmArea, m_hmDev);
            m_lvList.setAdapter(m_adapterSceneManual);
        }

        m_llBg = (ElevenFiveLinearLayout) ViewUtil.setViewListener(this, R.id.ll_bg, m_onClickListener);
        // The starting background comes from IT_DATA_KEY, or 0 when the extra is absent.
        m_selectBgNum = getIntent().getIntExtra("IT_DATA_KEY", 0);
        DeviceUtil.setSceneBg(m_llBg, m_selectBgNum);

        // Starts the reply chain: area list, then device list, then, in edit mode only, the stored
        // scene.
        reqAreaList();
    }

    @Override
    public void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is read only for a RESULT_OK result to request 100, the background picker started
        // from ll_bg.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            m_selectBgNum = data.getIntExtra("IT_RESULT_DATA_KEY", 0);
            DeviceUtil.setSceneBg(m_llBg, m_selectBgNum);
        }
    }

    /**
     * Asks for the stored scene numbered m_num. It is sent only from the device list reply in edit
     * mode, so m_hmArea and m_hmDev are already filled when the scene's items are shown.
     */
    private void reqSceneManualList() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        ReqLocalCmdScene reqCmdScene = new ReqLocalCmdScene();
        reqCmdScene.setId(m_strDevId);
        reqCmdScene.setUser(MaApplication.getAccount());
        reqCmdScene.setDef("JSON_SCENE_ITEM_LIST_MANUAL");
        reqCmdScene.setCmd(MsgDefined.JSON_SCENE_ITEM_LIST_MANUAL);
        reqCmdScene.setB(m_num);
        byte[] b = JsonUtil.objectToString(reqCmdScene).getBytes();
        NetManage.getSingleton().reqDeviceJson(b);
    }

    /**
     * Shows the wait dialog, which stays up through the area reply and is dismissed when the
     * device list reply arrives.
     */
    private void reqAreaList() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_AREA_LIST);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_AREA_LIST");
            if (DeviceUtil.checkIsGsm6C(m_devType)) {
                jsonObject.put("count", 0);
                jsonObject.put("Offset", 0);
            }
            byte[] b = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for every device. No wait dialog is shown here because the one from reqAreaList is
     * still up.
     */
    private void reqAllAreaDevList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_LIST);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_DEV_LIST");
            byte[] b = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both message kinds carry a JSON reply string in msg.obj, and it is dispatched on its Cmd.
     * Ack 0 means success. Any other Ack is turned into a message by DeviceUtil.getCmdResultJson
     * and shown, and that step of the chain stops there.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    String json = (String) msg.obj;
                    LogUtil.d("CMD_JSON=" + json);
                    try {
                        JSONObject jsonObject = null;
                        // A reply that is not valid JSON, or that lacks Cmd or Ack, throws and
                        // lands in the catch below, which only prints it.
                        jsonObject = new JSONObject(json);
                        int cmd = jsonObject.getInt("Cmd");
                        int ack = jsonObject.getInt("Ack");
                        switch (cmd) {
                            case MsgDefined.JSON_AREA_LIST:
                                if (ack == 0) {
                                    m_reqLocalAreaInfo = JsonUtil.stringToClass(json, ReqLocalAreaInfo.class);
                                    // S is used on each area only as a local check flag for
                                    // dialogArea and Finish, so every flag starts at 0 whatever
                                    // the reply holds.
                                    for (int i = 0; i < m_reqLocalAreaInfo.getL().size(); i++) {
                                        m_reqLocalAreaInfo.getL().get(i).setS(0);
                                        m_hmArea.put(m_reqLocalAreaInfo.getL().get(i).getA(), m_reqLocalAreaInfo.getL().get(i).getN());
                                    }
                                    // The device list is requested only after the areas are in, so
                                    // the replies stay in order.
                                    reqAllAreaDevList();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                            case MsgDefined.JSON_SCENE_ITEM_LIST_MANUAL:
                                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                                if (ack == 0) {
                                    // Replaces the scene object and builds a new adapter on its
                                    // list, so later panel edits and Save work on this parsed
                                    // object.
                                    m_reqLocalSceneItemInfo = JsonUtil.stringToClass(json, ReqLocalSceneItemInfo.class);
                                    m_adapterSceneManual = new AdapterSceneManual(m_context, m_reqLocalSceneItemInfo.getL(), m_hmArea, m_hmDev);
                                    m_lvList.setAdapter(m_adapterSceneManual);
                                    m_etName.setText(m_reqLocalSceneItemInfo.getN());
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                            case MsgDefined.JSON_CMD_REQ_DEV_LIST:
                                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                                if (ack == 0) {
                                    ReqLocalDevInfo devInfo = JsonUtil.stringToClass(json, ReqLocalDevInfo.class);
                                    for (int i = 0; i < devInfo.getL().size(); i++) {
                                        // Only the low six bits of T are compared with DEV_SWITCH.
                                        // For example, T 0x45 gives 0x05, and higher bits do not
                                        // affect the test.
                                        int type = devInfo.getL().get(i).getT() & 0x3F;
                                        if (type == AndroidHostAreaDev.DEV_SWITCH) {
                                            m_listDev.add(devInfo.getL().get(i));
                                        }
                                        m_hmDev.put(devInfo.getL().get(i).getI(), devInfo.getL().get(i));
                                    }

                                    // For a new scene the chain ends here. In edit mode the stored
                                    // scene is requested next.
                                    if (m_bIsEdit) {
                                        reqSceneManualList();
                                    }
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                            case MsgDefined.JSON_SCENE_ITEM_ADD_MANUAL:
                            case MsgDefined.JSON_SCENE_ITEM_EDIT_MANUAL:
                                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                                if (ack == 0) {
                                    // The background choice is stored under the scene name
                                    // followed by B. For example, name Home and B 3 give the key
                                    // Home3.
                                    SharedPreferencesUtil.saveStSceneBg(m_reqLocalSceneItemInfo.getN() + m_reqLocalSceneItemInfo.getB(), m_selectBgNum);
                                    ToastUtil.showTips(R.string.all_save_success);
                                    // RESULT_OK tells the caller that a scene was saved.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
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
            // Returning false lets the Handler's own handleMessage run too, which does nothing
            // here because it is not overridden.
            return false;
        }
    });

    /**
     * Must run after setContentView. Every control that opens a dialog or the add panel is wired
     * here.
     */
    public void init() {
        ViewUtil.setViewListener(this, R.id.tv_ctrl, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_cancel, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_finish, m_onClickListener);
        m_viewDelete = ViewUtil.setViewListener(this, R.id.btn_delete, m_onClickListener);
        m_layoutScene = (LinearLayout) findViewById(R.id.layout_scene);
        m_layoutAdd = (LinearLayout) findViewById(R.id.layout_add);
        m_llEvent = (LinearLayout) findViewById(R.id.ll_event);
        m_etName = (EditText) findViewById(R.id.et_name);
        m_tvOption = (TextView) findViewById(R.id.tv_option);
        m_group = (RadioGroup) findViewById(R.id.rg_arm);
        m_rbDisarm = (RadioButton) findViewById(R.id.rb_disarm);
        m_rbStay = (RadioButton) findViewById(R.id.rb_stay);
        m_rbArm = (RadioButton) findViewById(R.id.rb_arm);
        m_lvList = (ListView) findViewById(R.id.lv_list);
        m_svStatus = (SwitchView) findViewById(R.id.sv_status);
        m_tvNum = (TextView) findViewById(R.id.tv_num);

        // Opening an item loads its fields into the shared panel controls and sets
        // m_bIsModifyAction and m_modifyPositionAction. Finish and Delete then use these to write
        // to or remove that same entry.
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_layoutScene.setVisibility(View.GONE);
                m_layoutAdd.setVisibility(View.VISIBLE);
                m_viewDelete.setVisibility(View.VISIBLE);

                Item item = m_reqLocalSceneItemInfo.getL().get(position);
                int num = item.getY();
                m_tvNum.setText(num + "");
                int status = item.getD();

                // M 0 reopens the item as an area arm-state item, and any other M as a switch
                // item.
                if (item.getM() == 0) {
                    m_bIsEditSwitch = false;
                    m_svStatus.setVisibility(View.GONE);
                    m_llEvent.setVisibility(View.VISIBLE);

                    // The outer loop resets each area first, so areas checked for an item opened
                    // earlier do not stay checked.
                    for (Area area : m_reqLocalAreaInfo.getL()) {
                        area.setS(0);
                        for (Where where : item.getL()) {
                            if (Integer.valueOf(where.getA()).equals(area.getA())) {
                                area.setS(1);
                            }
                        }
                    }

                    if (status == 1) {
                        m_rbDisarm.setChecked(true);
                    } else if (status == 2) {
                        m_rbStay.setChecked(true);
                    } else if (status == 3) {
                        m_rbArm.setChecked(true);
                    }

                    // Joins area names looked up by A in m_hmArea. For example, Where ids 2 and 5
                    // named Hall and Yard give "Hall, Yard". An empty Where list leaves the
                    // placeholder, which Finish treats as nothing chosen.
                    String arrayList = "";
                    for (int i = 0; i < item.getL().size(); i++) {
                        arrayList += m_hmArea.get(item.getL().get(i).getA());
                        if (i != item.getL().size() - 1) {
                            arrayList += ", ";
                        }
                    }
                    if (arrayList.length() > 0) {
                        m_tvOption.setText(arrayList);
                    } else {
                        m_tvOption.setText(getString(R.string.all_please_select_area));
                    }
                } else {
                    m_bIsEditSwitch = true;
                    m_svStatus.setVisibility(View.VISIBLE);
                    m_llEvent.setVisibility(View.GONE);
                    m_tvOption.setText(m_reqLocalSceneItemInfo.getN() + "(" + item.getI() + ")");
                    // A pick index left over from an earlier panel must not apply to this item, so
                    // the flag is cleared.
                    m_bIsDevPicked = false;
                    // The switch view is filled only when the device is in m_hmDev. U is passed as
                    // the switch count and the item's D as the mask.
                    if (m_hmDev.containsKey(item.getI())) {
                        m_svStatus.setData(m_hmDev.get(item.getI()).getU(), item.getD());
                    }
                }

                m_bIsModifyAction = true;
                m_modifyPositionAction = position;
            }
        });

        // The same label opens either the area dialog or the device dialog, depending on the
        // panel's current kind.
        m_tvOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!m_bIsEditSwitch) {
                    dialogArea();
                } else {
                    dialogDev();
                }
            }
        });

        m_svStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSwitch();

            }
        });

        m_tvNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDelay();
            }
        });
    }

    /**
     * Prepares the panel for a new item: choice 0 is an area item with disarm preset, choice 1 is
     * a switch device item, and choice 2 just closes. The first two reset the delay to 0, hide
     * Delete and set the placeholder that Finish checks.
     */
    private void dialogSelectCtrl() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{
                getString(R.string.scene_edit_add_alarm), getString(R.string.scene_edit_add_switch), getString(R.string.all_cancel)
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    m_bIsCtrlAction = true;
                    m_layoutScene.setVisibility(View.GONE);
                    m_svStatus.setVisibility(View.GONE);
                    m_llEvent.setVisibility(View.VISIBLE);
                    m_layoutAdd.setVisibility(View.VISIBLE);
                    m_rbDisarm.setChecked(true);
                    m_tvNum.setText("0");
                    m_viewDelete.setVisibility(View.GONE);
                    m_tvOption.setText(getString(R.string.all_please_select_area));
                    m_bIsEditSwitch = false;
                    // Clearing m_bIsModifyAction makes Finish append a new item instead of
                    // overwriting the last one opened.
                    m_bIsModifyAction = false;
                } else if (which == 1) {
                    m_bIsCtrlAction = true;
                    m_layoutScene.setVisibility(View.GONE);
                    m_bIsEditSwitch = true;
                    m_svStatus.setVisibility(View.VISIBLE);
                    m_llEvent.setVisibility(View.GONE);
                    m_layoutAdd.setVisibility(View.VISIBLE);
                    m_tvNum.setText("0");
                    m_viewDelete.setVisibility(View.GONE);
                    m_tvOption.setText(getString(R.string.all_please_select_dev));
                    m_bIsModifyAction = false;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Non-empty entered text is copied into m_tvNum. Finish later parses it as the delay value
     * Y.
     */
    private void dialogDelay() {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(editText);
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (editText.getText().length() > 0) {
                    m_tvNum.setText(editText.getText().toString());
                }
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a panel open, the first back press only closes it; otherwise the screen finishes.
        // Repeats from a held key are ignored.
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
     * Only the SHOW and DISMISS codes act; any other value is ignored.
     */
    private void changeState(int opt) {
        switch (opt) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_dialogWait.show();
                break;

            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_dialogWait.dismiss();
                break;
        }
    }

    /**
     * The adapter works on the same Area objects as m_reqLocalAreaInfo, so each tick changes S at
     * once, before either button is pressed. Confirm writes the names of the checked areas to the
     * label. Cancel clears every flag and restores the placeholder, so Finish then refuses the
     * item.
     */
    private void dialogArea() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle("");

        View layout = LayoutInflater.from(m_context).inflate(R.layout.dialog_list, null);

        ListView listView = (ListView) layout.findViewById(R.id.listview);
        AdapterAreaMultiSelect adapterAreaMultiSelect = new AdapterAreaMultiSelect(m_context, m_reqLocalAreaInfo.getL());
        listView.setAdapter(adapterAreaMultiSelect);
        adapterAreaMultiSelect.notifyDataSetChanged();

        builder.setView(layout);
        builder.setNegativeButton(m_context.getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                for (int i = 0; i < m_reqLocalAreaInfo.getL().size(); i++) {
                    m_reqLocalAreaInfo.getL().get(i).setS(0);
                }
                m_tvOption.setText(getString(R.string.all_please_select_area));
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(m_context.getString(R.string.all_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example, checked areas named Hall and Yard, in list order, give "Hall,
                // Yard".
                String str = "";
                for (int i = 0; i < m_reqLocalAreaInfo.getL().size(); i++) {
                    if (m_reqLocalAreaInfo.getL().get(i).getS() == 1) {
                        if (str.length() > 0) {
                            str += ", ";
                        }
                        str += m_reqLocalAreaInfo.getL().get(i).getN();
                    }
                }

                if (str.length() > 0) {
                    m_tvOption.setText(str);
                } else {
                    m_tvOption.setText(getString(R.string.all_please_select_area));
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The dialog is kept in m_dialogDev so the row listener, which runs after create, can dismiss
     * it. A pick stores its position, which indexes m_listDev because the adapter shows that list
     * in order.
     */
    private void dialogDev() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle("");

        View layout = LayoutInflater.from(m_context).inflate(R.layout.dialog_list, null);

        ListView listView = (ListView) layout.findViewById(R.id.listview);
        AdapterDevSelect adapterDevSelect = new AdapterDevSelect(m_context, m_listDev);
        listView.setAdapter(adapterDevSelect);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_devSelect = position;
                m_bIsDevPicked = true;
                m_tvOption.setText(m_listDev.get(position).getN() + "(" + m_listDev.get(position).getI() + ")");
                // The switch view takes the device's U as the switch count and its current S as
                // the mask, so dialogSwitch starts from the device's state.
                m_svStatus.setData(m_listDev.get(position).getU(), m_listDev.get(position).getS());
                m_dialogDev.dismiss();
            }
        });
        adapterDevSelect.notifyDataSetChanged();

        builder.setView(layout);
        m_dialogDev = builder.create();
        m_dialogDev.show();
    }

    /**
     * Edits a copy of the current mask in the dialog's own SwitchView, so nothing changes until
     * the confirming button is pressed.
     */
    private void dialogSwitch() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle("设置开关状态");

        View layout = LayoutInflater.from(m_context).inflate(R.layout.dialog_switch, null);

        final SwitchView svSwitch = (SwitchView) layout.findViewById(R.id.sv_switch);
        svSwitch.setData(m_svStatus.getCount(), m_svStatus.getStatus());
        svSwitch.setCtrlEnable(true);
        svSwitch.setOnSwitchListener(new SwitchView.OnSwitchListener() {
            @Override
            public void onSwitch(int id) {
                int status = svSwitch.getStatus();
                // Each tap flips bit id of the mask. For example, with mask 5 (binary 101), id 1
                // sets bit 1 and gives 7, and id 0 clears bit 0 and gives 4.
                if (((status >> id) & 0x01) == 1) {
                    status &= (~(1 << id));
                } else {
                    status |= (1 << id);
                }
                svSwitch.setData(svSwitch.getCount(), status);
            }
        });

        builder.setView(layout);
        builder.setNegativeButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen mask is written back into the picked device entry. When Finish is
                // pressed, it is copied into the item's D field from getS(), or from m_svStatus
                // for an edited item whose device was not picked again.
                if (m_bIsDevPicked) {
                    m_listDev.get(m_devSelect).setS(svSwitch.getStatus());
                }
                m_svStatus.setData(svSwitch.getCount(), svSwitch.getStatus());
            }
        });
        // This button closes the dialog without changing the mask.
        builder.setPositiveButton(R.string.all_cancel, null);
        builder.create().show();
    }

    /**
     * Shows one checkbox per area and writes each tick straight into that Area's S. The row count
     * is taken from the list size when the adapter is built.
     */
    public class AdapterAreaMultiSelect extends BaseAdapter {
        private LayoutInflater m_inflater;
        private List<Area> m_listArea;
        private int m_size = 0;

        AdapterAreaMultiSelect(Context context, List<Area> listArea) {
            m_inflater = LayoutInflater.from(context);
            m_listArea = listArea;
            if (listArea != null) {
                m_size += listArea.size();
            }
        }

        public void update() {
            m_size = 1;
            if (m_listArea != null) {
                m_size += m_listArea.size();
            }
        }

        @Override
        public int getCount() {
            return m_size;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so no listener from a reused view is carried
            // over.
            convertView = m_inflater.inflate(R.layout.item_area_multi_select, null);
            Area area = m_listArea.get(position);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_area);
            int status = area.getS();
            checkBox.setText(area.getN());
            if (status == 0) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
            // The tag carries the row position so the listener can find its Area. The checked
            // state is set before the listener is attached, so showing a row does not write back.
            checkBox.setTag(position);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int position = (int) buttonView.getTag();
                    Area areaTemp = m_listArea.get(position);
                    if (isChecked) {
                        areaTemp.setS(1);
                    } else {
                        areaTemp.setS(0);
                    }
                }
            });
            return convertView;

        }
    }

    public class AdapterDevSelect extends BaseAdapter {
        private LayoutInflater m_inflater;
        private List<Dev> m_listDev;
        private int m_size = 0;

        AdapterDevSelect(Context context, List<Dev> listDev) {
            m_inflater = LayoutInflater.from(context);
            m_listDev = listDev;
            if (listDev != null) {
                m_size += listDev.size();
            }
        }

        public void update() {
            m_size = 1;
            if (m_listDev != null) {
                m_size += m_listDev.size();
            }
        }

        @Override
        public int getCount() {
            return m_size;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = m_inflater.inflate(R.layout.item_label, null);
            Dev dev = m_listDev.get(position);
            TextView tvArea = (TextView) convertView.findViewById(R.id.tv_option);
            tvArea.setText(dev.getN() + "(" + dev.getI() + ")");
            return convertView;
        }
    }
}
