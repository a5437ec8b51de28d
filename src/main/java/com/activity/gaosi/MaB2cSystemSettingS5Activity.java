/*
 * Shows one device's system settings menu and forwards the device ID and type to the screen a
 * tapped row opens. Rows and target classes are built as parallel lists in onCreate: five rows for
 * a max panel, or only the first three of those for other devices. A Handler registered with the
 * NetManage singleton in onCreate and again in onResume watches XML replies. When a reply's last
 * label is ShutDown, it hides the loading dialog and passes the reply to
 * XmlDevice.showXmlResultToastTips. The shutdown confirm dialog sends the shutdown request through
 * NetManage and shows the loading dialog until that reply arrives.
 */
package com.activity.gaosi;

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
import com.activity.panel.SettingAlarmInfoActivity;
import com.activity.panel.SettingCenterActivity;
import com.activity.panel.SettingFaultDisplayActivity;
import com.activity.panel.SettingSystemActivity;
import com.activity.panel.SettingTimeServerActivity;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

//系统设置页面
public class MaB2cSystemSettingS5Activity extends MaBaseActivity {

    private String m_strDevId;//设备ID
    private long m_s64DevType;//设备类型
    private List<Class<?>> m_listClass;//类名集合
    private LoadingDialog m_loadingDialog;//页面载入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_index_setting);
        setTitle(R.string.setting_system);
        setBackButton();
        // m_handler is a field initialised when the activity is constructed, so it already exists
        // when it is registered here.
        NetManage.getSingleton().registerHandler(m_handler);
        // Created before any reply can be handled; the handler and onDestroy both call it without
        // a null check.
        m_loadingDialog = new LoadingDialog(this);
        ListView lv_module = (ListView) findViewById(R.id.lv_module);
        Intent it = this.getIntent();
        m_strDevId = it.getStringExtra("IT_DEV_ID");
        m_s64DevType = it.getLongExtra("IT_DEV_TYPE", 0);

        List<StructEditItem> listData = new ArrayList<>();
        m_listClass = new ArrayList<>();
        // The first three rows are the same on every device, so positions 0 to 2 open the same
        // screens whether or not the device is a max panel.
        if (DeviceUtil.checkIsMaxPanel(m_s64DevType)){
            listData.add(new StructEditItem(R.string.setting_time, R.drawable.setting_time, 5));
            m_listClass.add(SettingTimeServerActivity.class);

            listData.add(new StructEditItem(R.string.alarm_system, R.drawable.setting_alarm, 5));
            m_listClass.add(SettingAlarmInfoActivity.class);

            listData.add(new StructEditItem(R.string.setting_host_system, R.drawable.setting_system, 5));
            m_listClass.add(SettingSystemActivity.class);

            listData.add(new StructEditItem(R.string.setting_fault_display, R.drawable.setting_alarm, 5));//故障显示
            m_listClass.add(SettingFaultDisplayActivity.class);

            listData.add(new StructEditItem(R.string.setting_center, R.drawable.setting_center, 5));
            m_listClass.add(SettingCenterActivity.class);
        }else {
            listData.add(new StructEditItem(R.string.setting_time, R.drawable.setting_time, 5));
            m_listClass.add(SettingTimeServerActivity.class);

            listData.add(new StructEditItem(R.string.alarm_system, R.drawable.setting_alarm, 5));
            m_listClass.add(SettingAlarmInfoActivity.class);

            listData.add(new StructEditItem(R.string.setting_host_system, R.drawable.setting_system, 5));
            m_listClass.add(SettingSystemActivity.class);
        }

        // The adapter shows listData in the same order as m_listClass, which keeps row positions
        // and target classes aligned.
        lv_module.setAdapter(new AdapterSimpleEdit(this, listData));
        lv_module.setOnItemClickListener(m_onItemClickListener);

    }

    /**
     * 屏幕恢复注册回调函数
     */
    @Override
    protected void onResume() {
        // Registration is repeated each time the screen returns to the foreground, before
        // super.onResume runs.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }


    private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
            // The tapped position indexes m_listClass directly; unlike the index page, no data key
            // is added here.
            Intent it = new Intent(MaB2cSystemSettingS5Activity.this, m_listClass.get(s32Position));
            it.putExtra("IT_DEV_ID", m_strDevId);
            it.putExtra("IT_DEV_TYPE", m_s64DevType);
            startActivity(it);
        }
    };


    /**
     * 确认关机弹框
     */
    private void showSureShutDownDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.setting_shut_down);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirm dialog is closed first, and the loading dialog stays up until the
                // ShutDown reply dismisses it in m_handler.
                dialog.dismiss();
                m_loadingDialog.show();
                // The request body is built from the device ID alone and sent as a
                // CMD_CMS_SMART_CMD request.
                byte[] arrayXmlData = XmlDevice.hostShutDown(m_strDevId);
                NetManage.getSingleton().reqTap(arrayXmlData, MsgDefined.CMD_CMS_SMART_CMD);
            }
        });
        // With a null listener, the cancel button only closes the dialog and sends nothing.
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        // Touching outside the dialog does not close it, so it ends only through one of its two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only CMD_XML messages are acted on; all other message codes fall through and are
            // ignored.
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    // For CMD_XML, msg.obj must be a StructDocument; the label path must hold at
                    // least one entry, because its last element is read.
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document doc = structDocument.getDocument();
                    String[] arrayStrXmlPath = structDocument.getArrayLabels();
                    if ("ShutDown".equals(arrayStrXmlPath[arrayStrXmlPath.length - 1])) {
                        // The isShowing check lets a ShutDown reply that arrives with no loading
                        // dialog on screen pass through without error.
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.dismiss();
                        }
                        XmlDevice.showXmlResultToastTips(doc, arrayStrXmlPath);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // A loading dialog still on screen is dismissed before the activity is torn down, so it
        // does not outlive its window.
        if (m_loadingDialog.isShowing()) {
            m_loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
