/*
 * Lets the user build or edit a linkage scene: a named list of items, each holding an id picked
 * from m_listSensor (setO), an id picked from m_listSwitch (setI), a delay (setY) and a switch
 * state (setD), which is then sent to the device as JSON through NetManage. onCreate registers
 * m_handler, chooses add or edit mode from the IT_CTRL extra and asks for the device list. The
 * device-list reply sorts devices into the two lists and m_hmDev, then either binds the adapter to
 * a fresh empty item list or, in edit mode, asks for the stored scene. The panels m_layoutScene
 * and m_layoutAdd are swapped so that one shows either the scene list or the editor for one item,
 * whose picks live in m_strRelateId, m_strActionId and m_s32DevSelect until Finish copies them
 * into an item. Save sends an add or edit command, and a zero Ack stores the chosen background,
 * sets RESULT_OK and closes the screen.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SceneRelateActivity extends MaBaseActivity {

    private Context             m_context;

    private LoadingDialog       m_dialogWait;

    private String              m_strDevId;              //设备ID

    /**
     * Scene panel with the name and the item list. Every code path that shows it hides
     * m_layoutAdd, and the reverse is also true.
     */
    private LinearLayout        m_layoutScene;
    private LinearLayout        m_layoutAdd;
    private EditText            m_etName;
    private ListView            m_lvList;

    private TextView            m_tvSwitch;
    private SwitchView          m_svStatus;
    private TextView            m_tvNum;
    private TextView            m_tvSensor;

    private ElevenFiveLinearLayout  m_llBg;

    //删除按钮
    private View                m_viewDelete;

    /**
     * Created only when a list or device reply arrives, so it is null before then. Finish and
     * Delete call notifyDataSetChanged on it after changing the item list.
     */
    private AdapterSceneRelate  m_adapterSceneRelate;

    //邦定触发设备列表
    private List<ReqLocalDevInfo.Dev>   m_listSensor;     //传感器
    /**
     * Filled from the device-list reply. A device goes to m_listSwitch when the low six bits of
     * getT() equal AndroidHostAreaDev.DEV_SWITCH, and to m_listSensor otherwise. Both lists only
     * grow, and each reply appends to them.
     */
    private List<ReqLocalDevInfo.Dev>   m_listSwitch;   //开关


    //所有设备信息
    private HashMap<String,ReqLocalDevInfo.Dev> m_hmDev;

    //场景邦定信息
    private ReqLocalSceneItemInfo       m_reqLocalSceneItemInfo;

    /**
     * Id picked in the sensor dialog for the item being edited. An empty string counts as no pick
     * and makes Finish refuse.
     */
    private String  m_strRelateId;
    /**
     * Id picked in the switch dialog. AdapterSwitchSelect compares each row with it to draw the
     * tick.
     */
    private String  m_strActionId;
    /**
     * Index into m_listSwitch. Finish copies getS() from this entry into the item, and the
     * switch-state dialog writes setS on it.
     */
    private int     m_s32DevSelect;

    /**
     * In edit mode it is sent as setB in the list request. It is 0 when the IT_ID extra is absent.
     */
    private int     m_s32Num;               //联动编辑情况传递过来的ID
    /**
     * True while an existing item opened from the list is in the editor. Finish then updates that
     * item in place instead of appending a new one.
     */
    private boolean m_bIsModifyAction;
    /**
     * Position in getL() of the opened item, used by Finish when modifying and by Delete.
     */
    private int     m_s32ModifyPositionAction;  //修改的动作位置

    /**
     * True while a new item is being added. Together with m_bIsModifyAction it makes the back key
     * close the editor instead of the activity.
     */
    private boolean m_bIsCtrlAction;

    /**
     * Set from the IT_CTRL extra. It chooses between the edit and add commands on save, and
     * decides whether the stored scene is fetched after the device list.
     */
    private boolean m_bIsEdit;

    /**
     * Background index taken from IT_DATA_KEY or returned by MaSelectSceneBgActivity. It is stored
     * under the scene key after a successful save.
     */
    private int     m_s32SelectBgNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_context = this;

        setContentView(R.layout.activity_scene_relate);

        setTitle(R.string.scene_relate);

        setBackButton();


        // init must run before the IT_CTRL branch below, because add mode writes the default name
        // into m_etName.
        init();

        m_dialogWait = new LoadingDialog(m_context);

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");       //通过传递过来的参数获取

        // NetManage is a singleton, so the device id and handler are set before any request is
        // sent. The handler is registered again in onResume.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        Button btnSave = (Button) findViewById(R.id.btn_right);

        btnSave.setText(R.string.all_save);

        btnSave.setVisibility(View.VISIBLE);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In edit mode this stays null until the stored scene arrives, so pressing Save
                // does nothing before then.
                if(m_reqLocalSceneItemInfo == null)
                    return;

                //保存
                changeState(ConstantDefined.LOADING_ANIM_SHOW);

                //场景名称
                m_reqLocalSceneItemInfo.setN(m_etName.getText().toString());

                // Both Cmd and Def mark add or edit. The handler treats the two replies the same
                // way.
                if(m_bIsEdit) {
                    m_reqLocalSceneItemInfo.setCmd(MsgDefined.JSON_SCENE_ITEM_EDIT_RELATE);
                    m_reqLocalSceneItemInfo.setDef("JSON_SCENE_ITEM_EDIT_RELATE");
                }
                else {
                    m_reqLocalSceneItemInfo.setCmd(MsgDefined.JSON_SCENE_ITEM_ADD_RELATE);
                    m_reqLocalSceneItemInfo.setDef("JSON_SCENE_ITEM_ADD_RELATE");
                }

                // JsonUtil serialises the whole object, so the name, the item list built by Finish
                // and Delete, and every other field go out in one message.
                byte[]  bArray = JsonUtil.objectToString(m_reqLocalSceneItemInfo).getBytes();

                NetManage.getSingleton().reqDeviceJson(bArray);


            }
        });


        // These are created before the device-list request, so the handler has lists to append to.
        m_listSwitch = new ArrayList<>();
        m_listSensor = new ArrayList<>();

        m_hmDev = new HashMap<>();


        Intent intent = getIntent();
        // Any IT_CTRL value other than IT_EDIT selects add mode.
        if(intent.getStringExtra("IT_CTRL").equals("IT_EDIT")){
            m_bIsEdit = true;
            m_s32Num = intent.getIntExtra("IT_ID", 0);
        }
        //增加场景
        else {
            m_bIsEdit = false;

            // A new scene starts with the title string as its default name and an empty item list,
            // so the adapter built on the device-list reply has a list to show.
            m_etName.setText(R.string.scene_relate);
            //组织数据
            //新增情景
            m_reqLocalSceneItemInfo = new ReqLocalSceneItemInfo();

            m_reqLocalSceneItemInfo.setId(m_strDevId);
            m_reqLocalSceneItemInfo.setUser(MaApplication.getAccount());
            m_reqLocalSceneItemInfo.setL(new ArrayList<ReqLocalSceneItemInfo.Item>());
            // setK(1) is applied only to new scenes. In edit mode the whole object is replaced by
            // the list reply.
            m_reqLocalSceneItemInfo.setK(1);
        }

        //设置背景
        m_llBg = (ElevenFiveLinearLayout) ViewUtil.setViewListener(this, R.id.ll_bg, m_onClickListener);

        // Initial background index supplied by the caller, 0 when absent.
        m_s32SelectBgNum = getIntent().getIntExtra("IT_DATA_KEY", 0);
        DeviceUtil.setSceneBg(m_llBg, m_s32SelectBgNum);

        // Starts the request chain. The device-list reply either binds the empty list or, in edit
        // mode, calls reqSceneRelateList.
        reqAllAreaDevList();


    }

    @Override
    public void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Called only from the device-list reply in edit mode, so m_hmDev is already filled when the
     * scene items are bound. Its reply is handled under JSON_SCENE_ITEM_LIST_RELATE.
     */
    private void reqSceneRelateList(){

        // The wait dialog is dismissed in the handler when the reply arrives.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);

        //请求联动列表
        ReqLocalCmdScene cmd = new ReqLocalCmdScene();
        cmd.setId(m_strDevId);
        cmd.setUser(MaApplication.getAccount());
        cmd.setDef("JSON_SCENE_ITEM_LIST_RELATE");
        cmd.setCmd(MsgDefined.JSON_SCENE_ITEM_LIST_RELATE);
        cmd.setB(m_s32Num);

        byte[]  bArray = JsonUtil.objectToString(cmd).getBytes();

        NetManage.getSingleton().reqDeviceJson(bArray);
    }

    /**
     * Builds the request with JSONObject directly. User is sent as 0 here, while the other
     * requests send the account.
     */
    private void reqAllAreaDevList(){

        // Any JSON error is printed and no request is sent, which leaves both device lists empty.
        try {
            JSONObject object = new JSONObject();

            object.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_LIST);
            object.put("Id",m_strDevId);
            object.put("User", 0);
            object.put("Def","JSON_DEV_LIST");


            byte[]  bArray = object.toString().getBytes();

            NetManage.getSingleton().reqDeviceJson(bArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views and binds the buttons and editor fields. It reads no scene data, so it
     * can run before m_reqLocalSceneItemInfo exists.
     */
    public void init(){
        ViewUtil.setViewListener(this, R.id.btn_add, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_cancel, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_finish, m_onClickListener);
        //菜单按钮
        m_viewDelete = ViewUtil.setViewListener(this, R.id.btn_delete, m_onClickListener);

        m_layoutScene = (LinearLayout) findViewById(R.id.layout_scene);
        m_layoutAdd = (LinearLayout) findViewById(R.id.layout_add);
        m_etName = (EditText) findViewById(R.id.et_name);
        m_lvList = (ListView) findViewById(R.id.lv_list);


        m_tvSwitch = (TextView) findViewById(R.id.tv_switch);
        m_svStatus = (SwitchView) findViewById(R.id.sv_status);
        m_tvNum = (TextView) findViewById(R.id.tv_num);
        m_tvSensor = (TextView) findViewById(R.id.tv_sensor);

        // Opening a list row copies that item's fields into the editor and remembers its position
        // for Finish and Delete.
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int s32Position, long s64Id) {

                m_layoutScene.setVisibility(View.GONE);
                m_layoutAdd.setVisibility(View.VISIBLE);

                m_viewDelete.setVisibility(View.VISIBLE);

                // The click position indexes getL() directly, because the adapter is built on that
                // same list.
                ReqLocalSceneItemInfo.Item item = m_reqLocalSceneItemInfo.getL().get(s32Position);

                //设置数据
                int     s32Num = item.getY();
                m_tvNum.setText(""+s32Num);

                m_strRelateId = item.getO();
                m_tvSensor.setText(m_strRelateId);

                m_strActionId = item.getI();
                m_tvSwitch.setText(m_strActionId);
                // Finds the switch whose id matches the item's action id. With no match,
                // m_s32DevSelect keeps its earlier value. With duplicate ids, the last match wins.
                for(int i=0; i<m_listSwitch.size(); i++){
                    if(TextUtils.equals(m_strActionId, m_listSwitch.get(i).getI()))
                        m_s32DevSelect = i;
                }

                //设置状态
                if(m_hmDev.containsKey(m_strActionId)) {
                    if(m_hmDev.get(m_strActionId)!=null)
                        m_svStatus.setData(m_hmDev.get(m_strActionId).getU(), item.getD());
                }
                m_bIsModifyAction = true;
                m_s32ModifyPositionAction = s32Position;
            }
        });

        // Each editor field opens its own dialog, and the chosen value returns to the field only
        // when the dialog is confirmed.
        m_svStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogSwitch();
            }
        });

        m_tvNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogDelay();
            }
        });

        m_tvSensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogLinkDev();
            }
        });

        m_tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogTouchDev();
            }
        });
    }

    /**
     * Shared by the editor buttons and the background frame, and dispatched on the view id.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()){
                case R.id.btn_add:
                {
                    //新增动作，不是修改已有动作
                    m_bIsModifyAction = false;
                    m_bIsCtrlAction = true;

                    m_layoutScene.setVisibility(View.GONE);
                    m_layoutAdd.setVisibility(View.VISIBLE);

                    // Resets the editor to delay 0 and two empty ids, so Finish refuses until both
                    // device dialogs are confirmed. m_s32DevSelect is not reset and keeps the last
                    // pick.
                    m_tvNum.setText("0");
                    m_strRelateId = "";
                    m_strActionId = "";
                    m_tvSensor.setText("");
                    m_tvSwitch.setText("");


                    // Delete is hidden for a new item because it has no list position yet.
                    m_viewDelete.setVisibility(View.GONE);

                    break;
                }
                // Cancel only swaps the panels. The mode flags stay set until Finish, Delete or
                // the back key clears them.
                case R.id.btn_cancel:

                    //添加取消
                    m_layoutScene.setVisibility(View.VISIBLE);
                    m_layoutAdd.setVisibility(View.GONE);

                    break;
                case R.id.btn_finish:

                    //添加完成
                    //列表中添加数据
                    if(TextUtils.isEmpty(m_strRelateId)){
                        ToastUtil.showTips(R.string.scene_select_touch_dev);
                        return;
                    }

                    if(TextUtils.isEmpty(m_strActionId)){
                        ToastUtil.showTips(R.string.scene_select_link_dev);
                        return;
                    }

                    // In modify mode the existing item object is edited in place. In add mode a
                    // new inner Item of m_reqLocalSceneItemInfo is created, filled, and then
                    // appended.
                    ReqLocalSceneItemInfo.Item item;
                    if(m_bIsModifyAction)
                        item = m_reqLocalSceneItemInfo.getL().get(m_s32ModifyPositionAction);
                    else
                        item = m_reqLocalSceneItemInfo.new Item();

                    // An empty delay is saved as 0. The delay dialog only allows digits but can
                    // still pass an empty string.
                    String strNum = m_tvNum.getText().toString();
                    item.setY(TextUtils.isEmpty(strNum) ? 0 : Integer.parseInt(strNum));

                    item.setO(m_strRelateId);

                    item.setI(m_strActionId);

                    // The action state comes from the switch at m_s32DevSelect, which is picked in
                    // dialogTouchDev or matched to m_strActionId when an item is opened for
                    // editing.
                    item.setD(m_listSwitch.get(m_s32DevSelect).getS());

                    if(!m_bIsModifyAction)
                        m_reqLocalSceneItemInfo.getL().add(item);

                    m_adapterSceneRelate.notifyDataSetChanged();

                    m_layoutAdd.setVisibility(View.GONE);
                    m_layoutScene.setVisibility(View.VISIBLE);

                    // Clearing both flags lets the back key close the activity again.
                    m_bIsModifyAction = false;

                    m_bIsCtrlAction = false;

                    break;
                // Delete is visible only after a list row is clicked, so m_s32ModifyPositionAction
                // points at the opened item. remove(int) shifts each later item down one place.
                case R.id.btn_delete:

                    m_layoutScene.setVisibility(View.VISIBLE);
                    m_layoutAdd.setVisibility(View.GONE);

                    m_reqLocalSceneItemInfo.getL().remove(m_s32ModifyPositionAction);
                    m_adapterSceneRelate.notifyDataSetChanged();

                    m_bIsModifyAction = false;
                    m_bIsCtrlAction = false;
                    break;
                case R.id.ll_bg:
                    // Request code 100 is matched in onActivityResult.
                    startActivityForResult(new Intent(SceneRelateActivity.this, MaSelectSceneBgActivity.class), 100);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result changes the index. A cancelled pick keeps the current background.
        if(requestCode == 100 && resultCode == RESULT_OK)
        {
            m_s32SelectBgNum = data.getIntExtra("IT_RESULT_DATA_KEY", 0);
            DeviceUtil.setSceneBg(m_llBg, m_s32SelectBgNum);
        }
    }

    //开关选择对话框
    private void dialogSwitch(){

        // The dialog edits a copy of the state shown in m_svStatus. The selected switch and
        // m_svStatus change only in the all_sure button handler.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.scene_set_switch_status);
        View view = LayoutInflater.from(m_context).inflate(R.layout.dialog_switch, null);

        SwitchView svSwitch = (SwitchView) view.findViewById(R.id.sv_switch);

        svSwitch.setData(m_svStatus.getCount(),m_svStatus.getStatus());
        svSwitch.setCtrlEnable(true);

        svSwitch.setOnSwitchListener(new SwitchView.OnSwitchListener() {
            @Override
            public void onSwitch(int s32Index) {

                // Each switch index is one bit of the status, and a tap flips that bit. Example:
                // status 5 (binary 101) with index 1 has bit 1 clear, so the status becomes 7.
                // Tapping index 0 on 7 then clears bit 0 and gives 6.
                int s32Ctrl = svSwitch.getStatus();

                if((s32Ctrl >> s32Index & 1) == 1) {
                    s32Ctrl = s32Ctrl & (~(1 << s32Index));
                }
                else{
                    s32Ctrl = s32Ctrl | (1 << s32Index);
                }

                svSwitch.setData(svSwitch.getCount(), s32Ctrl);

            }
        });

        builder.setView(view);
        // Here all_sure is on the negative button. Its handler stores the state into m_listSwitch
        // at m_s32DevSelect, where Finish later reads it, and mirrors the state into m_svStatus.
        builder.setNegativeButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int s32Which) {
                m_listSwitch.get(m_s32DevSelect).setS(svSwitch.getStatus());

                m_svStatus.setData(svSwitch.getCount(), svSwitch.getStatus());
            }
        });
        builder.setPositiveButton(R.string.all_cancel, null);


        builder.create().show();

    }

    //延时设置对话框
    private void dialogDelay(){
        // The number input type keeps entry to digits. The text is copied into m_tvNum as typed,
        // including an empty string.
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        // 通过Builder构造弹出对话框
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setView(editText).setNegativeButton(R.string.all_cancel, null).setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                m_tvNum.setText(editText.getText().toString());

            }
        }).create().show();
    }

    //开关设备选择对话框
    private void dialogTouchDev(){
        // A tap sets m_strActionId and m_s32DevSelect at once so the adapter can redraw the tick.
        // Confirm only copies the id into m_tvSwitch.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView lvList = (ListView) view.findViewById(R.id.listview);
        AdapterSwitchSelect args = new AdapterSwitchSelect(m_context, m_listSwitch);
        lvList.setAdapter(args);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int s32Position, long s64Id) {
                m_s32DevSelect = s32Position;
                m_strActionId = m_listSwitch.get(s32Position).getI();
                args.notifyDataSetChanged();
            }
        });

        // These values are captured before the dialog shows, so Cancel restores both fields to
        // their state on opening. Closing the dialog without pressing either button runs neither
        // handler, and the tapped pick stays.
        final String strOldActionId = m_strActionId;
        final int s32OldDevSelect = m_s32DevSelect;
        builder.setView(view);
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int s32Which) {
                m_strActionId = strOldActionId;
                m_s32DevSelect = s32OldDevSelect;
            }
        });
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int s32Which) {

                m_tvSwitch.setText(m_strActionId);
            }
        });


        builder.create().show();

    }

    //传感器选择对话框
    private void dialogLinkDev(){
        // Follows the same pattern as dialogTouchDev but for m_strRelateId. No index is kept,
        // because only the sensor id goes into the item.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView lvList = (ListView) view.findViewById(R.id.listview);
        AdapterSensorSelect args = new AdapterSensorSelect(m_context, m_listSensor);
        lvList.setAdapter(args);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int s32Position, long s64Id) {
                m_strRelateId = m_listSensor.get(s32Position).getI();
                args.notifyDataSetChanged();
            }
        });


        final String strOldRelateId = m_strRelateId;
        builder.setView(view);
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int s32Which) {
                m_strRelateId = strOldRelateId;
            }
        });
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int s32Which) {

                m_tvSensor.setText(m_strRelateId);
            }
        });

        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int s32KeyCode, KeyEvent event) {
        // Held-key repeats are ignored, so one press goes back one step. With the editor open in
        // add or modify mode, the press returns to the scene panel. Otherwise it finishes the
        // activity.
        if (s32KeyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if( !(m_bIsModifyAction || m_bIsCtrlAction)) {
                finish();
            }
            else{
                m_bIsModifyAction = false;
                m_bIsCtrlAction = false;

                m_layoutScene.setVisibility(View.VISIBLE);
                m_layoutAdd.setVisibility(View.GONE);
            }
            return false;
        }

        return false;
    }

    /**
     * 修改当前状态
     * @param s32State 1 显示等待框，2 关闭等待框
     */
    private void changeState(int s32State){

        // Any value other than the two constants is ignored.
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
     * Only host-JSON and device-bin messages are parsed, and msg.obj must hold the JSON string.
     * Cmd selects the branch and an Ack of 0 means success. Any other Ack shows the text from
     * DeviceUtil.getCmdResultJson. Every path returns false.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    break;
                default:
                    return false;
            }
            String strJson = (String)msg.obj;
            LogUtil.d("CMD_JSON="+strJson);

            // Bad JSON or a missing Cmd or Ack field is caught below and only printed, and the
            // wait dialog stays open.
            try {
                JSONObject object = new JSONObject(strJson);

                int     s32Cmd = object.getInt("Cmd");
                int     s32Result = object.getInt("Ack");
                switch (s32Cmd) {
                    case MsgDefined.JSON_CMD_REQ_DEV_LIST:
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if(s32Result == 0){

                            ReqLocalDevInfo devInfo = JsonUtil.stringToClass(strJson, ReqLocalDevInfo.class);

                            // getT() & 0x3f keeps the low six bits, for example 0x41 & 0x3f =
                            // 0x01, so bits above bit 5 do not change the group. Every device is
                            // also put into m_hmDev by its getI() id, and a later duplicate
                            // replaces an earlier one.
                            for(int i=0; i<devInfo.getL().size(); i++){
                                if((devInfo.getL().get(i).getT() & 0x3f) == AndroidHostAreaDev.DEV_SWITCH)
                                    m_listSwitch.add(devInfo.getL().get(i));
                                else
                                    m_listSensor.add(devInfo.getL().get(i));

                                m_hmDev.put(devInfo.getL().get(i).getI(), devInfo.getL().get(i));
                            }


                            // In edit mode the wait dialog, just dismissed above, is shown again
                            // by reqSceneRelateList.
                            if(m_bIsEdit)
                                reqSceneRelateList();
                            else {
                                m_adapterSceneRelate = new AdapterSceneRelate(m_context,m_reqLocalSceneItemInfo.getL(),m_hmDev);
                                m_lvList.setAdapter(m_adapterSceneRelate);
                            }


                        }
                        else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Result));
                        }
                        break;
                    case MsgDefined.JSON_SCENE_ITEM_LIST_RELATE:

                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);

                        if(s32Result == 0){
                            // The reply replaces m_reqLocalSceneItemInfo entirely, so its item
                            // list, its name and its other fields are what Save later sends back.
                            m_reqLocalSceneItemInfo = JsonUtil.stringToClass(strJson, ReqLocalSceneItemInfo.class);

                            m_adapterSceneRelate = new AdapterSceneRelate(m_context,m_reqLocalSceneItemInfo.getL(),m_hmDev);
                            m_lvList.setAdapter(m_adapterSceneRelate);

                            m_etName.setText(m_reqLocalSceneItemInfo.getN());
                        }
                        else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Result));
                        }

                        break;
                    case MsgDefined.JSON_SCENE_ITEM_ADD_RELATE:
                    case MsgDefined.JSON_SCENE_ITEM_EDIT_RELATE: {
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if(s32Result == 0) {

                            //存储场景背景
                            SharedPreferencesUtil.saveStSceneBg(m_reqLocalSceneItemInfo.getN() + m_reqLocalSceneItemInfo.getB(), m_s32SelectBgNum);

                            ToastUtil.showTips(R.string.all_save_success);
                            //发送刷新命令
                            setResult(RESULT_OK);
                            finish();
                        }
                        else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Result));
                        }
                    }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    });

    //开关选择列表
    public class AdapterSwitchSelect extends BaseAdapter {

        /**
         * Both adapters load the DeviceIcon array and read the activity's current pick each time a
         * row is drawn.
         */
        private LayoutInflater                  s_inflater;
        private List<ReqLocalDevInfo.Dev>       s_listDev;
        private int                             s_s32Size = 0;
        private int []                          s_arrayIconIds;

        /**
         * The row count is taken here from the list size, and getCount returns it. Devices added
         * to the list afterwards are not counted.
         */
        AdapterSwitchSelect(Context context, List<ReqLocalDevInfo.Dev> listDev){
            s_inflater = LayoutInflater.from(context);
            s_listDev = listDev;

            if(listDev != null)
                s_s32Size += listDev.size();

            s_arrayIconIds = ResourcesUtil.getArrayResources(m_context, R.array.DeviceIcon);
        }

        public void update(){
            s_s32Size = 1;
            if(s_listDev!=null)
                s_s32Size += s_listDev.size();
        }

        @Override
        public int getCount() {
            return s_s32Size;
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
        public View getView(int s32Position, View view, ViewGroup viewGroup) {

            // Each row is inflated fresh, and the recycled view passed in is not reused.
            view = s_inflater.inflate(R.layout.item_single_select, null);

            ReqLocalDevInfo.Dev dev = s_listDev.get(s32Position);

            ((TextView)view.findViewById(R.id.tv_option)).setText(dev.getN()+"("+dev.getI()+")");

            ImageView iv = (ImageView) view.findViewById(R.id.iv_image);
            ImageView ivSelect = (ImageView) view.findViewById(R.id.iv_select);
            // The low six bits of getT() index DeviceIcon. A value past the end of the array
            // leaves the layout's default image.
            int iType = dev.getT()&0x3f;
            if(iType < s_arrayIconIds.length) {
                iv.setImageResource(s_arrayIconIds[iType]);
            }

            // The tick goes on the row whose id equals m_strActionId, which the dialog's tap
            // handler sets before calling notifyDataSetChanged.
            if(m_strActionId.equals(dev.getI()))
                ivSelect.setImageResource(R.drawable.image_selected);
            else
                ivSelect.setImageResource(R.drawable.image_no_selected);

            return view;
        }
    }

    //传感器选择列表
    public class AdapterSensorSelect extends BaseAdapter {

        private LayoutInflater                      s_inflater;
        private List<ReqLocalDevInfo.Dev>           s_listDev;
        private int                                 s_s32Size = 0;
        private int []                              s_arrayIconIds;

        /**
         * Same construction as AdapterSwitchSelect, fixing the row count from the sensor list's
         * size.
         */
        AdapterSensorSelect(Context context, List<ReqLocalDevInfo.Dev> listDev){
            s_inflater = LayoutInflater.from(context);
            s_listDev = listDev;

            if(listDev != null)
                s_s32Size += listDev.size();

            s_arrayIconIds = ResourcesUtil.getArrayResources(m_context, R.array.DeviceIcon);
        }

        public void update(){
            s_s32Size = 1;
            if(s_listDev!=null)
                s_s32Size += s_listDev.size();
        }

        @Override
        public int getCount() {
            return s_s32Size;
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
        public View getView(int s32Position, View view, ViewGroup viewGroup) {

            // Each row is inflated fresh, and the recycled view passed in is ignored.
            view = s_inflater.inflate(R.layout.item_single_select, null);

            ReqLocalDevInfo.Dev dev = s_listDev.get(s32Position);

            ((TextView)view.findViewById(R.id.tv_option)).setText(dev.getN()+"("+dev.getI()+")");

            ImageView iv = (ImageView) view.findViewById(R.id.iv_image);
            ImageView ivSelect = (ImageView) view.findViewById(R.id.iv_select);
            // Same icon lookup as the switch list, with out-of-range types keeping the default
            // image.
            int iType = dev.getT()&0x3f;
            if(iType < s_arrayIconIds.length) {
                iv.setImageResource(s_arrayIconIds[iType]);
            }

            // The tick goes on the row whose id equals m_strRelateId, which dialogLinkDev's tap
            // handler sets.
            if(m_strRelateId.equals(dev.getI()))
                ivSelect.setImageResource(R.drawable.image_selected);
            else
                ivSelect.setImageResource(R.drawable.image_no_selected);


            return view;
        }
    }

}
