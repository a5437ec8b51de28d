/*
 * Shows the A and B fence system modes of one device and changes them through JSON requests sent
 * by the NetManage singleton. onCreate reads the device id and CanId, binds m_listXmlParam to the
 * list view, registers m_handler and sends a GET. The GET reply fills two rows. Choosing a mode in
 * a row's dialog sends a SET at once. A successful SET reply triggers another GET, which is the
 * only path that updates the rows.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设置电网系统模式
 */
public class SettingFenceSystemModelActivity extends MaBaseActivity {

    /**
     * Copied into every GET and SET request.
     */
    private String m_strDevId;
    private int m_s32CanId;
    /**
     * Holds two rows after a successful GET: index 0 is mode A and index 1 is mode B. The SET
     * request reads the other row's status by these indexes.
     */
    private List<StructXmlParam> m_listXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    private AnimationDrawable m_loadAnim;
    private ImageView m_ivLoading;
    /**
     * Indexes 0, 1 and 2 hold the high, low and disarm labels. A mode value from the device is
     * used directly as an index into this array.
     */
    private String[] m_arrayOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_system);
        setBackButton();
        setTitle(R.string.setting_fence_mode);
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // Same loading animation setup as a background drawable. This screen has no save button,
        // so changeState only toggles the animation.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        Intent itData = getIntent();
        m_strDevId = itData.getStringExtra("IT_DEV_ID");
        m_s32CanId = itData.getIntExtra("IT_DATA_KEY", 0);
        m_arrayOption = new String[]{getString(R.string.setting_area_status_high),
                getString(R.string.setting_area_status_low),
                getString(R.string.setting_area_status_disarm)};
        m_listXmlParam = new ArrayList<>();
        ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        lvSetting.setAdapter(m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam));
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingFenceSystemModelActivity.this);
                // Every row offers the same three options, so which is a mode value from 0 to 2.
                builder.setItems(m_arrayOption,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A choice is sent immediately. The row itself is not changed here
                                // and updates only when the SET reply triggers a new GET.
                                changeState(ConstantDefined.LOADING_ANIM_SHOW);
                                try {
                                    JSONObject itJson = new JSONObject();
                                    itJson.put("Cmd", MsgDefined.JSON_CMD_FENCE_SET_MODE);
                                    itJson.put("Id", m_strDevId);
                                    itJson.put("User", 0);
                                    itJson.put("Def", "JSON_FENCE_SET_MODE");
                                    itJson.put("CanId", m_s32CanId);
                                    // The tapped row takes the new mode, and the other row keeps
                                    // its current status. For example, tapping row 1 and picking 2
                                    // sends ModeA = row 0's status and ModeB = 2.
                                    itJson.put("ModeA", position == 0 ? which : m_listXmlParam.get(0).getStatus());
                                    itJson.put("ModeB", position == 1 ? which : m_listXmlParam.get(1).getStatus());
                                    byte[] buffer = itJson.toString().getBytes();
                                    NetManage.getSingleton().reqDeviceJsonNew(buffer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                builder.show();
            }
        });
        // m_handler is registered before the first request, and the GET reply is handled there.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetData();
    }

    @Override
    protected void onResume() {
        // Registers the device and handler again each time the screen returns to the foreground.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }


    /**
     * Created as a field initializer, so the handler exists before onCreate registers it. Each
     * CMD_DEVICE_BIN_NEW reply hides the loading animation first. Cmd then selects the branch, and
     * Ack 0 means success. Parse or missing-key errors are caught and printed.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int cmd;
            int cmdResult;
            switch (msg.what) {
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    try {
                        JSONObject itJson = new JSONObject((String) msg.obj);
                        cmd = itJson.getInt("Cmd");
                        cmdResult = itJson.getInt("Ack");
                        switch (cmd) {
                            case MsgDefined.JSON_CMD_FENCE_GET_MODE:
                                if (cmdResult == 0) {
                                    // Rows are rebuilt from scratch on each successful GET, so
                                    // they never duplicate.
                                    m_listXmlParam.clear();
                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    // ModeA indexes m_arrayOption directly, so it must be 0 to 2.
                                    // For example, 1 shows the low label and is stored as status
                                    // 1.
                                    structXmlParam.setXmlVal(XmlDevice.setStrValue(m_arrayOption[itJson.getInt("ModeA")]));
                                    structXmlParam.setStatus(itJson.getInt("ModeA"));
                                    structXmlParam.setOptionName("A " + getString(R.string.setting_fence_system_model));
                                    structXmlParam.setSelectorNames(m_arrayOption);
                                    m_listXmlParam.add(structXmlParam);

                                    structXmlParam = new StructXmlParam();
                                    structXmlParam.setXmlVal(XmlDevice.setStrValue(m_arrayOption[itJson.getInt("ModeB")]));
                                    structXmlParam.setStatus(itJson.getInt("ModeB"));
                                    structXmlParam.setOptionName("B " + getString(R.string.setting_fence_system_model));
                                    structXmlParam.setSelectorNames(m_arrayOption);
                                    m_listXmlParam.add(structXmlParam);
                                    m_adapterXmlParam.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(cmdResult));
                                }
                                break;
                            case MsgDefined.JSON_CMD_FENCE_SET_MODE:
                                if (cmdResult == 0) {
                                    // Refreshes the rows from the device, since choosing a mode in
                                    // the dialog did not update them.
                                    reqGetData();
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(cmdResult));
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
                    return false;
            }
            return false;
        }
    });


    /**
     * Sends the GET_MODE request with Id, User 0, a Def label and CanId. The animation started
     * here is stopped in m_handler on the next reply.
     */
    private void reqGetData() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject itJson = new JSONObject();
            itJson.put("Cmd", MsgDefined.JSON_CMD_FENCE_GET_MODE);
            itJson.put("Id", m_strDevId);
            itJson.put("User", 0);
            itJson.put("Def", "JSON_FENCE_GET_MODE");
            itJson.put("CanId", m_s32CanId);
            byte[] buffer = itJson.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SHOW reveals and starts the animation, and DISMISS stops and hides it. Any other value does
     * nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }

}
