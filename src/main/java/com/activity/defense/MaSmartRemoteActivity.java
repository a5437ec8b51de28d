/*
 * Shows the smart remote's hub screen. On creation it reads the device id from the IT_HMDATA map
 * and asks NetManage for that device's endpoint list. m_handler parses the JSON reply and sorts
 * the endpoints into a switch list, one infrared remote endpoint and one metering endpoint. The
 * three image buttons then open sub-screens for whichever of these were found, passing the device
 * id and either the chosen endpoint id or the switch list. A button does nothing until a reply has
 * filled its field, and the right title button opens the AP configuration screen.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bean.RspDefInfo;
import com.bean.RspDevLstInfo;
import com.bean.RspInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：智能遥控器设置
 */
public class MaSmartRemoteActivity extends MaBaseActivity {

    /**
     * Device id from the launching intent; it is sent as the request Id, and only replies whose Id
     * equals it are acted on.
     */
    private String m_strDevId;
    private LoadingDialog m_loadingDialog;

    /**
     * Endpoints with app code 0x0200. The list is cleared and refilled on each device-list reply
     * and passed whole to the switch screen.
     */
    private ArrayList<RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean> m_listSwitchDevs;
    /**
     * Each of these two holds the last endpoint with its app code (0x0A00 or 0x0A01) seen in a
     * reply. Each stays null until such an endpoint arrives and is not reset when a later reply
     * lacks one.
     */
    private RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean m_epRemoteDev;
    private RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean m_epCalculateDev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_smart_remote);

        setBackButton();
        setTitle(R.string.all_smart_remote);
        // Registered before getDevList sends so the reply reaches m_handler; onResume registers it
        // again when the user returns from a sub-screen.
        NetManage.getSingleton().registerHandler(m_handler);
        Button btn_right = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("AP");
        m_loadingDialog = new LoadingDialog(this);
        // The caller must put a HashMap under IT_HMDATA holding a DevId string, since it is cast
        // and read without checks.
        HashMap hmData = (HashMap) getIntent().getSerializableExtra("IT_HMDATA");
        m_strDevId = (String) hmData.get("DevId");

        m_listSwitchDevs = new ArrayList<>();

        ViewUtil.setViewListener(this, R.id.ibtn_remote, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_switch, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_calculate, m_onClickListener);

        // Sent last, once the handler, dialog, list and listeners all exist.
        getDevList();
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The switch, remote and metering branches reuse this intent, which already carries
            // the device id; the AP branch builds its own intent.
            Intent intent = new Intent();
            intent.putExtra("IT_DEV_ID", m_strDevId);
            switch (view.getId()) {
                case R.id.btn_right:
                    startActivity(new Intent(MaSmartRemoteActivity.this, MaApConfigActivity.class));
                    break;
                case R.id.ibtn_switch:
                    // Stays on this screen until a device-list reply has added at least one switch
                    // endpoint.
                    if (m_listSwitchDevs == null || m_listSwitchDevs.size() == 0) {
                        return;
                    }
                    Bundle b = new Bundle();
                    b.putSerializable("SUB_DEVS", m_listSwitchDevs);
                    intent.putExtras(b);
                    intent.setClass(MaSmartRemoteActivity.this, MaSmartRemoteSubSwitchActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ibtn_remote:
                    if (m_epRemoteDev == null || TextUtils.isEmpty(m_epRemoteDev.getId())) {
                        return;
                    }
                    intent.putExtra("SUB_DEV_ID", m_epRemoteDev.getId());
                    intent.setClass(MaSmartRemoteActivity.this, MaSmartRemoteSubRemoteActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ibtn_calculate:
                    if (m_epCalculateDev == null || TextUtils.isEmpty(m_epCalculateDev.getId())) {
                        return;
                    }
                    intent.putExtra("SUB_DEV_ID", m_epCalculateDev.getId());
                    intent.setClass(MaSmartRemoteActivity.this, MaSmartRemoteMeteringActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Builds {"Id": devId, "Data": [{"Type": 33685508, "CmdDevLst": devId}]} and sends its bytes
     * through NetManage. The answer arrives later as a CMD_JSON message, and the loading dialog
     * stays up until m_handler receives one.
     */
    private void getDevList() {
        m_loadingDialog.show();
        try {
            JSONObject objParam = new JSONObject();
            objParam.put("Id", m_strDevId);

            JSONArray jsRsps = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("Type", 33685508);
            obj.put("CmdDevLst", m_strDevId);
            jsRsps.put(obj);
            objParam.put("Data", jsRsps);

            byte[] bReq = objParam.toString().getBytes();
            NetManage.getSingleton().reqJson(bReq);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each CMD_JSON message is first parsed as RspInfo to read its Id and the Type of its first
     * Data entry. The same string is then parsed again into the bean for that type: a control
     * result shows a toast, and a device-list reply rebuilds the endpoint fields. Replies for
     * other ids or other types are only logged, and the callback returns false for every message.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_JSON:
                    if (m_loadingDialog.isShowing()) {
                        m_loadingDialog.cancel();
                    }
                    String strJson = (String) msg.obj;
                    try {
                        RspInfo info = JsonUtil.stringToClass(strJson, RspInfo.class);
                        LogUtil.d("rsp=" + info.getId());
                        if (m_strDevId.equals(info.getId())) {
                            long s64Type = info.getData().get(0).getType();
                            LogUtil.d("s64Type" + s64Type);
                            if (s64Type == 2147483648L) {
                                RspDefInfo infoDef = JsonUtil.stringToClass(strJson, RspDefInfo.class);
                                int s32Status = infoDef.getData().get(0).getRspDef().getStatus();
                                // Status 0 shows the success tip; any other value shows the
                                // failure tip.
                                if (s32Status == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            } else if (s64Type == 2181169156L) { //设备列表
                                RspDevLstInfo devLstInfo = JsonUtil.stringToClass(strJson, RspDevLstInfo.class);

                                m_listSwitchDevs.clear();
                                // Only the first Data entry's first device is read. If either list
                                // is empty, get(0) throws and the catch below prints it, leaving
                                // the switch list empty because it was already cleared.
                                List<RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean> l = devLstInfo.getData().get(0).getRspDevLst().getDevs().get(0).getEps();
                                LogUtil.d("size=" + l.size());
                                for (int i = 0; i < l.size(); i++) {
                                    RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean bean = l.get(i);
                                    LogUtil.d("id=" + bean.getId());
                                    int app = bean.getApp();
                                    // Example: endpoints with codes 0x0200, 0x0200 and 0x0A00 give
                                    // two switch entries and set m_epRemoteDev. Codes not listed
                                    // are skipped.
                                    switch (app) {
                                        case 0x0200: // 开关
                                            m_listSwitchDevs.add(bean);
                                            LogUtil.d("512 id=" + bean.getId());
                                            break;
                                        case 0x0A00: // 红外遥控
                                            m_epRemoteDev = bean;
                                            LogUtil.d("2560 id =" + m_epRemoteDev.getId());
                                            break;
                                        case 0x0A01: // 计量
                                            m_epCalculateDev = bean;
                                            LogUtil.d("2561 id =" + m_epCalculateDev.getId());
                                            break;
                                    }
                                }
                            } else {
                                LogUtil.d("s64Type=" + s64Type);
                            }
                        } else {
                            LogUtil.d("Id=" + info.getId());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onDestroy() {
        // Closes the dialog if it is still open, as when the screen is left before any reply came.
        if (m_loadingDialog.isShowing()) {
            m_loadingDialog.cancel();
        }
        super.onDestroy();
    }
}
