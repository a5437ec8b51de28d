/*
 * Shows a device's settings screen: it forwards the device id from the launching intent to each
 * sub-screen, and adds the channel count and type for the peripheral screen. It also runs a
 * two-step firmware check and upgrade. A tap on the upgrade row shows the wait dialog and sends a
 * CheckUpdate request through NetManage. The registered handler gets the reply and, if the device
 * reports an update, builds a prompt whose buttons feed back into the same click listener.
 * Confirming sends an Update request, whose reply again reaches the handler and ends in a toast.
 * The listener and the handler share the wait dialog and the prompt dialog.
 */
package com.activity.gaosi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaPeripheralDevActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.HashMap;

import org.w3c.dom.Document;

public class GsS2SettingsActivity extends MaBaseActivity {
    /**
     * Device id read from IT_DEV_ID in onCreate and passed to every sub-screen and to both
     * requests.
     */
    private String m_strDevId;
    /**
     * Channel count from IT_DEV_CH, 1 when the extra is absent; only the peripheral screen
     * receives it.
     */
    private int m_s32DevChs;
    /**
     * Device type from IT_DEV_TYPE, 0 when the extra is absent; only forwarded to the peripheral
     * screen.
     */
    private long m_s64DevType;

    /**
     * Created at the end of onCreate; shown before each request and dismissed by the handler when
     * the matching reply arrives.
     */
    private LoadingDialog m_dialogWait;
    /**
     * Built afresh by the handler for each CheckUpdate reply that reports an update; both of its
     * buttons dismiss it.
     */
    private AlertDialog m_promptDialog;

    /**
     * Serves both the layout rows wired in onCreate and the two buttons of the upgrade prompt, so
     * the prompt's button ids share this switch.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_acquire_system_options:
                    Intent intent = new Intent(GsS2SettingsActivity.this, SettingSysOptionActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;
                case R.id.rl_acquire_alarm_options:
                    Intent intent1 = new Intent(GsS2SettingsActivity.this, SettingAlarmOptionActivity.class);
                    intent1.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent1);
                    break;

                case R.id.rl_peripheral_dev:
                    Intent intent5 = new Intent(GsS2SettingsActivity.this, MaPeripheralDevActivity.class);
                    intent5.putExtra("IT_DEV_ID", m_strDevId);
                    intent5.putExtra("IT_DEV_CH", m_s32DevChs);
                    intent5.putExtra("IT_DEV_TYPE", m_s64DevType);
                    startActivity(intent5);
                    break;

                // Asks the device whether an update exists, naming the four fields wanted back;
                // the answer arrives later in m_handler as a CheckUpdate reply.
                case R.id.rl_change_version_upgrade: {
                    m_dialogWait.show();
                    String[] checkUpdateEle = new String[]{"Version", "LastUpdateTime", "CurrentVersion", "Update"};
                    byte[] m_bSelDecodeCard = XmlDevice.setSimplePara(m_strDevId, "Client", "CheckUpdate", checkUpdateEle);
                    NetManage.getSingleton().reqTap(m_bSelDecodeCard, MsgDefined.CMD_CMS_SMART_CMD);
                }
                break;
                case R.id.rl_set_wifi_parameter: {
                    Intent i = new Intent(GsS2SettingsActivity.this, SettingClientWiFiActivity.class);
                    i.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(i);
                    break;
                }
                case R.id.rl_set_internet_parameter: {
                    Intent i = new Intent(GsS2SettingsActivity.this, SettingInternetParameterActivity.class);
                    i.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(i);
                    break;
                }
                case R.id.rl_set_net_control: {
                    Intent i = new Intent(GsS2SettingsActivity.this, SettingNetControlActivity.class);
                    i.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(i);
                    break;
                }
                // Reached only from the prompt built in m_handler, so m_promptDialog is already
                // set; the reply to this Update request is handled by the Update branch there.
                case R.id.btn_upgrade:
                    m_promptDialog.dismiss();
                    m_dialogWait.show();
                    byte[] req = XmlDevice.setSimplePara(m_strDevId, "Client", "Update");
                    NetManage.getSingleton().reqTap(req, MsgDefined.CMD_CMS_SMART_CMD);
                    break;
                case R.id.btn_not_upgrade:
                    m_promptDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created during construction, so it binds to the looper of the thread building the activity;
     * NetManage delivers replies here as StructDocument objects in message.obj.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            StructDocument struct = (StructDocument) message.obj;
            Document dom = struct.getDocument();
            String[] recvEle = struct.getArrayLabels();
            // The last label names the command the reply answers: a label array ending in
            // CheckUpdate selects the first branch, and replies ending in any other label are
            // ignored.
            String elNode = recvEle[recvEle.length - 1];

            if ("CheckUpdate".equals(elNode)) {
                m_dialogWait.dismiss();
                // A failed check only closes the wait dialog, with no message to the user.
                if (XmlDevice.parseReqIsSuccess(dom, recvEle)) {
                    HashMap<String, String> configMap = XmlDevice.parseThird(dom);
                    String update = XmlDevice.getStrValue(configMap.get("Update"));
                    // Only the literal T counts as an available update; any other value from
                    // getStrValue leads to the latest-version toast.
                    if ("T".equals(update)) {
                        String currentVersion = XmlDevice.getStrValue(configMap.get("CurrentVersion"));
                        String lastUpdateTime = XmlDevice.getStrValue(configMap.get("LastUpdateTime"));
                        String version = XmlDevice.getStrValue(configMap.get("Version"));
                        String versionInfo = XmlDevice.getStrValue(configMap.get("VerDetail"));

                        AlertDialog.Builder builder = new AlertDialog.Builder(GsS2SettingsActivity.this);
                        View view = View.inflate(GsS2SettingsActivity.this, R.layout.dialog_version_upgrade, null);
                        TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
                        TextView tvVersionInfo = (TextView) view.findViewById(R.id.tv_version_info);
                        TextView tvCurrentVersion = (TextView) view.findViewById(R.id.tv_current_version);
                        TextView tvLatelyVersionUpdateTime = (TextView) view.findViewById(R.id.tv_lately_version_update_time);

                        tvVersionInfo.setText(versionInfo);
                        tvVersion.setText(version);
                        tvCurrentVersion.setText(currentVersion);
                        tvLatelyVersionUpdateTime.setText(lastUpdateTime);

                        // Both buttons route back into m_onClickListener, which closes the loop
                        // from the prompt to the Update request.
                        ButtonUtil.setButtonListener(view, R.id.btn_upgrade, m_onClickListener);
                        ButtonUtil.setButtonListener(view, R.id.btn_not_upgrade, m_onClickListener);
                        m_promptDialog = builder.create();
                        // Sets zero spacing around the inflated layout inside the dialog.
                        m_promptDialog.setView(view, 0, 0, 0, 0);
                        m_promptDialog.show();
                    } else {
                        ToastUtil.showTips(R.string.toast_is_latest_version);
                    }
                }
            } else if ("Update".equals(elNode)) {
                m_dialogWait.dismiss();
                if (XmlDevice.parseReqIsSuccess(dom, recvEle))
                    ToastUtil.showTips(R.string.toast_version_upgrade_ok);
                else
                    ToastUtil.showTips(R.string.toast_version_upgrade_fail);
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gs_s2_settings);

        setBackButton();
        setTitle(R.string.all_setting);
        // Registered before any row listener is wired, so the first request already has a receiver
        // for its reply.
        NetManage.getSingleton().registerHandler(m_handler);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s32DevChs = intent.getIntExtra("IT_DEV_CH", 1);
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        ViewUtil.setViewListener(this, R.id.rl_change_version_upgrade, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.rl_acquire_alarm_options, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.rl_acquire_system_options, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.rl_set_wifi_parameter, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.rl_set_internet_parameter, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.rl_set_net_control, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.rl_peripheral_dev, m_onClickListener);
        // Must exist before the version row is tapped; clicks cannot arrive until onCreate
        // returns, so creating it last is enough.
        m_dialogWait = new LoadingDialog(this);
    }

    @Override
    protected void onResume() {
        // Re-registers on every resume, including the first one right after onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }
}
