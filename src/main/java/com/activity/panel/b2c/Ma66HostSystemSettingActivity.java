/*
 * Shows the settings menu for one device and sends the device commands that some rows trigger.
 * onCreate builds two parallel lists: the row labels shown by the adapter, and the activity class
 * for each row. The first seven rows open another screen with the device id and type. The last
 * three rows ask for confirmation or start an update check instead. Each command goes out through
 * the NetManage singleton as a smart command. The reply comes back to m_handler as a CMD_XML
 * message, and the handler picks the command from the reply's last label, dismisses the loading
 * dialog and shows a toast or a follow-up dialog. The handler is registered in onCreate and
 * onResume and unregistered in onDestroy.
 */
package com.activity.panel.b2c;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaDeviceInfoActivity;
import com.activity.panel.MaSettingVolumeActivity;
import com.activity.panel.Setting66SystemActivity;
import com.activity.panel.SettingAlarmInfoActivity;
import com.activity.panel.SettingCenterNetActivity;
import com.activity.panel.SettingSysLanguageActivity;
import com.activity.panel.SettingTimeServerActivity;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class Ma66HostSystemSettingActivity extends MaBaseActivity {

    /**
     * Device id read from the launching intent; it is put into every request and forwarded to the
     * child screens.
     */
    private String m_strDevId;
    private long m_s64DevType;
    /**
     * Index i holds the target of list row i, so this list must stay the same length and order as
     * the adapter's items. Its size also fixes which positions the click listener treats as
     * actions.
     */
    private  List<Class<?>> m_listClass;
    /**
     * Shown while a command is pending; the handler dismisses it when the reply for that command
     * arrives.
     */
    private LoadingDialog m_loadingDialog;

    /**
     * Positions are counted from the end of m_listClass. With the ten rows built in onCreate,
     * position 9 checks for an update, 8 asks for a factory reset and 7 asks for a reboot, while
     * positions 0 to 6 open the class stored at that index.
     */
    private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The last three entries are actions, not screens
            if (position == m_listClass.size() - 1) {
                reqDetectDevUpdate(m_strDevId);
            } else if(position == m_listClass.size()-2) {
                showFactoryResetDialog();
            } else if(position == m_listClass.size()-3) {
                showResetDevDialog();
            } else {
                // The child screens receive the same extra keys this screen reads in onCreate.
                Intent intent = new Intent(Ma66HostSystemSettingActivity.this, m_listClass.get(position));
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                startActivity(intent);
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dev);
        setTitle(R.string.title_setting);
        setBackButton();
        // The handler is registered before any request can be sent, so replies to this screen's
        // commands reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        ListView lvSetting = (ListView) findViewById(R.id.lv_setting);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // If the extra is missing the type defaults to 0, and that value is passed on to every
        // child screen.
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        // Each add to listItem is paired with an add to m_listClass, which keeps row positions and
        // class indexes aligned.
        List<StructEditItem> listItem = new ArrayList<>();
        m_listClass = new ArrayList<>();

        listItem.add(new StructEditItem(getString(R.string.setting_time), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingTimeServerActivity.class);

        listItem.add(new StructEditItem(getString(R.string.setting_sys_language), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingSysLanguageActivity.class);

        listItem.add(new StructEditItem(getString(R.string.alarm_system), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingAlarmInfoActivity.class);

        listItem.add(new StructEditItem(getString(R.string.setting_volume), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(MaSettingVolumeActivity.class);

        listItem.add(new StructEditItem(getString(R.string.setting_center), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingCenterNetActivity.class);

        listItem.add(new StructEditItem(getString(R.string.setting_host_system), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(Setting66SystemActivity.class);

        listItem.add(new StructEditItem(getString(R.string.setting_version_info), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(MaDeviceInfoActivity.class);

        listItem.add(new StructEditItem(getString(R.string.setting_reboot), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingCenterNetActivity.class);

        listItem.add(new StructEditItem(getString(R.string.open_event_factory_def), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingCenterNetActivity.class);

        listItem.add(new StructEditItem(getString(R.string.setting_dev_update), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingCenterNetActivity.class);

        lvSetting.setAdapter(new AdapterSimpleEdit(this, listItem));
        lvSetting.setOnItemClickListener(m_onItemClickListener);

        // The dialog must exist before the first click, because every action path calls show on
        // it.
        m_loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onResume() {
        // The handler is registered again on each resume, before super.onResume runs.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Asks for a reboot. The request is sent only from the positive button; the negative button
     * has no listener and just closes the dialog.
     */
    private void showResetDevDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.setting_reboot_check);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                reqResetDev(m_strDevId);
                m_loadingDialog.show();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.create().show();
    }

    private void showFactoryResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.setting_factory_reset);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                reqFactoryReset(m_strDevId);
                m_loadingDialog.show();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.create().show();
    }

    /**
     * Builds a Host/Reset XML request with a Ret parameter set to true. The handler matches its
     * reply under the label "Reset".
     */
    private void reqResetDev(String devId) {
        m_loadingDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("Ret", XmlDevice.setBolValue(true));
        byte[] data = XmlDevice.setSimplePara(devId, "Host", "Reset", map);
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Same path as the reboot, but FactoryReset is built with no parameter map. The reply is
     * handled under "FactoryReset".
     */
    private void reqFactoryReset(String devId) {
        m_loadingDialog.show();
        byte[] data = XmlDevice.setSimplePara(devId, "Host", "FactoryReset");
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Sends a Client/CheckUpdate request that names the single field "Update". The handler reads
     * that field from the reply to decide whether an update exists.
     */
    private void reqDetectDevUpdate(String devId) {
        m_loadingDialog.show();
        byte[] data = XmlDevice.setSimpleParaOrderly(devId, "Client", "CheckUpdate", new String[]{"Update"});
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Called only from the "update now" button of showDialog. It sends an empty-parameter
     * Client/Update request, whose reply the handler matches under "Update".
     */
    private void reqDevUpdate(String devId) {
        m_loadingDialog.show();
        byte[] data = XmlDevice.setSimplePara(devId, "Client", "Update", new HashMap<String, String>());
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Shown after the device accepts the update request. Back and outside touches are blocked, so
     * only the OK button closes it.
     */
    private void showPromptDevUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.setting_prompt_dev_update);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Offered when the update check reports "T". The user can start the update now or put it off;
     * an outside touch also dismisses the dialog without sending anything.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.setting_dev_detected_latest_version);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.setting_dev_update_now, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // AlertDialog dismisses itself after a button click, so this button only needs to
                // send the request.
                reqDevUpdate(m_strDevId);
            }
        });
        builder.setNegativeButton(R.string.setting_dev_update_later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Handles only CMD_XML messages. The command name is the last entry of the reply's label path,
     * and each known command dismisses the loading dialog before reporting its result. Replies for
     * other commands fall through untouched. Returning false lets the Handler's own handleMessage
     * run as well.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document document = structDocument.getDocument();
                    String[] labels = structDocument.getArrayLabels();
                    // This assumes the label array has at least one entry; an empty array would
                    // throw here.
                    String cmd = labels[labels.length - 1];
                    if ("CheckUpdate".equals(cmd)) {
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.dismiss();
                        }
                        if (XmlDevice.parseReqIsSuccess(document, labels)) {
                            HashMap<String, String> updateHashMap = XmlDevice.parseThird(document);
                            // The raw value is normalised by getStrValue before it is compared.
                            // For example, "T" opens the update offer and "F" shows the
                            // already-latest toast. Any other value, including a missing field,
                            // shows the failure toast.
                            String pStr = updateHashMap.get("Update");
                            pStr = XmlDevice.getStrValue(pStr);

                            if ("T".equals(pStr)) {
                                showDialog();
                            } else if ("F".equals(pStr)) {
                                ToastUtil.showTips(R.string.setting_dev_already_latest_version);
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }

                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("Update".equals(cmd)) {
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.dismiss();
                        }
                        if (XmlDevice.parseReqIsSuccess(document, labels)) {
                            showPromptDevUpdateDialog();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }else if("Reset".equals(cmd)){
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.dismiss();
                        }
                        // XmlDevice chooses a success or failure toast from the reply, so reboot
                        // and factory reset share the same reporting.
                        XmlDevice.showXmlResultToastTips(document, labels);
                    } else if("FactoryReset".equals(cmd)){
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.dismiss();
                        }
                        XmlDevice.showXmlResultToastTips(document, labels);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // The handler is unregistered first so no reply is handled during teardown. An open
        // loading dialog is dismissed so its window does not outlive the activity.
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroy();
        if (m_loadingDialog.isShowing()) {
            m_loadingDialog.dismiss();
        }
    }
}
