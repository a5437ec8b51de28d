/*
 * Shows the settings screen for one device, which can open device info, send an emergency alarm,
 * or reboot the host. The device id comes from the "IT_HMDATA" intent map, and the screen closes
 * when that map is missing. The SOS and reboot actions each ask for confirmation, send an XML
 * request through NetManage, and show a wait dialog. m_handler closes that dialog when a reply
 * arrives whose last label is "Reset" or "EmergencyAlarm".
 */
package com.activity.panel.greece;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.HashMap;

import org.w3c.dom.Document;

public class MaSettingActivity extends MaBaseActivity {
    private HashMap<String, Object> m_hmData;
    /**
     * Created at the end of onCreate. It is shown after a request is sent and dismissed by the
     * reply handler.
     */
    private LoadingDialog m_dialogWait;
    private String m_strDevId;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.layout_device_info:
                // Only the device id is passed to the version screen.
                Intent infoIntent = new Intent(MaSettingActivity.this, SettingAboutVersionActivity.class);
                infoIntent.putExtra("IT_DEV_ID", m_strDevId);
                startActivity(infoIntent);
                break;

            case R.id.layout_sos:
                showSosDialog();
                break;
            case R.id.layout_reboot:
                showRebootDialog();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greece_settings);
        // Registered before the map check and again in onResume, so replies come back here after
        // returning from the version screen.
        NetManage.getSingleton().registerHandler(m_handler);

        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        if (m_hmData == null) {
            finish();
            return;
        }

        m_strDevId = (String) m_hmData.get("DevId");
        ViewUtil.setViewListener(this, R.id.layout_device_info, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.layout_reboot, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.layout_sos, m_onClickListener);
        m_dialogWait = new LoadingDialog(this);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    public void showRebootDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.setting_reboot_check);
        builder.setNegativeButton(R.string.all_cancel, null);
        // Only the positive button sends the request. The negative button has a null listener and
        // just closes the dialog.
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                byte[] sztData = XmlDevice.reqRebootHost(m_strDevId);
                NetManage.getSingleton().reqTap(sztData, MsgDefined.CMD_CMS_SMART_CMD);
                m_dialogWait.show();
            }
        });
        builder.create().show();

    }

    public void showSosDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.alarm_1120);
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Without a known location, para stays null and the request is built with no Lng
                // or Lat. With one, both coordinates are sent as the string forms of the doubles.
                HashMap<String, String> para = null;
                Location location = MaApplication.getLocation();
                if (location != null) {
                    para = new HashMap<String, String>();
                    para.put("Lng", XmlDevice.setStrValue(location.getLongitude() + ""));
                    para.put("Lat", XmlDevice.setStrValue(location.getLatitude() + ""));
                }
                byte[] sztData = XmlDevice.setSimplePara(m_strDevId, "Host", "EmergencyAlarm", para);
                NetManage.getSingleton().reqTap(sztData, MsgDefined.CMD_CMS_SMART_CMD);
                m_dialogWait.show();
            }
        });
        builder.create().show();

    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MsgDefined.CMD_XML: {
                StructDocument document = (StructDocument) msg.obj;
                Document doc = document.getDocument();
                String[] aryLabels = document.getArrayLabels();
                String strCmd = aryLabels[aryLabels.length - 1];
                // A successful reply closes the screen after the tip. A failed one keeps the
                // screen open.
                if ("Reset".equals(strCmd)) {
                    // The dialog is dismissed only when it is showing, because this reply could
                    // arrive while it is not displayed.
                    if (m_dialogWait.isShowing()) {
                        m_dialogWait.dismiss();
                    }
                    if (XmlDevice.parseReqIsSuccess(doc, aryLabels)) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        finish();
                    }
                    else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
                else if ("EmergencyAlarm".equals(strCmd)) {
                    if (m_dialogWait.isShowing()) {
                        m_dialogWait.dismiss();
                    }
                    // The tip text is taken from the reply's result.
                    XmlDevice.showXmlResultToastTips(doc, aryLabels);
                }
            }
                break;
            default:
                break;
            }
            // Every message returns false, whether or not a branch handled it.
            return false;
        }
    });

}
