/*
 * Screen for a fence device with links to two settings screens and a one-click menu that sends
 * voltage, disarm or clear commands. onCreate reads the device id from the "IT_HMDATA" map and
 * treats the device as shared when the "FromAccount" key is present; both values go to each
 * settings screen. onResume registers m_handler with NetManage for this device. Each menu entry
 * calls a req method that shows the wait dialog and sends a JSON command, and the handler closes
 * the dialog and shows the result when a reply carries one of those four Cmd values.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MaSmartFenceActivity extends MaBaseActivity {

    private Button m_btnCtrl;
    private String m_strDevId;
    private boolean m_bIsShareDev;

    /**
     * Each click builds the intent, but it is only started for the two image views; btn_right
     * opens the command popup instead.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("IT_DEV_ID", m_strDevId);
            intent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
            switch (v.getId()) {
                case R.id.btn_right: // 一键操作
                    showCtrlWindow();
                    break;
                case R.id.iv_fence:
                    intent.setClass(MaSmartFenceActivity.this, MaSettingFenceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_keyboard:
                    intent.setClass(MaSmartFenceActivity.this, MaSettingFenceKeyboardActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Shown by each req method and dismissed only when the handler sees a reply for one of the
     * four one-click commands.
     */
    private LoadingDialog m_dialogWait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_smart_fence);
        setBackButton();
        setTitle(R.string.all_fence);
        // The returned button is kept because it anchors the command popup.
        m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnCtrl.setVisibility(View.VISIBLE);
        m_btnCtrl.setText(R.string.android_host_one_click);

        // Unchecked cast; if the extra is missing, hashMap is null and the next line throws.
        HashMap<String, String> hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("IT_HMDATA");
        m_strDevId = hashMap.get("DevId");
        // Only the key's presence marks the device as shared; its value is never read.
        m_bIsShareDev = hashMap.containsKey("FromAccount");

        ViewUtil.setViewListener(this, R.id.iv_keyboard, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_fence, m_onClickListener);

        m_dialogWait = new LoadingDialog(this);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only CMD_DEVICE_BIN_NEW is handled; every other what value is ignored.
                case MsgDefined.CMD_DEVICE_BIN_NEW:// 远程配置
                    String strResult = (String) msg.obj;
                    LogUtil.d("CMD_JSON=" + strResult);
                    try {
                        JSONObject obj = new JSONObject(strResult);
                        // A reply missing "Cmd" or "Ack" throws here; the catch only prints the
                        // trace, and the dialog stays up.
                        int CmdId = obj.getInt("Cmd");                                  // 命令字
                        int Ack = obj.getInt("Ack");                                    // 返回结果
                        switch (CmdId) {
                            // The four one-click commands share one reply path; any other Cmd
                            // value leaves the dialog and the screen untouched.
                            case MsgDefined.JSON_ONE_KEY_DISARM:                             // 一键撤防
                            case MsgDefined.JSON_ONE_KEY_CLEAR:                             // 一键清除
                            case MsgDefined.JSON_ONE_KEY_HIGH_VOLTAGE:                             // 高电压
                            case MsgDefined.JSON_ONE_KEY_LOW_VOLTAGE:                             // 低电压
                                m_dialogWait.dismiss();
                                if (Ack == 0) {                                                 // 成功
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {                                                        // 其他错误
                                    // A nonzero Ack is turned into message text by
                                    // DeviceUtil.getCmdResultJson.
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onResume() {
        // Runs on every resume, so the device id and the handler are set again after returning
        // from either settings screen.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * The list order must match the position switch below (0 high, 1 low, 2 disarm, 3 clear);
     * reordering the items alone would send a different command than the one tapped.
     */
    private void showCtrlWindow() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_ai_list, null);
        ListView listView = (ListView) layout.findViewById(R.id.listview);

        List<String> items = new ArrayList<String>();
        items.add(getResources().getString(R.string.android_host_one_click_high));
        items.add(getResources().getString(R.string.android_host_one_click_low));
        items.add(getResources().getString(R.string.android_host_one_click_disarm));
        items.add(getResources().getString(R.string.android_host_one_click_clear));

        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_simple_list_ai, items));

        // -2: WRAP_CONTENT
        final PopupWindow window = new PopupWindow(layout, -2, -2, true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:// 高电压
                        reqOneKeyHigh();
                        break;
                    case 1:// 低电压
                        reqOneKeyLow();
                        break;
                    case 2:// 一键撤防
                        reqOneKeyDisarm();
                        break;
                    case 3:// 一键清除
                        reqOneKeyClear();
                        break;
                }
                // The popup closes after any choice, including a position with no matching case.
                window.dismiss();
            }
        });

        // Outside touches close the popup; a background drawable is set together with that flag.
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Drops down from the top-right button with no offset.
        window.showAsDropDown(m_btnCtrl, 0, 0);
    }

    /**
     * Sends {"Cmd", "Id", "User": 0, "Def"} for the high-voltage command after showing the wait
     * dialog; the answer arrives later in m_handler, not as a return value.
     */
    private void reqOneKeyHigh() {
        m_dialogWait.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("Cmd", MsgDefined.JSON_ONE_KEY_HIGH_VOLTAGE);
            obj.put("Id", m_strDevId);
            obj.put("User", 0);
            obj.put("Def", "JSON_ONE_KEY_HIGH_VOLTAGE");

            String strJson = obj.toString();
            // getBytes uses the platform default charset.
            byte[] cmd = strJson.getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as reqOneKeyHigh, with the low-voltage Cmd and Def.
     */
    private void reqOneKeyLow() {
        m_dialogWait.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("Cmd", MsgDefined.JSON_ONE_KEY_LOW_VOLTAGE);
            obj.put("Id", m_strDevId);
            obj.put("User", 0);
            obj.put("Def", "JSON_ONE_KEY_LOW_VOLTAGE");

            String strJson = obj.toString();
            byte[] cmd = strJson.getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape, with the one-click disarm Cmd and Def.
     */
    private void reqOneKeyDisarm() {
        m_dialogWait.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("Cmd", MsgDefined.JSON_ONE_KEY_DISARM);
            obj.put("Id", m_strDevId);
            obj.put("User", 0);
            obj.put("Def", "JSON_ONE_KEY_DISARM");

            String strJson = obj.toString();
            byte[] cmd = strJson.getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape, with the one-click clear Cmd and Def; a JSON error is only printed and
     * leaves the dialog showing.
     */
    private void reqOneKeyClear() {
        m_dialogWait.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("Cmd", MsgDefined.JSON_ONE_KEY_CLEAR);
            obj.put("Id", m_strDevId);
            obj.put("User", 0);
            obj.put("Def", "JSON_ONE_KEY_CLEAR");

            String strJson = obj.toString();
            byte[] cmd = strJson.getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
