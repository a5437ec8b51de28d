/*
 * Lists the peripheral devices of one host device (m_strDevId) and lets the user add, rename,
 * edit, delete, switch and arm them. Each request is built with XmlDevice.setSimplePara and sent
 * through NetManage.reqTap; replies come back to m_handler, which picks the case from the last XML
 * label. The device list arrives in pages: raw device maps pile up in m_listAreaDev, and after
 * every page they are regrouped by DevType into m_listData for the adapter. Control replies report
 * failures only, and successful status changes arrive as JSON broadcasts that update the shared
 * per-device maps in place. onCreate registers the handler and the receiver before it sends the
 * first list request, so that the first reply can be received.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adapter.AdapterCallBackListener;
import com.adapter.AdapterSmartDeviceClassifyEx;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.SmartHomeDefined;
import com.tech.struct.StructDeviceClassify;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

//外设设备
public class MaPeripheralDevActivity extends MaBaseActivity {
    /**
     * Id of the host whose peripherals are shown; every request built in this class carries it,
     * and alarm broadcasts are matched against it.
     */
    private String m_strDevId;
    /**
     * Channel count from IT_DEV_CH, 1 when the extra is missing; it is only passed on to the
     * add-by-code and edit screens.
     */
    private int m_s32DevChs;
    /**
     * Host type from IT_DEV_TYPE, 0 when missing; the DeviceUtil checks on it decide which edit
     * screen opens.
     */
    private long m_s64DevType;

    /**
     * Add button; it is found and shown only when the permission check in onCreate passes, so it
     * stays null otherwise.
     */
    private ImageView m_ivMore;
    /**
     * Raw device maps gathered over all pages received since the last request at offset 0, minus
     * the hidden GPIO-controlled ones; m_listData is rebuilt from this list.
     */
    private List<HashMap<String, Object>> m_listAreaDev;
    /**
     * Number of list entries received so far, hidden ones included, so it matches the host's own
     * offset and is sent as the start of the next page.
     */
    private int m_s32Offset;
    /**
     * Adapter over m_listData; its callback reports taps with a command code and a position into
     * m_listData.
     */
    private AdapterSmartDeviceClassifyEx m_smartDeviceAdapter;
    /**
     * Rows shown by the adapter, made by classifyDeviceByTypeEx; a position from the adapter
     * callback or a dialog tag indexes this list.
     */
    private List<StructDeviceClassify> m_listData;

    /**
     * Rename dialog; it is kept as a field because the cancel and sure clicks are handled in
     * m_onClickListener and must dismiss it.
     */
    private AlertDialog m_dialogEditName;
    /**
     * Name field of the current rename dialog; reqEditDevName reads it, so the dialog must have
     * been shown first.
     */
    private EditText m_etEditName;
    // 改名设备所在的区域
    private int m_s32EditAreaNo;
    /**
     * Edit/delete choice dialog, dismissed from m_onClickListener by whichever of its three
     * buttons is tapped.
     */
    private AlertDialog m_editDevDialog;

    /**
     * Loading dialog shown while a list, delete, edit or control request is pending and dismissed
     * by the matching reply or broadcast.
     */
    private LoadingDialog m_dialogWait;
    /**
     * Left title-bar view, which shows the back label passed in by the calling screen.
     */
    private TextView textView;

    // 控制设备回复的设备号
    private int m_s32CtrlDevNo;

    /**
     * Result of the permission check with code 66; it gates the add button, the delete button and
     * the full edit screen.
     */
    private boolean m_bIsSettings;

    /**
     * Reads the host from the intent, sets up the list, then registers for replies and broadcasts
     * before the first page request at offset 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_peripheral_dev);

        Intent intent = this.getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        String strTitle = intent.getStringExtra("IT_NEXT_BACK");
        textView.setText(strTitle);

        setBackButton();

        //设置显示的标题
        setTitle(R.string.peripheral_dev_add_device);

        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s32DevChs = intent.getIntExtra("IT_DEV_CH", 1);
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        // When this check fails, the add button is left hidden and m_ivMore stays null.
        m_bIsSettings = JurisdictionUtil.checkJurisdictionCode(66);
        if (m_bIsSettings) {
            m_ivMore = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
            m_ivMore.setImageResource(R.drawable.all_add_black);
            m_ivMore.setVisibility(View.VISIBLE);
        }

        m_dialogWait = new LoadingDialog(this);

        ListView listView = (ListView) findViewById(R.id.lv_device);
        m_listData = new ArrayList<>();
        m_listAreaDev = new ArrayList<>();
        // The adapter and m_listData share one list object, so clearing and refilling m_listData
        // in the handler changes what the adapter shows.
        m_smartDeviceAdapter = new AdapterSmartDeviceClassifyEx(this, m_listData, m_adapterCallBackListener);
        listView.setAdapter(m_smartDeviceAdapter);

        registerBroadcastReceiver();
        NetManage.getSingleton().registerHandler(m_handler);

        // The loading dialog shown here is dismissed by the first DevList reply in m_handler.
        reqDeviceList(0);
        m_dialogWait.show();
    }


    /**
     * Registers m_handler each time the screen comes to the front, as well as in onCreate, so that
     * list and control replies reach this screen after a child screen closes.
     */
    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);

        super.onResume();
    }

    /***
     * @param s32DevNo 设备号
     * */
    private void reqEditDevName(int s32DevNo) {
        // Builds an EditDev request from the rename dialog's trimmed text, the device number taken
        // from the sure button's tag and the area saved by showEditNameDialog; the reply is
        // handled under the EditDev label in m_handler.
        HashMap<String, String> hmReq = new HashMap<>();
        hmReq.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        hmReq.put("Name", XmlDevice.setStrValue(m_etEditName.getText().toString().trim()));
        hmReq.put("AreaNo", XmlDevice.setS32Value(m_s32EditAreaNo));
        byte[] btSend = XmlDevice.setSimplePara(m_strDevId, "Home", "EditDev", hmReq);
        NetManage.getSingleton().reqTap(btSend, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Opens the rename dialog for one device map; the sure button carries the device number as its
     * tag and, when tapped, calls reqEditDevName.
     */
    protected void showEditNameDialog(HashMap<String, Object> hmDev) {
        int s32DevNO = XmlDevice.getS32Value((String) hmDev.get("DevNo"));
        // The rename sends back the device's own area, or area 1 when the list gives none.
        m_s32EditAreaNo = hmDev.containsKey("AreaNo") ? XmlDevice.getS32Value((String) hmDev.get("AreaNo")) : 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_edit_peripheral_name, null);
        TextView tvSure = (TextView) ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);
        tvSure.setTag(s32DevNO);
        m_etEditName = (EditText) view.findViewById(R.id.et_edit_name);
        String strName = XmlDevice.getStrValue((String) hmDev.get("Name"));
        // An empty or missing stored name leaves the field blank rather than filling it with an
        // empty string.
        if (!TextUtils.isEmpty(strName)) {
            m_etEditName.setText(strName);
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_edit_name, m_onClickListener);
        m_dialogEditName = builder.create();
        m_dialogEditName.setView(view, 0, 0, 0, 0);
        m_dialogEditName.show();
    }


    /**
     * Shows a two-item drop-down under the add button: auto pairing or entering a code; each
     * choice opens its add screen with request code 100.
     */
    private void showAddDevPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.layout_popup_simple_list, null);
        ListView lvList = (ListView) view.findViewById(R.id.lv_list);
        List<String> listUserType = new ArrayList<>();
        listUserType.add(getResources().getString(R.string.wireless_auto_code));
        listUserType.add(getResources().getString(R.string.wireless_enter_code));
        lvList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_simple_list, listUserType));

        // The last argument makes the popup focusable, so together with the transparent background
        // and outside touch a tap outside closes it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    // Auto pairing needs only the host id; the enter-code screen below also gets
                    // the channel count and host type.
                    case 0:  //wireless_auto_code  自动遍码  MaAddPeripheralDevActivity
                        Intent intentAdd = new Intent(MaPeripheralDevActivity.this, MaAddPeripheralDevActivity.class);
                        intentAdd.putExtra("IT_DEV_ID", m_strDevId);
                        startActivityForResult(intentAdd, 100);
                        break;
                    case 1: //wireless_enter_code  手动输入码  MaAddPeripheralDevEnterActivity
                        Intent intentEnterCode = new Intent(MaPeripheralDevActivity.this, MaAddPeripheralDevEnterActivity.class);
                        intentEnterCode.putExtra("IT_DEV_CH", m_s32DevChs);
                        intentEnterCode.putExtra("IT_DEV_ID", m_strDevId);
                        intentEnterCode.putExtra("IT_DEV_TYPE", m_s64DevType);
                        startActivityForResult(intentEnterCode, 100);
                        break;
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(m_ivMore, 0, 0);
    }

    /**
     * Any child screen that returns RESULT_OK, whatever its request code, causes a full reload
     * starting at offset 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            reqDeviceList(0);
        }
    }

    /**
     * Groups devices by DevType into rows: the first device of a type adds a type-0 row followed
     * by a type-1 row, and a later device of the same type adds only a type-1 row. The type-1 rows
     * hold the index of the device in the input list through setDeviceInfo; type-0 rows do not set
     * it.
     */
    private List<StructDeviceClassify> classifyDeviceByTypeEx(List<HashMap<String, Object>> listAreaDev) {
        List<StructDeviceClassify> listClassifyData = new ArrayList<>();

        for (int i = 0; i < listAreaDev.size(); ++i) {
            HashMap<String, Object> hmDev = listAreaDev.get(i);
            int s32DevType = XmlDevice.getS32Value((String) hmDev.get("DevType"));
            boolean bFound = false;
            int s32InsertPos = 0;
            // Looks for the first type-1 row of the same DevType; type-0 rows are skipped so that
            // the insert lands after the group's type-0 row.
            for (int j = 0; j < listClassifyData.size(); ++j) {
                StructDeviceClassify structDeviceClassify = listClassifyData.get(j);
                int type = XmlDevice.getS32Value((String) structDeviceClassify.getDevMap().get("DevType"));
                if (structDeviceClassify.getType() != 0 && type == s32DevType) {
                    bFound = true;
                    s32InsertPos = j;
                    break;
                }
            }

            if (bFound) {
                StructDeviceClassify deviceClassifyData = new StructDeviceClassify();
                deviceClassifyData.setType(1);
                deviceClassifyData.setDevMap(hmDev);
                deviceClassifyData.setDeviceInfo(i);
                // The new row goes in front of the group's existing first item, so within a group
                // later devices come first. Example with types A=5, B=7, C=5: after A it is
                // [A0,A1], after B [A0,A1,B0,B1], and C matches A1 at j=1, giving
                // [A0,C1,A1,B0,B1].
                listClassifyData.add(s32InsertPos, deviceClassifyData);
            } else {
                StructDeviceClassify deviceClassifyData = new StructDeviceClassify();
                deviceClassifyData.setType(0);
                // The type-0 row shares the same device map as the type-1 row after it, so both
                // show the same device data.
                deviceClassifyData.setDevMap(hmDev);
                listClassifyData.add(deviceClassifyData);

                StructDeviceClassify deviceClassifyData2 = new StructDeviceClassify();
                deviceClassifyData2.setType(1);
                deviceClassifyData2.setDevMap(hmDev);
                deviceClassifyData2.setDeviceInfo(i);
                listClassifyData.add(deviceClassifyData2);
            }
        }

        return listClassifyData;
    }

    //门锁输入密码开锁
    private void showDoorLockDialog(final int position) {
        // Asks for a password and, on confirm, sends the unlock request for the device at this
        // row; cancel sends nothing.
        int s32DevNo = XmlDevice.getS32Value((String) m_listData.get(position).getDevMap().get("DevNo"));
        // 输入框
        final EditText editText = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否开锁").setView(editText);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strPwd = editText.getText().toString().trim();
                reqCtrlDevDoor(s32DevNo, strPwd);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the edit/delete choice for one row; both buttons carry the row position as their tag
     * so the click listener can look the device up in m_listData.
     */
    private void showEditDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_peripheral_dev_edit, null);
        TextView tvEditDev = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit_dev, m_onClickListener);
        TextView tvDeleteDev = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_dev, m_onClickListener);
        //根据权限显示
        if (!m_bIsSettings) {
            // Without the permission only edit is offered, and the delete path through
            // showSureDialog cannot be reached.
            tvDeleteDev.setVisibility(View.GONE);
        }
        tvEditDev.setTag(position);
        tvDeleteDev.setTag(position);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
        m_editDevDialog = builder.create();
        m_editDevDialog.setView(view, 0, 0, 0, 0);
        m_editDevDialog.setCanceledOnTouchOutside(false);
        m_editDevDialog.show();
    }

    /**
     * Asks before deleting; on confirm it sends DelDev for the row's device and shows the loading
     * dialog until the DelDev reply arrives in m_handler.
     */
    private void showSureDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        HashMap<String, Object> hmDev = m_listData.get(position).getDevMap();
        final int s32DevNo = XmlDevice.getS32Value((String) hmDev.get("DevNo"));
        String strName = XmlDevice.getStrValue((String) hmDev.get("Name"));
        builder.setMessage(getString(R.string.all_del) + " " + strName);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int s32WhichButton) {
                dialog.cancel();

                HashMap<String, String> hmReq = new HashMap<String, String>();
                hmReq.put("DevNo", XmlDevice.setS32Value(s32DevNo));
                byte[] btSend = XmlDevice.setSimplePara(m_strDevId, "Home", "DelDev", hmReq);
                NetManage.getSingleton().reqTap(btSend, MsgDefined.CMD_CMS_SMART_CMD);
                m_dialogWait.show();
            }
        });

        builder.setNegativeButton(R.string.all_cancel, null);
        builder.create().show();
    }

    /**
     * Shared click handler for the add button and the buttons of the edit, rename and choice
     * dialogs, told apart by view id; the dialog fields it dismisses must have been created by
     * their show methods first.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_more:
                    showAddDevPopupWindow();
                    break;
                case R.id.tv_cancel:
                    m_editDevDialog.dismiss();
                    break;
                case R.id.tv_edit_dev:
                    m_editDevDialog.dismiss();
                    // The tag was set by showEditDialog, so the position still indexes m_listData
                    // only if the list has not been reloaded in between.
                    int position = (int) v.getTag();
                    HashMap<String, Object> hmDev = m_listData.get(position).getDevMap();
                    int s32Type = XmlDevice.getS32Value((String) hmDev.get("DevType"));
                    // For the listed DevType values a user with permission gets the full edit
                    // screen, filled from the device map; all other types, and users without
                    // permission, get only the rename dialog.
                    switch (s32Type) {
                        case 1://防区
                        case 2://报警通道
                        case 3://开关通道（预留 无用）
                        case 4:
                        case 9:
                        case 10://布防状态改变开关
                        case 13://监听
                        case 22://声光报警
                        case 30://ONVIF外挂IPC
                        case 35:
                        case 36://联动按钮
                            if (m_bIsSettings) {
                                Intent intent = new Intent();

                                String strName = XmlDevice.getStrValue((String) hmDev.get("Name"));
                                int s32DevNo = XmlDevice.getS32Value((String) hmDev.get("DevNo"));
                                int s32AreaNo = XmlDevice.getS32Value((String) hmDev.get("AreaNo"));
                                int s32AlarmType = XmlDevice.getS32Value((String) hmDev.get("AlarmType"));
                                int s32AlarmTone = XmlDevice.getS32Value((String) hmDev.get("AlarmTone"));
                                int s32UploadRd = XmlDevice.getS32Value((String) hmDev.get("UploadRd"));
                                int s32RecordCh = XmlDevice.getS32Value((String) hmDev.get("RecordCh"));
                                int s32LinkDevNo = XmlDevice.getS32Value((String) hmDev.get("LinkDevNo"));
                                int s32LinkDevIndex = XmlDevice.getS32Value((String) hmDev.get("LinkDevIndex"));
                                int s32LinkStatus = XmlDevice.getS32Value((String) hmDev.get("LinkStatus"));
                                int s32LinkSceneNo = XmlDevice.getS32Value((String) hmDev.get("LinkSceneNo"));

                                intent.putExtra("Name", strName);
                                intent.putExtra("DevNo", s32DevNo);
                                intent.putExtra("AreaNo", s32AreaNo);
                                intent.putExtra("AlarmType", s32AlarmType);
                                intent.putExtra("AlarmTone", s32AlarmTone);
                                intent.putExtra("UploadRd", s32UploadRd);
                                intent.putExtra("RecordCh", s32RecordCh);
                                intent.putExtra("LinkDevNo", s32LinkDevNo);
                                intent.putExtra("LinkDevIndex", s32LinkDevIndex);
                                intent.putExtra("LinkStatus", s32LinkStatus);
                                intent.putExtra("LinkSceneNo", s32LinkSceneNo);
                                intent.putExtra("IT_DEV_CH", m_s32DevChs);
                                //设备号
                                intent.putExtra("IT_DEV_ID", m_strDevId);
                                intent.putExtra("IT_DEV_TYPE", m_s64DevType);

                                // IPC, fish-eye and the WiFi/GSM panel hosts use a different edit
                                // screen; both screens get the same extras and request code 100,
                                // so a RESULT_OK return reloads the list.
                                if (DeviceUtil.checkIsIpc(m_s64DevType) || DeviceUtil.checkIsFishEye(m_s64DevType)
                                        || DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
                                    intent.setClass(MaPeripheralDevActivity.this, MaEditPeripheralDevInfoFishEyeActivity.class);
                                } else {
                                    intent.setClass(MaPeripheralDevActivity.this, MaEditPeripheralDevInfoActivity.class);
                                }
                                startActivityForResult(intent, 100);
                            } else {
                                showEditNameDialog(hmDev);
                            }

                            break;
                        default:
                            showEditNameDialog(hmDev);
                            break;
                    }
                    break;
                case R.id.tv_delete_dev:
                    m_editDevDialog.dismiss();
                    showSureDialog((int) v.getTag());
                    break;
                case R.id.tv_cancel_edit_name:
                    m_dialogEditName.dismiss();
                    break;
                case R.id.tv_sure:
                    m_dialogEditName.dismiss();
                    // The tag holds the device number set in showEditNameDialog, not a row
                    // position.
                    reqEditDevName((int) v.getTag());
                    break;
            }
        }
    };

    /**
     * Handles taps reported by the adapter. Command 0 opens a device-specific action, 1 shows the
     * edit choice, 8 switches on or off, and 9 or 10 send an arming command; path and mask are
     * passed straight into the request fields.
     */
    AdapterCallBackListener m_adapterCallBackListener = new AdapterCallBackListener() {
        @Override
        public void onListenerCallBack(int cmd, int position, int path, int mask) {
            HashMap<String, Object> hmDev = m_listData.get(position).getDevMap();
            int s32DevNo = XmlDevice.getS32Value((String) hmDev.get("DevNo"));

            switch (cmd) {
                case 0:
                    // The intent is filled before the type switch, but only the two LED branches
                    // start it; the door lock branch shows the password dialog instead.
                    Intent intent = new Intent();
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_NUM", s32DevNo);

                    //标题
                    String strName = XmlDevice.getStrValue((String) hmDev.get("Name"));
                    intent.putExtra("IT_TITLE", strName);

                    int s32Type = XmlDevice.getS32Value((String) hmDev.get("DevType"));
                    switch (s32Type) {
                        case SmartHomeDefined.DEVICE_DOOR_LOCK:
                            showDoorLockDialog(position);
                            break;
                        case SmartHomeDefined.DEVICE_COLOR_LED:
                            intent.setClass(MaPeripheralDevActivity.this, MaDevColorLedActivity.class);
                            startActivity(intent);
                            break;
                        case SmartHomeDefined.DEVICE_COLOR_TEMP_LED:
                            intent.setClass(MaPeripheralDevActivity.this, MaDevColorTempLedActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            LogUtil.d("unknow s32Type=" + XmlDevice.getS32Value((String) hmDev.get("DevType")));
                            break;
                    }
                    break;
                case 1:
                    showEditDialog(position);
                    break;
                case 8:
                    // 开、关
                    reqCtrlDev(s32DevNo, mask, path);
                    break;
                case 9:
                case 10:
                    // 设置布撤防
                    reqCtrlDevCmd(s32DevNo, mask, path);
                    break;
                default:
                    LogUtil.d("m_dapterCallBackListener callback cmd = " + cmd);
                    break;
            }
        }
    };

    /**
     * Handles XML replies from NetManage and picks the branch from the last label of the reply. A
     * DevList reply merges a page and may ask for the next one, DelDev and EditDev replies reload
     * the list on success, and a CtrlDev reply is acted on only when it reports failure. The
     * callback returns false for every message.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument result = (StructDocument) msg.obj;
                    Document document = result.getDocument();
                    String[] arrayLabels = result.getArrayLabels();
                    // The last label names the request the reply answers, such as DevList, DelDev,
                    // EditDev or CtrlDev.
                    String lastLabel = arrayLabels[arrayLabels.length - 1];
                    if ("DevList".equals(lastLabel)) {
                        if (m_dialogWait.isShowing()) {
                            m_dialogWait.dismiss();
                        }

                        // The rows are rebuilt from scratch on every page, while m_listAreaDev
                        // keeps the earlier pages unless this reply starts at offset 0.
                        m_listData.clear();
                        int s32Offset = getOffset(document);
                        // A reply at offset 0 starts a fresh list, which is how a reload after a
                        // delete, edit or added device drops stale entries.
                        if (0 == s32Offset) {
                            m_s32Offset = 0;
                            m_listAreaDev.clear();
                        }

                        HashMap<String, Object> hmTemp = XmlDevice.parseLnSnList(document, arrayLabels, "DevNo");
                        for (Map.Entry<String, Object> entry : hmTemp.entrySet()) {
                            HashMap<String, Object> hmDev = (HashMap<String, Object>) entry.getValue();

                            // 控制类型为 10 的设备不显示
                            int s32CtlType = XmlDevice.getS32Value((String) hmDev.get("CtlType"));
                            if (s32CtlType != SmartHomeDefined.DEVICE_CTRL_TYPE_GPIO) {
                                m_listAreaDev.add(hmDev);
                            }
                            // Hidden GPIO devices still count here, so the next request starts
                            // after every entry the host has sent.
                            m_s32Offset += 1;
                        }

                        // Every page regroups all devices collected so far, so the grouping stays
                        // consistent across page boundaries.
                        m_listData.addAll(classifyDeviceByTypeEx(m_listAreaDev));
                        m_smartDeviceAdapter.notifyDataSetChanged(m_listData);

                        // getTotal returns 0 when the node cannot be read, and then no further
                        // page is requested.
                        int s32Total = getTotal(document);
                        // The next page is requested only while the count received is above zero
                        // and below Total and this page was not empty. Each reply then triggers
                        // the following request until the list is complete.
                        if (!hmTemp.isEmpty() && m_s32Offset > 0 && m_s32Offset < s32Total) {
                            reqDeviceList(m_s32Offset);
                        }
                    } else if ("DelDev".equals(lastLabel) || "EditDev".equals(lastLabel)) {
                        boolean bSuccess = XmlDevice.parseReqIsSuccess(document, arrayLabels);
                        // On success the loading dialog stays up, or is shown again, until the
                        // offset-0 reload reply dismisses it.
                        if (bSuccess) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            if (!m_dialogWait.isShowing()) {
                                m_dialogWait.show();
                            }

                            reqDeviceList(0);
                        } else {
                            if (m_dialogWait.isShowing()) {
                                m_dialogWait.dismiss();
                            }

                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("CtrlDev".equals(lastLabel)) {
                        boolean bSuccess = XmlDevice.parseReqIsSuccess(document, arrayLabels);
                        // A successful control is confirmed by the status broadcast instead;
                        // refreshing the adapter here puts the row's switch back to the stored
                        // state.
                        if (!bSuccess) {

                            if (m_dialogWait.isShowing()) {
                                m_dialogWait.dismiss();
                            }

                            ToastUtil.showTips(R.string.all_ctrl_fail);
                            m_smartDeviceAdapter.notifyDataSetChanged();
                        }
                    } else {
                        LogUtil.d("lastLabel is " + lastLabel);
                    }
                default:
                    break;
            }

            return false;
        }
    });

    /**
     * Applies a host's status push to the shown devices. Only pushes whose Id is this host are
     * used. The device number comes from Status.DevNo when it is present, otherwise from the last
     * control request, and the OnOffStatus values from Status.Array are copied into the device's
     * Sn maps.
     */
    private BroadcastReceiver m_broadcastReceiverNotice = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();

            if ("ACTION_SUB_DEV_ALARM_JSON".equals(strAction)) {
                String strAlarmInfo = intent.getStringExtra("IT_ALARM_INFO");
                try {
                    JSONObject jsonObject = new JSONObject(strAlarmInfo);

                    String strJsonValue_Id = jsonObject.getString("Id");
                    // Pushes for other hosts are ignored, and any missing key or bad JSON ends in
                    // the catch below without changing the list.
                    if (m_strDevId.equals(strJsonValue_Id)) {
                        for (int i = 0; i < m_listData.size(); ++i) {
                            HashMap<String, Object> hmDev = m_listData.get(i).getDevMap();
                            int s32DevNo = XmlDevice.getS32Value((String) hmDev.get("DevNo"));

                            JSONObject JSONObject_Status = jsonObject.getJSONObject("Status");
                            if (!JSONObject_Status.isNull("DevNo")) {
                                // The value is stored in the field, so a push without DevNo falls
                                // back to the device number saved by reqCtrlDev, reqCtrlDevCmd or
                                // reqCtrlDevDoor.
                                m_s32CtrlDevNo = JSONObject_Status.getInt("DevNo");
                            }

                            // A device matches twice when it is the first of its type, once for
                            // the type-0 row and once for the type-1 row; both share one map, so
                            // the second pass writes the same values.
                            if (s32DevNo == m_s32CtrlDevNo) {
                                // The success toast appears only when a control request is still
                                // waiting, so pushes that no control request caused update the
                                // list without a toast.
                                if (m_dialogWait.isShowing()) {
                                    m_dialogWait.dismiss();
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                }

                                JSONArray JSONArray_Array = JSONObject_Status.getJSONArray("Array");

                                List<HashMap<String, Object>> listSn = (List<HashMap<String, Object>>) hmDev.get("Sn");
                                // Values are copied by index only when the array and the Sn list
                                // have the same length, and only for lengths 1 to 3; other lengths
                                // leave the statuses unchanged.
                                if (JSONArray_Array.length() == listSn.size()) {
                                    switch (listSn.size()) {
                                        case 1:
                                            JSONObject jsonObjectIndex0 = (JSONObject) JSONArray_Array.get(0);
                                            int s32JsonValue_Sn0_OnOffStatus = jsonObjectIndex0.getInt("OnOffStatus");
                                            HashMap<String, Object> hmDev0 = listSn.get(0);
                                            // The Sn maps belong to the device maps in
                                            // m_listAreaDev, so the new status also survives the
                                            // regrouping on the next page.
                                            hmDev0.put("OnOffStatus", XmlDevice.setS32Value(s32JsonValue_Sn0_OnOffStatus));
                                            break;
                                        case 2:
                                            JSONObject jsonObjectIndex1 = (JSONObject) JSONArray_Array.get(0);
                                            int s32JsonValue_Sn1_OnOffStatus = jsonObjectIndex1.getInt("OnOffStatus");
                                            HashMap<String, Object> hmDev1 = listSn.get(0);
                                            hmDev1.put("OnOffStatus", XmlDevice.setS32Value(s32JsonValue_Sn1_OnOffStatus));

                                            JSONObject jsonObjectIndex2 = (JSONObject) JSONArray_Array.get(1);
                                            int s32JsonValue_Sn2_OnOffStatus = jsonObjectIndex2.getInt("OnOffStatus");
                                            HashMap<String, Object> hmDev2 = listSn.get(1);
                                            hmDev2.put("OnOffStatus", XmlDevice.setS32Value(s32JsonValue_Sn2_OnOffStatus));
                                            break;
                                        case 3:
                                            JSONObject jsonObjectIndex3 = (JSONObject) JSONArray_Array.get(0);
                                            int s32JsonValue_Sn3_OnOffStatus = jsonObjectIndex3.getInt("OnOffStatus");
                                            HashMap<String, Object> hmDev3 = listSn.get(0);
                                            hmDev3.put("OnOffStatus", XmlDevice.setS32Value(s32JsonValue_Sn3_OnOffStatus));

                                            JSONObject jsonObjectIndex4 = (JSONObject) JSONArray_Array.get(1);
                                            int s32JsonValue_Sn4_OnOffStatus = jsonObjectIndex4.getInt("OnOffStatus");
                                            HashMap<String, Object> hmDev4 = listSn.get(1);
                                            hmDev4.put("OnOffStatus", XmlDevice.setS32Value(s32JsonValue_Sn4_OnOffStatus));

                                            JSONObject jsonObjectIndex5 = (JSONObject) JSONArray_Array.get(2);
                                            int s32JsonValue_Sn5_OnOffStatus = jsonObjectIndex5.getInt("OnOffStatus");
                                            HashMap<String, Object> hmDev5 = listSn.get(2);
                                            hmDev5.put("OnOffStatus", XmlDevice.setS32Value(s32JsonValue_Sn5_OnOffStatus));
                                            break;
                                        default:
                                            break;
                                    }

                                    m_smartDeviceAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Unregisters the alarm receiver and closes the loading dialog so that it is not left attached
     * to a destroyed window.
     */
    @Override
    protected void onDestroy() {
        if (m_broadcastReceiverNotice != null) {
            unregisterReceiver(m_broadcastReceiverNotice);
        }
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Reads the Total node of a DevList reply by XPath and returns 0 on any exception.
     */
    private int getTotal(Document document) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        try {
            Node node = (Node) xPath.evaluate("/Root/Home/DevList/Total", document, XPathConstants.NODE);
            return XmlDevice.getResultInt(node);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Reads the Offset node of a DevList reply by XPath; any exception gives 0, which m_handler
     * treats as the start of a new list.
     */
    private int getOffset(Document document) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        try {
            Node node = (Node) xPath.evaluate("/Root/Home/DevList/Offset", document, XPathConstants.NODE);
            return XmlDevice.getResultInt(node);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Subscribes only to the sub-device alarm JSON action handled by m_broadcastReceiverNotice.
     */
    private void registerBroadcastReceiver() {
        String arrayAction[] = new String[1];
        arrayAction[0] = "ACTION_SUB_DEV_ALARM_JSON";
        BroadcastReceiverUtil.initBroadcastReceiver(this, arrayAction, m_broadcastReceiverNotice);
    }

    /**
     * Sends a CtrlDev switch request with mask as Index and path as OnOffStatus, and remembers the
     * device number for matching the status broadcast that follows.
     */
    private void reqCtrlDev(int s32DevNo, int mask, int path) {
        m_dialogWait.show();

        HashMap<String, String> hmReq = new HashMap<>();
        hmReq.put("Index", XmlDevice.setS32Value(mask));
        hmReq.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        hmReq.put("OnOffStatus", XmlDevice.setS32Value(path));

        byte[] btSend = XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev", hmReq);
        NetManage.getSingleton().reqTap(btSend, MsgDefined.CMD_CMS_SMART_CMD);
        m_s32CtrlDevNo = s32DevNo;
    }

    /**
     * Same as reqCtrlDev but sends the value as Cmd instead of OnOffStatus; used for adapter
     * commands 9 and 10.
     */
    private void reqCtrlDevCmd(int s32DevNo, int mask, int cmd) {
        m_dialogWait.show();

        HashMap<String, String> hmReq = new HashMap<>();
        hmReq.put("Index", XmlDevice.setS32Value(mask));
        hmReq.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        hmReq.put("Cmd", XmlDevice.setS32Value(cmd));

        byte[] btSend = XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev", hmReq);
        NetManage.getSingleton().reqTap(btSend, MsgDefined.CMD_CMS_SMART_CMD);
        m_s32CtrlDevNo = s32DevNo;
    }

    //DevDoorLock
    private void reqCtrlDevDoor(int s32DevNo, String strPwd) {
        // Unlock request for a door lock: Index is fixed at 0 and the trimmed password from
        // showDoorLockDialog goes in Pwd.
        m_dialogWait.show();
        HashMap<String, String> hmReq = new HashMap<>();
        hmReq.put("Index", XmlDevice.setS32Value(0));
        hmReq.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        hmReq.put("Cmd", XmlDevice.setS32Value(1));  //开 1     关  0   16  15
        hmReq.put("Pwd", XmlDevice.setStrValue(strPwd));

        byte[] btSend = XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev", hmReq);
        NetManage.getSingleton().reqTap(btSend, MsgDefined.CMD_CMS_SMART_CMD);
        m_s32CtrlDevNo = s32DevNo;
    }

    /**
     * Requests one page of the device list starting at the given offset; the label names list the
     * fields the DevList reply is expected to carry, and m_handler reads Total and Offset from it.
     */
    private void reqDeviceList(int s32StartPos) {
        HashMap<String, String> hmReq = new HashMap<>();
        hmReq.put("Offset", XmlDevice.setS32Value(s32StartPos));
        String strLabelsName[] = {"Total", "Ln", "Offset"};
        byte[] btSend = XmlDevice.setSimplePara(m_strDevId, "Home", "DevList", hmReq, strLabelsName);
        NetManage.getSingleton().reqTap(btSend, MsgDefined.CMD_CMS_SMART_CMD);
    }
}
