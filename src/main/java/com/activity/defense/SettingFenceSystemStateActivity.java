/*
 * Asks one device for its fence status over the JSON channel and shows each returned entry as a
 * block of rows in a list. onCreate reads the device id and CanId from the intent and loads the
 * captions. It shares m_listXmlParam with the adapter, registers m_handler with the NetManage
 * singleton, then sends the request while the loading animation runs. The handler stops the
 * animation and turns each element of the reply's "L" array into ten rows, then refreshes the
 * list. onDestroy unregisters the handler and drops its queued messages.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示防区系统状态
 */
public class SettingFenceSystemStateActivity extends MaBaseActivity {
    /**
     * Taken from the IT_DEV_ID extra; it is set on NetManage and sent as "Id" in the request.
     */
    private String m_strDevId;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private AdapterXmlParam m_adapterXmlParam;
    private List<StructXmlParam> m_listXmlParam;
    /**
     * Row captions from FenceSystemState; indices 0 to 8 are read for every entry, so the array
     * needs at least nine items.
     */
    private String[] m_arrayOption;
    /**
     * Text for an entry's "S" field; the field's integer value is used directly as the index.
     */
    private String[] m_arrayOptionS;
    /**
     * Text for an entry's "M" field, indexed by its value in the order high, low, disarm.
     */
    private String[] m_arrayOptionM;
    /**
     * Value of the IT_DATA_KEY extra, 0 when absent, sent as "CanId".
     */
    private int m_s32CanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_system);
        setBackButton();
        setTitle(R.string.setting_fence_status);

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // Clears the foreground image so only the animated background drawable is visible.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The cast works only if loading_anim is an animation-list drawable; otherwise it throws a
        // ClassCastException.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        Intent it = getIntent();
        m_strDevId = it.getStringExtra("IT_DEV_ID");
        m_s32CanId = it.getIntExtra("IT_DATA_KEY", 0);

        m_arrayOption = getResources().getStringArray(R.array.FenceSystemState);
        m_arrayOptionM = new String[]{getString(R.string.setting_area_status_high)
                , getString(R.string.setting_area_status_low)
                , getString(R.string.setting_area_status_disarm)};
        m_arrayOptionS = getResources().getStringArray(R.array.FenceSystemState2);
        m_listXmlParam = new ArrayList<>();
        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
        listView.setAdapter(m_adapterXmlParam);
        // Device id and handler are set on the shared NetManage before reqGetData sends, so the
        // reply can be delivered to m_handler.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        reqGetData();
    }

    @Override
    protected void onDestroy() {
        // The handler is unregistered first and its queue is then emptied, so no reply is
        // processed after the activity is gone.
        NetManage.getSingleton().unRegisterHandler(m_handler);
        m_handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 请求获取参数
     */
    private void reqGetData() {
        // The animation keeps running until the handler receives a CMD_DEVICE_BIN_NEW message.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", MsgDefined.JSON_CMD_FENCE_GET_STATUS);
            jsonObj.put("Id", m_strDevId);
            // The body becomes
            // {"Cmd":…,"Id":devId,"User":0,"Def":"JSON_FENCE_GET_STATUS","CanId":canId}.
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_FENCE_GET_STATUS");
            jsonObj.put("CanId", m_s32CanId);
            String strJson = jsonObj.toString();
            // Encoded with the platform default charset, which is UTF-8 on Android.
            byte[] bufCmd = strJson.getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bufCmd);
        } catch (Exception e) {
            // If building the request fails, nothing is sent and the loading animation keeps
            // running.
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    LogUtil.d("CMD_JSON=" + msg.obj);

                    // Stopped for every CMD_DEVICE_BIN_NEW reply before Cmd is checked, including
                    // replies to other commands.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    try {
                        // Any exception, such as a missing key or a bad index, ends the loop; rows
                        // already added stay in the list but the adapter is not refreshed.
                        JSONObject jsonObj = new JSONObject((String) msg.obj);
                        int s32Cmd = jsonObj.getInt("Cmd");
                        int s32Ack = jsonObj.getInt("Ack");
                        // Only replies whose Cmd is 1809 are handled; other replies are ignored
                        // once the animation is stopped.
                        if (1809 == s32Cmd) {
                            if (s32Ack == 0) {
                                JSONArray array = jsonObj.getJSONArray("L");
                                // Each entry adds ten rows: a heading, M, S, the six numbers A to
                                // F and an empty separator. For example, an L with two entries
                                // adds 20 rows.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);

                                    StructXmlParam param = new StructXmlParam();
                                    param.setOptionName(m_arrayOption[0]);
                                    // The heading is the all_line string followed by the 1-based
                                    // entry number, so the first entry ends in 1.
                                    param.setXmlVal(XmlDevice.setStrValue(getString(R.string.all_line) + (i + 1)));
                                    m_listXmlParam.add(param);
                                    param = new StructXmlParam();
                                    param.setOptionName(m_arrayOption[1]);
                                    // An M of 1 selects m_arrayOptionM[1], the low-status string.
                                    param.setXmlVal(XmlDevice.setStrValue(m_arrayOptionM[object.getInt("M")]));
                                    m_listXmlParam.add(param);
                                    param = new StructXmlParam();
                                    param.setOptionName(m_arrayOption[2]);
                                    param.setXmlVal(XmlDevice.setStrValue(m_arrayOptionS[object.getInt("S")]));
                                    m_listXmlParam.add(param);

                                    param = new StructXmlParam();
                                    param.setOptionName(m_arrayOption[3]);
                                    // Fields A to F are shown as plain integers, with no lookup.
                                    param.setXmlVal(XmlDevice.setS32Value(object.getInt("A")));
                                    m_listXmlParam.add(param);
                                    param = new StructXmlParam();
                                    param.setOptionName(m_arrayOption[4]);
                                    param.setXmlVal(XmlDevice.setS32Value(object.getInt("B")));
                                    m_listXmlParam.add(param);
                                    param = new StructXmlParam();
                                    param.setOptionName(m_arrayOption[5]);
                                    param.setXmlVal(XmlDevice.setS32Value(object.getInt("C")));
                                    m_listXmlParam.add(param);
                                    param = new StructXmlParam();
                                    param.setOptionName(m_arrayOption[6]);
                                    param.setXmlVal(XmlDevice.setS32Value(object.getInt("D")));
                                    m_listXmlParam.add(param);
                                    param = new StructXmlParam();
                                    param.setOptionName(m_arrayOption[7]);
                                    param.setXmlVal(XmlDevice.setS32Value(object.getInt("E")));
                                    m_listXmlParam.add(param);
                                    param = new StructXmlParam();
                                    param.setOptionName(m_arrayOption[8]);
                                    param.setXmlVal(XmlDevice.setS32Value(object.getInt("F")));
                                    m_listXmlParam.add(param);

                                    // A row with no caption or value that separates one entry from
                                    // the next.
                                    param = new StructXmlParam();
                                    m_listXmlParam.add(param);
                                }
                                m_adapterXmlParam.setContentEditMode(false);
                                m_adapterXmlParam.notifyDataSetChanged();
                            } else {// Ack 结果
                                // A non-zero Ack shows the text that DeviceUtil gives for that
                                // code, and the list is left unchanged.
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run.
            return false;
        }
    });

    /**
     * Shows or hides the loading indicator; any other state value is ignored.
     */
    private void changeState(int s32State) {
        switch (s32State) {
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
