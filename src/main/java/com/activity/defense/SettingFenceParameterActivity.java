/*
 * Shows and edits six fence parameters of one device through JSON requests sent by the NetManage
 * singleton. onCreate reads the device id and CanId from the Intent, binds m_listXmlParam to the
 * list view, registers m_handler and sends a GET request. The GET reply in m_handler rebuilds the
 * six rows. Tapping a row picks a level that is stored only locally, and the save button sends all
 * six levels in one SET request. A successful SET reply triggers a new GET, so the rows show what
 * the device reports. changeState swaps the loading animation and the save button while a request
 * is pending.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设置电网参数参数
 */
public class SettingFenceParameterActivity extends MaBaseActivity {
    /**
     * Device id and CanId come from the Intent and are copied into both the GET and the SET
     * request JSON.
     */
    private String m_strDevId;
    private int m_s32CanId;
    /**
     * Rows shown by the adapter, in the fixed order HighVoltageA, LowVoltageA, HighVoltageB,
     * LowVoltageB, Sensitivity, AlarmTimes. reqSetData reads them back by index, so this order
     * must match the GET branch of m_handler.
     */
    private List<StructXmlParam> m_listXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * Labels from R.array.FencePara. Indexes 0 to 5 name the six rows, so the array needs at least
     * six entries.
     */
    private String[] m_arrayOption;
    private Button m_btnSave;
    private ImageView m_ivLoading;
    /**
     * Taken from the loading ImageView's background in onCreate, then started and stopped by
     * changeState.
     */
    private AnimationDrawable m_loadAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_system);
        setBackButton();
        setTitle(R.string.setting_fence_info);
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // Clears the foreground image so that the animated background set next is what shows.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // getBackground returns the drawable set just above, and the cast requires loading_anim to
        // be an animation drawable.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        Intent itData = getIntent();
        m_strDevId = itData.getStringExtra("IT_DEV_ID");
        // CanId defaults to 0 when the extra is absent.
        m_s32CanId = itData.getIntExtra("IT_DATA_KEY", 0);
        m_arrayOption = getResources().getStringArray(R.array.FencePara);
        m_listXmlParam = new ArrayList<>();
        ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        // The adapter holds the same list instance, so later clear and add calls followed by
        // notifyDataSetChanged update the view without setting a new adapter.
        lvSetting.setAdapter(m_adapterXmlParam = new AdapterXmlParam(SettingFenceParameterActivity.this, m_listXmlParam));
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingFenceParameterActivity.this);
                // The dialog items are the row's own level labels, so which is a zero-based level
                // index within that row's range, for example 0 to 4 for a five-level row.
                builder.setItems(m_listXmlParam.get(position).getSelectorNames(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StructXmlParam structXmlParam = m_listXmlParam.get(position);
                                // Only the local row changes here, and nothing is sent until the
                                // save button is pressed. For example, which = 3 stores status 3
                                // and displays "4" followed by the level text.
                                structXmlParam.setStatus(which);
                                structXmlParam.setXmlVal(XmlDevice.setStrValue(structXmlParam.getStatus() + 1 + getString(R.string.all_level)));
                                m_adapterXmlParam.notifyDataSetChanged();
                            }
                        });
                builder.show();
            }
        });
        // m_handler is registered with the singleton before the first request is sent, and the GET
        // reply is handled there.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetData();
    }

    @Override
    protected void onResume() {
        // Repeats the onCreate registration each time the activity returns to the foreground,
        // pointing the singleton at this device and handler again.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }


    /**
     * Created as a field initializer, so it exists before onCreate registers it. Every
     * CMD_DEVICE_BIN_NEW message hides the loading state first, whatever command it answers. The
     * JSON's Cmd then picks the branch, and Ack 0 means success. Parse or missing-key errors are
     * caught and printed.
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
                            case MsgDefined.JSON_CMD_FENCE_GET_PARA:
                                if (cmdResult == 0) {
                                    // Rows are rebuilt from scratch on each successful reply, so
                                    // repeated GETs do not duplicate them.
                                    m_listXmlParam.clear();
                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    structXmlParam.setStatus(itJson.getInt("HighVoltageA"));
                                    // The device status is zero-based and shown one-based. The int
                                    // addition runs before the string concatenation, so status 0
                                    // shows "1" plus the level text, not "01".
                                    structXmlParam.setXmlVal(XmlDevice.setStrValue(structXmlParam.getStatus() + 1 + getString(R.string.all_level)));
                                    structXmlParam.setOptionName(m_arrayOption[0]);
                                    // High-voltage rows offer 10 levels, low-voltage rows 5,
                                    // Sensitivity 8 and AlarmTimes 10.
                                    structXmlParam.setSelectorNames(getLevelArray(10));
                                    m_listXmlParam.add(structXmlParam);

                                    structXmlParam = new StructXmlParam();
                                    structXmlParam.setStatus(itJson.getInt("LowVoltageA"));
                                    structXmlParam.setXmlVal(XmlDevice.setStrValue(structXmlParam.getStatus() + 1 + getString(R.string.all_level)));
                                    structXmlParam.setOptionName(m_arrayOption[1]);
                                    structXmlParam.setSelectorNames(getLevelArray(5));
                                    m_listXmlParam.add(structXmlParam);


                                    structXmlParam = new StructXmlParam();
                                    structXmlParam.setStatus(itJson.getInt("HighVoltageB"));
                                    structXmlParam.setXmlVal(XmlDevice.setStrValue(structXmlParam.getStatus() + 1 + getString(R.string.all_level)));
                                    structXmlParam.setOptionName(m_arrayOption[2]);
                                    structXmlParam.setSelectorNames(getLevelArray(10));
                                    m_listXmlParam.add(structXmlParam);

                                    structXmlParam = new StructXmlParam();
                                    structXmlParam.setStatus(itJson.getInt("LowVoltageB"));
                                    structXmlParam.setXmlVal(XmlDevice.setStrValue(structXmlParam.getStatus() + 1 + getString(R.string.all_level)));
                                    structXmlParam.setOptionName(m_arrayOption[3]);
                                    structXmlParam.setSelectorNames(getLevelArray(5));
                                    m_listXmlParam.add(structXmlParam);

                                    structXmlParam = new StructXmlParam();
                                    structXmlParam.setStatus(itJson.getInt("Sensitivity"));
                                    structXmlParam.setXmlVal(XmlDevice.setStrValue(structXmlParam.getStatus() + 1 + getString(R.string.all_level)));
                                    structXmlParam.setOptionName(m_arrayOption[4]);
                                    structXmlParam.setSelectorNames(getLevelArray(8));
                                    m_listXmlParam.add(structXmlParam);

                                    structXmlParam = new StructXmlParam();
                                    structXmlParam.setStatus(itJson.getInt("AlarmTimes"));
                                    structXmlParam.setXmlVal(XmlDevice.setStrValue(structXmlParam.getStatus() + 1 + getString(R.string.all_level)));
                                    structXmlParam.setOptionName(m_arrayOption[5]);
                                    structXmlParam.setSelectorNames(getLevelArray(10));
                                    m_listXmlParam.add(structXmlParam);
                                    m_adapterXmlParam.notifyDataSetChanged();
                                } else {
                                    // A non-zero Ack is turned into a message by
                                    // DeviceUtil.getCmdResultJson and shown as a toast.
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(cmdResult));
                                }
                                break;
                            case MsgDefined.JSON_CMD_FENCE_SET_PARA:
                                if (cmdResult == 0) {
                                    // Reads the parameters back so the rows show the values the
                                    // device now holds.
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
     * Builds the GET JSON with Cmd, device Id, User 0, a Def label and CanId, then sends its
     * bytes. The loading state shown here is hidden by m_handler when a reply arrives.
     */
    private void reqGetData() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject itJson = new JSONObject();
            itJson.put("Cmd", MsgDefined.JSON_CMD_FENCE_GET_PARA);
            itJson.put("Id", m_strDevId);
            itJson.put("User", 0);
            itJson.put("Def", "JSON_FENCE_GET_PARA)");
            itJson.put("CanId", m_s32CanId);
            byte[] buffer = itJson.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all six statuses in one SET request, mapping list indexes 0 to 5 to the same keys the
     * GET branch read. It needs the six rows built by a successful GET.
     */
    private void reqSetData() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject itJson = new JSONObject();
            itJson.put("Cmd", MsgDefined.JSON_CMD_FENCE_SET_PARA);
            itJson.put("Id", m_strDevId);
            itJson.put("User", 0);
            itJson.put("Def", "JSON_FENCE_SET_PARA");
            itJson.put("CanId", m_s32CanId);

            itJson.put("HighVoltageA", m_listXmlParam.get(0).getStatus());
            itJson.put("LowVoltageA", m_listXmlParam.get(1).getStatus());
            itJson.put("HighVoltageB", m_listXmlParam.get(2).getStatus());
            itJson.put("LowVoltageB", m_listXmlParam.get(3).getStatus());
            itJson.put("Sensitivity", m_listXmlParam.get(4).getStatus());
            itJson.put("AlarmTimes", m_listXmlParam.get(5).getStatus());
            byte[] buffer = itJson.toString().getBytes();

            NetManage.getSingleton().reqDeviceJsonNew(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only btn_right, the save button set up in onCreate, is handled.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_right:
                    reqSetData();
                    break;

            }
        }
    };

    /**
     * Returns leve labels numbered from 1. For example, leve 5 gives "1" to "5", each followed by
     * the level text, so index i matches status i.
     */
    private String[] getLevelArray(int leve) {
        String[] strs = new String[leve];
        for (int i = 0; i < leve; i++) {
            strs[i] = (i + 1) + getString(R.string.all_level);
        }
        return strs;
    }

    /**
     * SHOW hides the save button while a request is pending, and DISMISS brings it back. Any other
     * value does nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }


}
