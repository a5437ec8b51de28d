/*
 * Home screen for one Android host, offering arm, stay and disarm buttons. Each tap shows a
 * loading dialog, tells NetManage which device to target, and sends JSON Cmd 112, 113 or 114. The
 * next message on either JSON message code dismisses the dialog. A reply to one of those three
 * commands is shown as a success or failure toast based on its Ack. The screen needs an IT_HMDATA
 * map with "DevId", and closes at once when the map is missing.
 */
package com.activity.defense;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;

/*
 * 安卓主机类-主页面
 */
public class MaAndroidHostHomeActivity extends Activity {

    private HashMap<String, Object> m_hmData;
    private String m_strDevId;

    private LoadingDialog m_dialogWait;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {

                case R.id.ll_arm: // 布防
                    reqOneClickSetting(112);
                    break;

                case R.id.ll_stay: // 在家
                    reqOneClickSetting(113);
                    break;

                case R.id.ll_disarm: // 撤防
                    reqOneClickSetting(114);
                    break;

            }

        }

    };

    /**
     * Registered in onCreate and onResume and removed in onDestroy, so replies are handled only
     * while this activity exists.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {


        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == MsgDefined.CMD_ANDROID_HOST_JSON || msg.what == MsgDefined.CMD_DEVICE_BIN_NEW) {

                LogUtil.d("CMD_JSON=" + msg.obj);
                // Any JSON message closes the loading dialog, even one whose Cmd is not 112 to
                // 114, so an unrelated reply can end the wait early.
                changeState(ConstantDefined.LOADING_ANIM_DISMISS);

                try {
                    JSONObject obj = new JSONObject((String) msg.obj);
                    int s32Cmd = obj.getInt("Cmd");

                    switch (s32Cmd) {

                        case 112:
                        case 113:
                        // A missing "Ack" or a body that is not JSON is caught below; the dialog
                        // is already dismissed at that point.
                        case 114: // 112 113 114 布撤防
                            int s32Ack = obj.getInt("Ack");

                            if (s32Ack == 0) {
                                ToastUtil.showTips(R.string.all_ctrl_success);

                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                            break;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return false;
        }

    });

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_android_host_home);

        ViewUtil.setViewListener(this, R.id.ll_arm, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stay, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_disarm, m_onClickListener);

        m_hmData = (HashMap<String, Object>) (getIntent().getSerializableExtra("IT_HMDATA"));
        if (m_hmData == null) {
            // Returning early skips creating m_dialogWait and registering the handler; onDestroy
            // then unregisters a handler that was never registered.
            finish();
            return;
        }
        m_strDevId = (String) m_hmData.get("DevId");

        m_dialogWait = new LoadingDialog(this);

        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroy();
    }

    /**
     * Shows the wait dialog before sending, which also sets the device id on NetManage, so the
     * request goes to m_strDevId. If building or sending fails, the dialog stays up until some
     * later JSON message arrives.
     */
    private void reqOneClickSetting(int s32Cmd) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);

        try {
            JSONObject obj = new JSONObject();
            obj.put("Cmd", s32Cmd);

            byte[] bytes = obj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeState(int s32State) {

        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW: // 网络请求
                // Set on every show, not only once, so this screen's device is the target even if
                // another screen changed the NetManage device id in the meantime.
                NetManage.getSingleton().setDeviceId(m_strDevId);
                m_dialogWait.show();
                break;

            case ConstantDefined.LOADING_ANIM_DISMISS: // 网络请求结束
                m_dialogWait.dismiss();
                break;
        }

    }

}
