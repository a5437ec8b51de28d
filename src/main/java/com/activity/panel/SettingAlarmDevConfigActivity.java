/*
 * Lists the wireless remotes, sensors and switches stored on an alarm panel, lets the user delete
 * one with a long press, and adds a new one through a learning exchange. Every request goes out
 * through NetManage.reqTap, and every reply comes back as a CMD_XML message to m_handler, which
 * picks its branch by the last label of the reply. Loading runs as a chain: GetRemote pages first,
 * then GetSensor, then GetSwitch, and each page asks for the next one while the reply says to
 * continue. The shared list m_listStructMainPanelParaMux backs the adapter. The long-press fields
 * and m_stWirelessAutoCode carry state from a dialog to the reply that follows it.
 */
package com.activity.panel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDeviceConfig;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMainPanelParaMux;
import com.tech.struct.StructSettingWireless;
import com.tech.struct.StructSettingWirelessAutoCode;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class SettingAlarmDevConfigActivity extends MaBaseActivity {

    /**
     * Raw ID lists built up over all pages of each type, blank entries included. Their sizes give
     * the numbering offset for the next page, and all three are cleared after a successful save.
     */
    private StructSettingWireless m_stRemote;
    private StructSettingWireless m_stSensor;
    private StructSettingWireless m_stSwitch;
    /**
     * Holds the last learning reply. The confirm button of the check dialog sends whatever this
     * holds, so it must still be the reply that dialog showed.
     */
    private StructSettingWirelessAutoCode m_stWirelessAutoCode;
    /**
     * Rows shown in the list. The adapter holds this same instance, so the list is changed in
     * place and then notifyDataSetChanged is called; it is never replaced.
     */
    private ArrayList<StructMainPanelParaMux> m_listStructMainPanelParaMux;

    /**
     * WAIT is used only by showCodeDialog, and TIMEOUT only selects a dialog message. CHECK and
     * WRONG also serve changeState, as start and stop of the loading animation.
     */
    private final int DIALOG_TYPE_WAIT = 0, DIALOG_TYPE_CHECK = 1, DIALOG_TYPE_WRONG = 2, DIALOG_TYPE_TIMEOUT = 3;
    /**
     * Device type names, indexed by the type number of a learning reply. The handler checks that
     * bound before indexing.
     */
    private String[] m_arrayDevTypes;
    private AdapterDeviceConfig m_adapterDeviceConfig;

    /**
     * Both are set by a long press. m_s32DelPos is the row index dropped locally on success, and
     * m_s32DevPosition is the panel slot number sent in the delete request.
     */
    private int m_s32DelPos, m_s32DevPosition;
    /**
     * m_strSettingName is both the command name of the delete request and the label the handler
     * matches the delete reply against.
     */
    private String m_strSettingName, m_strDevId;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private Dialog m_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_device_config);

        setBackButton();
        setTitle(R.string.device_config_title);

        NetManage.getSingleton().registerHandler(m_handler);
        // Panel ID sent with every request made here.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        // The toolbar icon is both the add button and the host of the loading animation;
        // changeState switches between the two roles.
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setVisibility(View.VISIBLE);
        m_ivLoading.setOnClickListener(m_onClickListener);

        ListView lvDeviceList = (ListView) findViewById(R.id.lv_list);
        m_listStructMainPanelParaMux = new ArrayList<StructMainPanelParaMux>();
        m_arrayDevTypes = getResources().getStringArray(R.array.WirelessType);
        m_stRemote = new StructSettingWireless();
        m_stSensor = new StructSettingWireless();
        m_stSwitch = new StructSettingWireless();
        m_adapterDeviceConfig = new AdapterDeviceConfig(this, m_listStructMainPanelParaMux);
        lvDeviceList.setAdapter(m_adapterDeviceConfig);
        lvDeviceList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int s32Position, long id) {
                // Row index and zone number differ. The index is the position after blanks were
                // skipped and duplicates removed, while the zone number is the slot computed when
                // the row was built.
                m_s32DelPos = s32Position;
                StructMainPanelParaMux structMainPanelParaMux = m_listStructMainPanelParaMux.get(s32Position);
                int s32DevType = structMainPanelParaMux.getDevType();
                m_s32DevPosition = structMainPanelParaMux.getZoneNum();
                // The chosen command name also identifies the reply in m_handler. A row of any
                // other type leaves the previous name in place.
                if (s32DevType == StructMainPanelParaMux.DEV_REMOTE) {
                    m_strSettingName = "SetRemote";
                } else if (s32DevType == StructMainPanelParaMux.DEV_ZONE) {
                    m_strSettingName = "SetSensor";
                } else if (s32DevType == StructMainPanelParaMux.DEV_SWITCH) {
                    m_strSettingName = "SetSwitch";
                }
                showDelDialog();
                return false;
            }
        });
         /*获取遥控器第一页信息*/
        byte[] g_remote = XmlDevice.getList(m_strDevId, 0, "GetRemote");
        // Starts the loading chain at offset 0.
        NetManage.getSingleton().reqTap(g_remote, MsgDefined.CMD_CMS_SMART_CMD);
        // CHECK must run before any reply arrives, because the handler calls changeState(WRONG),
        // which stops m_loadAnim, and only CHECK assigns it.
        changeState(DIALOG_TYPE_CHECK);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 点击监听
     */
    public final View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Sends the learning request and shows a wait dialog. The handler cancels that dialog
            // when the WlsStudy reply arrives.
            if (view.getId() == R.id.iv_more) {
                byte[] wlsStudy = XmlDevice.setSimplePara(m_strDevId, "Host", "WlsStudy", R.array.GetWlsStudy);
                NetManage.getSingleton().reqTap(wlsStudy, MsgDefined.CMD_CMS_SMART_CMD);
                showCodeDialog(DIALOG_TYPE_WAIT, null, null);
            }
        }
    };

    //解析数字ID
    private String disposeParaGet(String strId) {
        String strNewId = "";
        // Only nine-character IDs are rewritten, as three parts of three characters each; any
        // other length, null included, yields an empty string.
        if (strId != null && strId.length() == 9) {
            String strCid = strId.substring(0, 3);
            String strNum = strId.substring(3, 6);
            String strRegion = strId.substring(6, 9);
            // 编号偏移112后取低8位，补足三位
            int s32DeviceNumber = getUnsignedChar(Integer.parseInt(strNum) + 112);
            StringBuilder stringDeviceNumber = new StringBuilder();
            if (s32DeviceNumber < 10) {
                stringDeviceNumber.append("00");
            } else if (s32DeviceNumber < 100) {
                stringDeviceNumber.append("0");
            }
            stringDeviceNumber.append(s32DeviceNumber);
            strNewId = strCid + stringDeviceNumber.toString() + strRegion;
        }
        return strNewId;
    }

    /**
     * Keeps the low 8 bits, so values wrap: 312 becomes 56 and 255 stays 255.
     */
    private int getUnsignedChar(int para) {
        return para & 0xFF;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the newest dialog from showCodeDialog is tracked here. The delete dialog is a local
        // and is not cancelled on stop.
        if (m_dialog != null && m_dialog.isShowing()) {
            m_dialog.cancel();
        }
    }

    @SuppressWarnings("deprecation")
    private void changeState(int s32State) {
        // WAIT and TIMEOUT fall through with no effect.
        switch (s32State) {
            case DIALOG_TYPE_WRONG:// 停止加载，重设按钮
                // Relies on an earlier CHECK having assigned m_loadAnim.
                m_loadAnim.stop();
                m_ivLoading.setClickable(true);
                m_ivLoading.setBackgroundResource(android.R.color.transparent);
                m_ivLoading.setImageResource(R.drawable.all_add_black);
                break;
            case DIALOG_TYPE_CHECK:// 开始加载取消按钮
                m_ivLoading.setClickable(false);
                m_ivLoading.setImageResource(android.R.color.transparent);
                m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
                // The animation is read back from the background that was just set, so this line
                // must follow setBackgroundResource.
                m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
                m_loadAnim.start();
                break;
        }
    }

    /**
     * Each call builds a new dialog and overwrites m_dialog, so onStop and the WlsStudy branch
     * reach only the most recent one.
     */
    @SuppressWarnings("deprecation")
    public void showCodeDialog(int s32DialogType, final String strDeviceId, final String strDeviceName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        if (s32DialogType == DIALOG_TYPE_WAIT) {
            builder.setMessage(getString(R.string.device_config_dialog_tips));
            builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
        } else if (s32DialogType == DIALOG_TYPE_CHECK) {
            builder.setMessage(getString(R.string.device_config_dialog_sure_add) + " " + strDeviceName + "\nID: " + strDeviceId);
            builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                    // Saves the learned device. A successful WlsSave reply then reloads the whole
                    // list from the start.
                    byte[] s_remote = XmlDevice.setWirelessSave(m_strDevId, m_stWirelessAutoCode);
                    NetManage.getSingleton().reqTap(s_remote, MsgDefined.CMD_CMS_SMART_CMD);
                    changeState(DIALOG_TYPE_CHECK);
                }
            });
            builder.setNegativeButton(R.string.device_retry, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Retry puts up a fresh wait dialog and repeats the learning request, the same
                    // as the add button does.
                    showCodeDialog(DIALOG_TYPE_WAIT, null, null);
                    byte[] wlsStudy = XmlDevice.setSimplePara(m_strDevId, "Host", "WlsStudy", R.array.GetWlsStudy);
                    NetManage.getSingleton().reqTap(wlsStudy, MsgDefined.CMD_CMS_SMART_CMD);
                }
            });
        } else if (s32DialogType == DIALOG_TYPE_WRONG) {
            builder.setMessage(getString(R.string.device_config_dialog_wrong));
            builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
        } else if (s32DialogType == DIALOG_TYPE_TIMEOUT) {
            builder.setMessage(getString(R.string.device_config_dialog_timeout));
            builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
        }
        m_dialog = builder.create();
        m_dialog.show();
    }

    /**
     * Returns true when the reply must not be offered for saving. A nonzero error number also
     * shows a toast, while an empty or all-zero code is dropped without any message.
     */
    private boolean checkAnswerErr(StructSettingWirelessAutoCode structSettingWirelessAutoCode) {
        int s32ErrNo = structSettingWirelessAutoCode.getErrNo();
        if (s32ErrNo != 0) {
            errTips(s32ErrNo);
            return true;
        }
        String strCode = structSettingWirelessAutoCode.getCode();
        if (TextUtils.isEmpty(strCode) || "000000000".equals(strCode)) {
            return true;
        }
        return false;
    }

    // 根据错误码弹出提示
    private void errTips(int s32ErrNo) {
        // Codes 1 and 2 share one message, and 3 reports an unknown device. Any other nonzero code
        // shows nothing.
        switch (s32ErrNo) {
            case 1:
                ToastUtil.showTips(R.string.device_config_dialog_wrong);
                break;
            case 2:
                ToastUtil.showTips(R.string.device_config_dialog_wrong);
                break;
            case 3:
                ToastUtil.showTips(R.string.wireless_unknown_dev);
                break;
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Other message types pass through untouched. Every path returns false, leaving the
            // message unconsumed.
            if (msg.what != MsgDefined.CMD_XML) {
                return false;
            }

            StructDocument structDocument = (StructDocument) msg.obj;
            Document document = structDocument.getDocument();
            String[] arrayLabels = structDocument.getArrayLabels();
            // The branch key is the last label of the reply, so a nested reply is matched by its
            // innermost node.
            String nodeName = arrayLabels[arrayLabels.length - 1];
            // Any XML reply stops the animation and makes the add button clickable again, paging
            // replies included.
            changeState(DIALOG_TYPE_WRONG);

            if ("GetRemote".equals(nodeName)) {
                StructSettingWireless wireless = XmlDevice.parseWireless(document, "GetRemote", false);
                // A parse failure ends the chain at this point, and no later device type is
                // requested.
                if (wireless == null) {
                    return false;
                }
                List<String> list = wireless.getList();
                // The loop index also counts blank entries, so numbering follows the slot position
                // rather than the count of shown rows.
                for (int i = 0; i < list.size(); i++) {
                    String strId = list.get(i);
                    if (!TextUtils.isEmpty(strId) && !"000000000".equals(strId)) {
                        StructMainPanelParaMux structMainPanelParaMux = new StructMainPanelParaMux();
                        structMainPanelParaMux.setDevType(StructMainPanelParaMux.DEV_REMOTE);
                        structMainPanelParaMux.setRemoteName(getString(R.string.wireless_remote) + " "
                                + (m_stRemote.getList().size() + 1 + i));
                        structMainPanelParaMux.setRemoteID(strId);
                        structMainPanelParaMux.setZoneNum(m_stRemote.getList().size() + 1 + i);
                        m_listStructMainPanelParaMux.add(structMainPanelParaMux);
                    }
                }
                // The whole page is added, blanks included, so the next page's numbering offset
                // matches the panel's slot count.
                m_stRemote.getList().addAll(wireless.getList());

                // Follows the offset returned by the panel while it says to continue. Otherwise
                // both branches move on to sensors and differ only in whether duplicates are
                // filtered first.
                if (wireless.isReqContinue()) {
                    byte[] g_remote = XmlDevice.getList(m_strDevId, wireless.getOffset(), "GetRemote");
                    NetManage.getSingleton().reqTap(g_remote, MsgDefined.CMD_CMS_SMART_CMD);
                } else {
                    // Duplicates are filtered only when some remote entries were received.
                    if (m_stRemote.getList().size() > 0) {
                        filtedByRepeatCode();
                        m_adapterDeviceConfig.notifyDataSetChanged();
                        byte[] g_sensor = XmlDevice.getList(m_strDevId, 0, "GetSensor");
                        NetManage.getSingleton().reqTap(g_sensor, MsgDefined.CMD_CMS_SMART_CMD);
                    } else {
                        m_adapterDeviceConfig.notifyDataSetChanged();
                        byte[] g_sensor = XmlDevice.getList(m_strDevId, 0, "GetSensor");
                        NetManage.getSingleton().reqTap(g_sensor, MsgDefined.CMD_CMS_SMART_CMD);
                    }
                }
            } else if ("GetSensor".equals(nodeName)) {
                StructSettingWireless wireless = XmlDevice.parseWireless(document, "GetSensor", false);
                if (wireless == null) {
                    return false;
                }

                List<String> list = wireless.getList();
                for (int i = 0; i < list.size(); i++) {
                    String strId = list.get(i);
                    if (!TextUtils.isEmpty(strId) && !"000000000".equals(strId)) {
                        StructMainPanelParaMux structMainPanelParaMux = new StructMainPanelParaMux();
                        structMainPanelParaMux.setDevType(StructMainPanelParaMux.DEV_ZONE);
                        structMainPanelParaMux.setZoneName(getString(R.string.wireless_sensor) + " " + (m_stSensor.getList().size() + 1 + i));
                        structMainPanelParaMux.setZoneID(strId);
                        // Zero-based zone number, one below the number shown in the sensor's name.
                        structMainPanelParaMux.setZoneNum(m_stSensor.getList().size() + i);
                        m_listStructMainPanelParaMux.add(structMainPanelParaMux);
                    }
                }

                m_stSensor.getList().addAll(wireless.getList());
                if (wireless.isReqContinue()) {
                    byte[] g_remote = XmlDevice.getList(m_strDevId, wireless.getOffset(), "GetSensor");
                    NetManage.getSingleton().reqTap(g_remote, MsgDefined.CMD_CMS_SMART_CMD);
                } else {
                    if (m_stSensor.getList().size() > 0) {
                        filtedByRepeatCode();
                        m_adapterDeviceConfig.notifyDataSetChanged();
                        byte[] g_sensor = XmlDevice.getList(m_strDevId, 0, "GetSwitch");
                        NetManage.getSingleton().reqTap(g_sensor, MsgDefined.CMD_CMS_SMART_CMD);
                    } else {
                        m_adapterDeviceConfig.notifyDataSetChanged();
                        byte[] g_sensor = XmlDevice.getList(m_strDevId, 0, "GetSwitch");
                        NetManage.getSingleton().reqTap(g_sensor, MsgDefined.CMD_CMS_SMART_CMD);
                    }
                }
            } else if ("GetSwitch".equals(nodeName)) {
                StructSettingWireless wireless = XmlDevice.parseWireless(document, "GetSwitch", false);
                if (wireless == null) {
                    return false;
                }
                List<String> list = wireless.getList();
                // Bounded by the same list as the remote and sensor loops, read through the
                // getter.
                for (int i = 0; i < wireless.getList().size(); i++) {
                    String strId = list.get(i);
                    if (!TextUtils.isEmpty(strId) && !"000000000".equals(strId)) {
                        StructMainPanelParaMux structMainPanelParaMux = new StructMainPanelParaMux();
                        structMainPanelParaMux.setDevType(StructMainPanelParaMux.DEV_SWITCH);
                        structMainPanelParaMux.setSwitchName(getString(R.string.wireless_switch) + " "
                                + (m_stSwitch.getList().size() + 1 + i));
                        // Switch IDs are stored after being rewritten by disposeParaGet. Duplicate
                        // filtering therefore compares rewritten IDs, and an ID that is not nine
                        // characters long is stored as empty.
                        strId = disposeParaGet(strId);
                        structMainPanelParaMux.setSwitchID(strId);
                        structMainPanelParaMux.setZoneNum(m_stSwitch.getList().size() + i);
                        m_listStructMainPanelParaMux.add(structMainPanelParaMux);
                    }
                }
                m_stSwitch.getList().addAll(wireless.getList());
                if (wireless.isReqContinue()) {
                    byte[] g_remote = XmlDevice.getList(m_strDevId, wireless.getOffset(), "GetSwitch");
                    NetManage.getSingleton().reqTap(g_remote, MsgDefined.CMD_CMS_SMART_CMD);
                } else {
                    // End of the chain: no further request follows the last switch page.
                    if (m_stSwitch.getList().size() > 0) {
                        filtedByRepeatCode();
                        m_adapterDeviceConfig.notifyDataSetChanged();
                    } else {
                        m_adapterDeviceConfig.notifyDataSetChanged();
                    }
                }
            } else if ("WlsStudy".equals(nodeName)) {
                // Closes the wait dialog before the result is judged.
                if (m_dialog != null) {
                    m_dialog.cancel();
                }
                m_stWirelessAutoCode = XmlDevice.parseWlsStudy(document);
                if (m_stWirelessAutoCode == null) {
                    return false;
                }
                // The check dialog appears only for a reply without error whose type index lies
                // within m_arrayDevTypes. Otherwise the user sees at most the errTips toast.
                if (!checkAnswerErr(m_stWirelessAutoCode) && m_stWirelessAutoCode.getType() < m_arrayDevTypes.length) {
                    showCodeDialog(DIALOG_TYPE_CHECK, m_stWirelessAutoCode.getCode(), m_arrayDevTypes[m_stWirelessAutoCode.getType()]);
                }
            } else if ("WlsSave".equals(nodeName)) {
                // On a nonzero status only a toast is shown, and the list is left as it is.
                int s32Status = XmlDevice.parseErrNo(document, "Host", "WlsSave");
                if (s32Status != 0) {
                    errTips(s32Status);
                } else {
                    // Clears both the shown rows and the raw lists before reloading from offset 0.
                    // Numbering then restarts at 1 and no row appears twice.
                    m_listStructMainPanelParaMux.clear();
                    m_adapterDeviceConfig.notifyDataSetChanged();
                    m_stRemote.getList().clear();
                    m_stSensor.getList().clear();
                    m_stSwitch.getList().clear();
                    byte[] g_remote = XmlDevice.getList(m_strDevId, 0, "GetRemote");
                    NetManage.getSingleton().reqTap(g_remote, MsgDefined.CMD_CMS_SMART_CMD);
                    changeState(DIALOG_TYPE_CHECK);
                }
            } else if (!TextUtils.isEmpty(m_strSettingName) && m_strSettingName.equals(nodeName)) {
                if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                    ToastUtil.showTips(R.string.all_ctrl_success);
                    // Removes the row by the index saved at the long press. This relies on the
                    // list not changing between the press and the reply.
                    m_listStructMainPanelParaMux.remove(m_s32DelPos);
                    m_adapterDeviceConfig.notifyDataSetChanged();
                } else {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            }
            return false;
        }
    });

    // 删除对话框
    public void showDelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.setting_delete_device);
        builder.setMessage(getString(R.string.dialog_message_delete_dev));
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the slot number with an empty value. The row stays visible until a
                // successful reply removes it.
                byte[] pwd = XmlDevice.setWireless(m_strDevId, m_strSettingName, m_s32DevPosition, "");
                NetManage.getSingleton().reqTap(pwd, MsgDefined.CMD_CMS_SMART_CMD);
                changeState(DIALOG_TYPE_CHECK);
                dialog.cancel();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    // 当重复代码时，过滤调出多余的一个代码
    private void filtedByRepeatCode() {
        // Works on a snapshot so that removals from the live list cannot shift the outer loop.
        ArrayList<StructMainPanelParaMux> tempDevs = new ArrayList<StructMainPanelParaMux>();
        tempDevs.addAll(m_listStructMainPanelParaMux);
        for (int i = 0; i < tempDevs.size(); i++) {
            StructMainPanelParaMux tempDev = tempDevs.get(i);
            int deviceCount = 0;
            for (int j = 0; j < m_listStructMainPanelParaMux.size(); j++) {
                StructMainPanelParaMux panelParaMux = m_listStructMainPanelParaMux.get(j);
                // Only entries of the same type are compared, and null entries are skipped.
                if (tempDev == null || panelParaMux == null || panelParaMux.getDevType() != tempDev.getDevType()) {
                    continue;// 类型不同则跳过
                }
                // The first match in the live list is counted and kept, and every later match is
                // removed. Example: with IDs A, B, A, checking the first A counts index 0 and then
                // removes index 2. When the snapshot's second A comes up, only one A remains, so
                // nothing more is removed.
                if (panelParaMux.getDevType() == StructMainPanelParaMux.DEV_REMOTE && panelParaMux.getRemoteID() != null && tempDev.getRemoteID() != null
                        && tempDev.getRemoteID().equals(panelParaMux.getRemoteID())) {
                    deviceCount++;
                    if (deviceCount > 1) {
                        m_listStructMainPanelParaMux.remove(j);
                        j--;// 退一位继续检测
                    }
                } else if (panelParaMux.getDevType() == StructMainPanelParaMux.DEV_ZONE && panelParaMux.getZoneID() != null && tempDev.getZoneID() != null
                        && tempDev.getZoneID().equals(panelParaMux.getZoneID())) {
                    deviceCount++;
                    if (deviceCount > 1) {
                        m_listStructMainPanelParaMux.remove(j);
                        j--;// 退一位继续检测
                    }
                } else if (panelParaMux.getDevType() == StructMainPanelParaMux.DEV_SWITCH && panelParaMux.getSwitchID() != null && tempDev.getSwitchID() != null
                        && tempDev.getSwitchID().equals(panelParaMux.getSwitchID())) {
                    deviceCount++;
                    if (deviceCount > 1) {
                        m_listStructMainPanelParaMux.remove(j);
                        j--;// 退一位继续检测
                    }
                }
            }
        }
    }

}
