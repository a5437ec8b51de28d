/*
 * Shows the smart peripherals attached to one device, grouped by device type, and lets the user
 * add, rename, edit, delete and control them. Every server call goes through the NetManage
 * singleton as an XML "Home" command. Replies come back to m_handler, which picks its branch from
 * the last label of the reply. The device list arrives in pages: each "DevList" reply adds its
 * entries to m_listAreaDev, rebuilds the grouped rows in m_listData for the adapter, and requests
 * the next offset until the total is reached. Deletes, edits, finished add or edit screens and
 * matching alarm broadcasts all reload the list from offset 0.
 */
package com.activity.guangdianyintong;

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

import com.activity.defense.MaAddPeripheralDevActivity;
import com.activity.defense.MaAddPeripheralDevEnterActivity;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaDevColorLedActivity;
import com.activity.defense.MaDevColorTempLedActivity;
import com.activity.defense.MaEditPeripheralDevInfoFishEyeActivity;
import com.adapter.AdapterCallBackListener;
import com.adapter.AdapterSmartDeviceClassifyEx;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.SmartHomeDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDeviceClassify;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * List screen for one parent device's peripherals; the parent id from IT_DEV_ID is sent with every
 * request.
 */
public class GdPeripheralDevActivity extends MaBaseActivity{
    private ImageView m_ivMore;
    private LoadingDialog m_dialogWait;
    /**
     * Raw device maps gathered across all "DevList" pages so far, without CtlType GPIO entries; it
     * is cleared only when a reply carries offset 0.
     */
    private List<HashMap<String, Object>> m_listAreaDev;
    /**
     * Flattened rows shown by the adapter: a header row (type 0) for each device type, followed by
     * item rows (type 1); it is rebuilt in full after every page.
     */
    private List<StructDeviceClassify> m_listData;
    private AdapterSmartDeviceClassifyEx m_smartDeviceAdapter;
    private String m_strDevId;
    /**
     * Channel count from IT_DEV_CH, 1 when absent; it is passed on to the add-by-code and edit
     * screens.
     */
    private int m_s32DevChs;
    /**
     * User type read from preferences; TapDefined.USER_TERMINAL and USER_NORMAL get fewer options
     * (no add button shown, one dialog view hidden, and name-only editing).
     */
    private int m_s32UserType;
    private EditText m_etEditName;
    private AlertDialog m_dialogEditName;
    /**
     * Parent device type from IT_DEV_TYPE; it only chooses between the fisheye and the plain edit
     * screen.
     */
    private long m_s64DevType;
    /**
     * Running count of CtlType GPIO entries skipped across pages; it is added to the kept count to
     * get the next paging offset.
     */
    private int m_s32DeviceCtrlTypeGpioNumber;

    private AlertDialog m_editDevDialog;
    /**
     * Shared click handler for the add button and the buttons inside both custom dialogs; each
     * dialog binds its buttons to this listener.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.iv_more:
                    showAddDevPopupWindow();
                    break;
                // The tv_sure tag holds a DevNo set in showEditNameDialog, not a list position, so
                // it goes straight into the request.
                case R.id.tv_sure:
                    m_dialogEditName.dismiss();
                    reqEditDevName((int)view.getTag());
                    break;
                case R.id.tv_cancel_edit_name:
                    m_dialogEditName.dismiss();
                    break;
                // The tv_delete_dev and tv_edit_dev tags hold the row position in m_listData, set
                // in showEditDialog.
                case R.id.tv_delete_dev:
                    m_editDevDialog.dismiss();
                    showSureDialog((int)view.getTag());
                    break;
                case R.id.tv_edit_dev: {
                    m_editDevDialog.dismiss();
                    StructDeviceClassify deviceClassify = m_listData.get((int) view.getTag());
                    HashMap<String, Object> map = deviceClassify.getDevMap();
                    int s32DeviceType  = XmlDevice.getS32Value((String) map.get("DevType"));
                    // Light, curtain, level LED, color LED and color temperature LED devices only
                    // get the rename dialog, whatever the user type.
                    switch (s32DeviceType){
                        case SmartHomeDefined.DEVICE_LIGHT:
                            showEditNameDialog(map);
                            break;
                        case SmartHomeDefined.DEVICE_CURTAIN:
                            showEditNameDialog(map);
                            break;
                        case SmartHomeDefined.DEVICE_LEVEL_LED:
                            showEditNameDialog(map);
                            break;
                        case SmartHomeDefined.DEVICE_COLOR_LED:
                            showEditNameDialog(map);
                            break;
                        case SmartHomeDefined.DEVICE_COLOR_TEMP_LED:
                            showEditNameDialog(map);
                            break;
                        default:
                            // For other device types, terminal and normal users also only rename;
                            // any other user type opens a full edit screen filled from the device
                            // map.
                            if (m_s32UserType == TapDefined.USER_TERMINAL
                                    || m_s32UserType == TapDefined.USER_NORMAL){
                                showEditNameDialog(map);
                            }else {
                                String strName = XmlDevice.getStrValue((String) map.get("Name"));
                                int s32DevNo = XmlDevice.getS32Value((String) map.get("DevNo"));
                                int s32AlarmType = XmlDevice.getS32Value((String) map.get("AlarmType"));
                                int s32AlarmTone = XmlDevice.getS32Value((String) map.get("AlarmTone"));
                                int s32UploadRd = XmlDevice.getS32Value((String) map.get("UploadRd"));
                                int s32RecordCh = XmlDevice.getS32Value((String) map.get("RecordCh"));
                                int s32LinkDevNo = XmlDevice.getS32Value((String) map.get("LinkDevNo"));
                                int s32LinkDevIndex = XmlDevice.getS32Value((String) map.get("LinkDevIndex"));
                                int s32LinkStatus = XmlDevice.getS32Value((String) map.get("LinkStatus"));
                                Intent intent = new Intent();
                                intent.putExtra("Name", strName);
                                intent.putExtra("DevNo", s32DevNo);
                                intent.putExtra("AlarmType", s32AlarmType);
                                intent.putExtra("AlarmTone", s32AlarmTone);
                                intent.putExtra("UploadRd", s32UploadRd);
                                intent.putExtra("RecordCh", s32RecordCh);
                                intent.putExtra("LinkDevNo", s32LinkDevNo);
                                intent.putExtra("LinkDevIndex", s32LinkDevIndex);
                                intent.putExtra("LinkStatus", s32LinkStatus);
                                intent.putExtra("IT_DEV_CH", m_s32DevChs);
                                intent.putExtra("IT_DEV_ID", m_strDevId);
                                // The parent device type decides which edit screen opens; both get
                                // the same extras.
                                if (DeviceUtil.checkIsFishEye(m_s64DevType)){
                                    intent.setClass(GdPeripheralDevActivity.this, MaEditPeripheralDevInfoFishEyeActivity.class);
                                }else {
                                    intent.setClass(GdPeripheralDevActivity.this, GdEditPeripheralDevInfoActivity.class);
                                }
                                // Request code 100 is shared with the add screens;
                                // onActivityResult does not check it and reloads on any RESULT_OK.
                                startActivityForResult(intent, 100);
                            }
                            break;
                    }
                    break;
                }
                case R.id.tv_cancel:
                    m_editDevDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Receives row actions from the adapter: param1 is the row position in m_listData, and param2
     * and param3 carry the value and the index to send.
     */
    AdapterCallBackListener m_adapterCallBackListener = new AdapterCallBackListener() {
        @Override
        public void onListenerCallBack(int cmd, int param1, int param2, int param3) {
            // DevNo is read from the row's map before the switch, so header rows work too because
            // they share the map of their first device.
            StructDeviceClassify structDeviceClassify = m_listData.get(param1) ;
            final HashMap<String, Object> result = structDeviceClassify.getDevMap();
            int s32DevNo = XmlDevice.getS32Value((String) result.get("DevNo"));
            switch (cmd){
                case 0:
                    // The detail intent is built up front but only started for types 19 and 21;
                    // type 12 opens the unlock dialog and other types are only logged.
                    Intent detailIntent = new Intent();
                    detailIntent.putExtra("IT_DEV_ID", m_strDevId);
                    detailIntent.putExtra("IT_DEV_NUM", s32DevNo);
                    detailIntent.putExtra("IT_TITLE", XmlDevice.getStrValue((String) result.get("Name")));
                    int s32Type = XmlDevice.getS32Value((String) result.get("DevType"));
                    switch (s32Type){
                        case 12:
                            showDoorLockDialog(param1);
                            break;
                        case 19:
                            detailIntent.setClass(GdPeripheralDevActivity.this, MaDevColorLedActivity.class);
                            startActivity(detailIntent);
                            break;
                        case 21:
                            detailIntent.setClass(GdPeripheralDevActivity.this, MaDevColorTempLedActivity.class);
                            startActivity(detailIntent);
                            break;
                        default:
                            LogUtil.d("unknow s32Type="+ XmlDevice.getS32Value((String) result.get("DevType")));
                            break;
                    }
                    break;
                case 1:
                    showEditDialog(param1);
                    break;
                // Command 8 sends param2 as OnOffStatus, while commands 9 and 10 send param2 as
                // Cmd; both use param3 as Index.
                case 8:
                    reqCtrlDev(s32DevNo, param3, param2);
                    break;
                case 9:
                case 10:
                    reqCtrlDevCmd(s32DevNo, param3, param2);
                    break;
                default:
                    LogUtil.d("m_dapterCallBackListener callback cmd = "+cmd);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_peripheral_dev);
        setBackButton();
        setTitle(R.string.peripheral_dev_add_device);
        // The handler must be registered before the first request so the first "DevList" reply
        // reaches it.
        NetManage.getSingleton().registerHandler(m_handler);
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s32DevChs = intent.getIntExtra("IT_DEV_CH", 1);
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        m_s32UserType = SharedPreferencesUtil.getUserType();
        m_ivMore = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        m_ivMore.setImageResource(R.drawable.all_add_black);
        // The add button is only made visible for user types other than terminal and normal; for
        // those two its visibility from the layout is left unchanged.
        if (m_s32UserType != TapDefined.USER_TERMINAL
                && m_s32UserType != TapDefined.USER_NORMAL){
            m_ivMore.setVisibility(View.VISIBLE);
        }
        m_dialogWait = new LoadingDialog(this);
        ListView lvDevice = (ListView) findViewById(R.id.lv_device);
        m_listData = new ArrayList<>();
        m_listAreaDev = new ArrayList<>();
        m_smartDeviceAdapter = new AdapterSmartDeviceClassifyEx(this, m_listData, m_adapterCallBackListener);
        lvDevice.setAdapter(m_smartDeviceAdapter);
        registerBroadcastReceiver();
        // Starts paging from offset 0; later pages are requested from m_handler.
        reqDeviceList(0);
    }

    @Override
    protected void onResume() {
        // Registers again on each resume, as onActivityResult also does, so the handler is set
        // again after other screens have been shown.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Sends the rename for a DevNo using the text from the most recent rename dialog, trimmed,
     * with AreaNo fixed at 1. The "EditDev" reply shows a toast and reloads on success.
     */
    private void reqEditDevName(int s32DevNo){
        HashMap<String, String> hmElement = new HashMap<>();
        hmElement.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        hmElement.put("Name", XmlDevice.setStrValue(m_etEditName.getText().toString().trim()));
        hmElement.put("AreaNo", XmlDevice.setS32Value(1));
        byte []ReqInfo = XmlDevice.setSimplePara(m_strDevId, "Home", "EditDev", hmElement);
        NetManage.getSingleton().reqTap(ReqInfo, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Builds a new rename dialog on each call and replaces m_etEditName and m_dialogEditName, so
     * the confirm button always reads the latest field.
     */
    protected void showEditNameDialog(HashMap<String, Object> result) {
        final int s32DevNo = XmlDevice.getS32Value((String) result.get("DevNo"));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 使用自定义布局
        View layout = View.inflate(this, R.layout.dialog_edit_peripheral_name, null);
        TextView tvSure = (TextView) ViewUtil.setViewListener(layout, R.id.tv_sure, m_onClickListener);
        // The DevNo goes into the confirm button's tag so the shared click listener can send it
        // after the dialog is dismissed.
        tvSure.setTag(s32DevNo);
        m_etEditName = (EditText) layout.findViewById(R.id.et_edit_name);
        String strName = XmlDevice.getStrValue((String) result.get("Name"));
        // An empty name leaves the field blank rather than setting empty text.
        if (!TextUtils.isEmpty(strName)){
            m_etEditName.setText(strName);
        }

        ViewUtil.setViewListener(layout, R.id.tv_cancel_edit_name, m_onClickListener);

        m_dialogEditName = builder.create();
        m_dialogEditName.setView(layout, 0, 0, 0, 0);
        m_dialogEditName.show();
    }

    /**
     * Drop-down under the add button with two entries: position 0 opens automatic pairing and
     * position 1 opens entry by code.
     */
    private void showAddDevPopupWindow(){
        View contentView = getLayoutInflater().inflate(R.layout.layout_popup_simple_list, null);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_list);
        List<String> listData = new ArrayList<>();
        listData.add(getResources().getString(R.string.wireless_auto_code));
        listData.add(getResources().getString(R.string.wireless_enter_code));
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.item_simple_list, listData);
        listView.setAdapter(adapter);

        // The focusable PopupWindow with a transparent background drawable and outside-touchable
        // set lets a tap outside close it.
        final PopupWindow popupWindow=new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        Intent intent = new Intent(GdPeripheralDevActivity.this, MaAddPeripheralDevActivity.class);
                        //加入链接设备
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        startActivityForResult(intent, 100);
                        break;
                    case 1:
                        Intent enterIntent = new Intent(GdPeripheralDevActivity.this, MaAddPeripheralDevEnterActivity.class);
                        enterIntent.putExtra("IT_DEV_CH", m_s32DevChs);
                        enterIntent.putExtra("IT_DEV_ID", m_strDevId);
                        startActivityForResult(enterIntent, 100);
                        break;
                }
                // The popup closes after either choice; both choices use request code 100 so a
                // successful add reloads the list.
                popupWindow.dismiss();
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(m_ivMore,0,0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NetManage.getSingleton().registerHandler(m_handler);
        // Any RESULT_OK from a screen started here reloads from offset 0; other results keep the
        // current list.
        if (resultCode== RESULT_OK){
            reqDeviceList(0);
        }
    }

    /**
     * Groups devices by DevType into header and item rows. A new type adds a header and then an
     * item at the end. A repeated type inserts its item at the index of the first item row of that
     * type, just under the header, so later devices of a group come first. Example: types 5, 7, 5
     * for A, B, C give [H5, A] then [H5, A, H7, B] then [H5, C, A, H7, B].
     */
    private List<StructDeviceClassify> classifyDeviceByTypeEx(List<HashMap<String, Object>> listArea) {
        List<StructDeviceClassify> listDevice = new ArrayList<>();
        for (int i=0; i<listArea.size(); i++) {
            HashMap<String, Object> result = listArea.get(i);
            int point = 0;
            boolean itemExist = false;

            // 设备是否已经存在分类中
            int s32TargetType = XmlDevice.getS32Value((String) result.get("DevType"));
            for (int j = 0; j <listDevice.size(); j++) {
                StructDeviceClassify deviceClassify = listDevice.get(j);
                HashMap<String, Object> map = deviceClassify.getDevMap();
                int s32Type = XmlDevice.getS32Value((String) map.get("DevType"));
                // Only item rows (type non-zero) are matched, so the new item goes after the
                // header rather than before it.
                if (deviceClassify.getType() != 0 && s32Type == s32TargetType){
                    point = j;
                    itemExist = true;
                    break;
                }
            }

            if (itemExist){
                StructDeviceClassify deviceClassifyItem = new StructDeviceClassify();
                deviceClassifyItem.setType(1);
                deviceClassifyItem.setDevMap(result);
                // setDeviceInfo stores the device's index in listArea.
                deviceClassifyItem.setDeviceInfo(i);
                listDevice.add(point, deviceClassifyItem);
            }else {
                StructDeviceClassify deviceClassifyTitle = new StructDeviceClassify();
                deviceClassifyTitle.setType(0);
                // The header row keeps the first device's map; the adapter callback reads DevNo
                // and DevType from it when a header row is used.
                deviceClassifyTitle.setDevMap(result);
                listDevice.add(deviceClassifyTitle);
                StructDeviceClassify deviceClassifyItem = new StructDeviceClassify();
                deviceClassifyItem.setType(1);
                deviceClassifyItem.setDevMap(result);
                deviceClassifyItem.setDeviceInfo(i);
                listDevice.add(deviceClassifyItem);
            }
        }
        return listDevice;
    }

    /**
     * Asks for a password and sends it in an unlock command for the row's DevNo; the entered text
     * is trimmed and sent even when empty.
     */
    private void showDoorLockDialog(int param1) {
        StructDeviceClassify deviceClassify = m_listData.get(param1);
        final HashMap<String, Object> result = deviceClassify.getDevMap();
        final int s32DevNo = XmlDevice.getS32Value((String) result.get("DevNo"));
        final EditText editText = new EditText(GdPeripheralDevActivity.this);

        AlertDialog.Builder builder = new AlertDialog.Builder(GdPeripheralDevActivity.this);
        builder.setTitle("是否开锁").setView(editText);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int param) {
                String password = editText.getText().toString().trim();
                reqCtrlDevDoor(s32DevNo, password);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Shows the options dialog for one row; position is stored in both tags so the shared listener
     * can look the row up again.
     */
    private void showEditDialog(int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 使用自定义布局
        View editDevLayout = View.inflate(this, R.layout.dialog_peripheral_dev_edit, null);

        // The view with id tv_edit_dev is kept in tvDeleteDev and the view with id tv_delete_dev
        // in tvEditDev; the code below goes by these variables.
        TextView tvDeleteDev = (TextView) ViewUtil.setViewListener(editDevLayout, R.id.tv_edit_dev, m_onClickListener);
        TextView tvEditDev = (TextView) ViewUtil.setViewListener(editDevLayout, R.id.tv_delete_dev, m_onClickListener);
//控制配置界面是否显示删除选项
        if (m_s32UserType == TapDefined.USER_TERMINAL
                || m_s32UserType == TapDefined.USER_NORMAL){
            // For terminal and normal users this hides the view with id tv_delete_dev.
            tvEditDev.setVisibility(View.GONE);
        }

        tvDeleteDev.setTag(position);
        tvEditDev.setTag(position);
        ViewUtil.setViewListener(editDevLayout, R.id.tv_cancel, m_onClickListener);
        m_editDevDialog = builder.create();
        m_editDevDialog.setView(editDevLayout, 0, 0, 0, 0);
        m_editDevDialog.setCanceledOnTouchOutside(false);
        m_editDevDialog.show();
    }

    /**
     * Confirms deletion of the row's device by name; on confirm it sends "DelDev" for that DevNo
     * and shows the wait dialog until the reply arrives.
     */
    private void showSureDialog(int param1) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(GdPeripheralDevActivity.this);
        dialog.setTitle(R.string.all_tips);

        StructDeviceClassify structDeviceClassify = m_listData.get(param1);
        final HashMap<String, Object> result = structDeviceClassify.getDevMap();
        final int s32DevNo = XmlDevice.getS32Value((String) result.get("DevNo"));
        String strDevName = XmlDevice.getStrValue((String) result.get("Name"));

        dialog.setMessage(getString(R.string.all_del)+" "+ strDevName);
        dialog.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int s32WhichButton) {
                dialog.cancel();
                // 执行删除设备请求
                HashMap<String, String> hmElement = new HashMap<>();
                hmElement.put("DevNo", XmlDevice.setS32Value(s32DevNo));
                byte []ReqInfo = XmlDevice.setSimplePara(m_strDevId, "Home", "DelDev", hmElement);
                NetManage.getSingleton().reqTap(ReqInfo, MsgDefined.CMD_CMS_SMART_CMD);
                m_dialogWait.show();
            }});
        dialog.setNegativeButton(R.string.all_cancel, null);
        dialog.create().show();
    }


    /**
     * Handles NetManage replies; only MsgDefined.CMD_XML is processed. Each reply first closes the
     * wait dialog, then branches on the last label, which names the command answered.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MsgDefined.CMD_XML:
                    if (m_dialogWait.isShowing()){
                        m_dialogWait.cancel();
                    }
		        	StructDocument structDocument = (StructDocument) msg.obj;
                    Document document = structDocument.getDocument();
                    String[] arrayLabels = structDocument.getArrayLabels();
                    // The label array must have at least one entry, because an empty array would
                    // make this index negative.
                    String strLastLabel = arrayLabels[arrayLabels.length - 1];
                    // An "AreaList" reply only starts a fresh device list load from offset 0.
                    if ("AreaList".equals(strLastLabel)){
                        reqDeviceList(0);
                    }else if ("DevList".equals(strLastLabel)) {
                        int total = getTotal(document);
                        // Rows are cleared for every page and rebuilt from the whole accumulated
                        // list, so earlier pages stay visible.
                        m_listData.clear();
                        int offset = getOffset(document);
                        // Offset 0 marks a fresh load, so the entries and the GPIO count from an
                        // earlier load are dropped; getOffset also returns 0 when the Offset node
                        // is missing.
                        if (offset == 0) {
                            m_listAreaDev.clear();
                            m_s32DeviceCtrlTypeGpioNumber = 0;
                        }

                        HashMap<String, Object> mapLn = XmlDevice.parseLnSnList(document, arrayLabels, "DevNo");
                        // When no entry map can be parsed, the method returns early; the wait
                        // dialog is already closed and the rows just cleared stay empty.
                        if (null == mapLn) {
                            return false;
                        }
                        // 筛选遥控GPIO设备
                        List<HashMap<String, Object>> temp = new ArrayList<>();
                        for (Map.Entry<String, Object> e : mapLn.entrySet()) {
                            HashMap<String, Object> value = (HashMap<String, Object>) e.getValue();
                            int s32CtlType  = 0;
                            try {
                                // A CtlType that does not parse as a number leaves 0, so that
                                // entry is kept in the list.
                                s32CtlType = Integer.parseInt(XmlDevice.getStrValue((String) value.get("CtlType")));
                            } catch (NumberFormatException e1) {
                                e1.printStackTrace();
                            }
                            // Entries with CtlType 10 are left out of the list. Every left-out
                            // entry increments m_s32DeviceCtrlTypeGpioNumber.
                            if (s32CtlType != SmartHomeDefined.DEVICE_CTRL_TYPE_GPIO) {
                                temp.add(value);
                            } else {
                                m_s32DeviceCtrlTypeGpioNumber ++;
                            }
                        }
                        m_listAreaDev.addAll(temp);
                        // The grouping runs over all pages together, so a type split across pages
                        // still ends up under one header.
                        m_listData.addAll(classifyDeviceByTypeEx(m_listAreaDev));
                        m_smartDeviceAdapter.notifyDataSetChanged(m_listData);
                        // The next offset is the kept-entry count plus
                        // m_s32DeviceCtrlTypeGpioNumber. Paging stops when that sum is zero or
                        // reaches total. For example, 3 kept and 2 left-out entries on the first
                        // page give a sum of 5, so with total 10 the next request uses offset 5.
                        if(m_listAreaDev.size()+ m_s32DeviceCtrlTypeGpioNumber > 0 && m_listAreaDev.size()+ m_s32DeviceCtrlTypeGpioNumber < total) {
                            reqDeviceList(m_listAreaDev.size()+ m_s32DeviceCtrlTypeGpioNumber);
                        }
                    }else if ("DelDev".equals(strLastLabel) || "EditDev".equals(strLastLabel) ) {
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
				            ToastUtil.showTips(R.string.all_ctrl_success);
                            reqDeviceList(0);
                        }else {
				            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }else if ("CtrlDev".equals(strLastLabel)) {
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
				            ToastUtil.showTips(R.string.all_ctrl_success);
                        }else {
				            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }else {
                        LogUtil.d("lastLabel is " + strLastLabel);
                    }
                    break;
                default:
                    return false;
            }
            return false;
        }
    });

    /**
     * Reloads the list when an alarm broadcast names this screen's parent device. The Id is read
     * from the JSON in IT_ALARM_INFO, and any failure while parsing or reading it is caught and
     * logged, leaving the list as it is.
     */
    private BroadcastReceiver m_broadcastReceiverNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 联动告警结果
            if (TextUtils.isEmpty(action)){
                return;
            }
            if (action.equals("ACTION_SUB_DEV_ALARM_JSON")){
                String strAlarmInfo = intent.getStringExtra("IT_ALARM_INFO");
                try {
                JSONObject jsonObjectMain = new JSONObject(strAlarmInfo);
                // 告警消息
                    String strId = jsonObjectMain.getString("Id");
                    // Alarms for other device ids are ignored.
                    if (m_strDevId.equals(strId)){
                        reqDeviceList(0);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is unregistered here, and a showing wait dialog is
        // cancelled before the activity goes.
        if (null != m_broadcastReceiverNotice) {
            unregisterReceiver(m_broadcastReceiverNotice);
        }
        if (m_dialogWait.isShowing()){
            m_dialogWait.cancel();
        }
        super.onDestroy();
    }

    private void registerBroadcastReceiver() {
        BroadcastReceiverUtil.initBroadcastReceiver(this,
                new String[]{"ACTION_SUB_DEV_ALARM_JSON"},
                m_broadcastReceiverNotice);
    }

    /**
     * Requests the area list from offset 0 and shows the wait dialog; its "AreaList" reply leads
     * to a device list load from offset 0.
     */
    private void reqAreaList() {
        m_dialogWait.show();
        HashMap<String, String> hmElement = new HashMap<>();
        hmElement.put("Offset", XmlDevice.setS32Value(0));
        String[] labels = new String[]{"Total", "Ln", "Offset"};
        byte[] ReqInfo = XmlDevice.setSimplePara(m_strDevId, "Home", "AreaList", hmElement, labels);
        NetManage.getSingleton().reqTap(ReqInfo, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Requests one page of devices starting at s32Offset and shows the wait dialog; the reply is
     * handled in the "DevList" branch of m_handler, which may call this again for the next page.
     */
    private void reqDeviceList(int s32Offset) {
        m_dialogWait.show();
        HashMap<String, String> hmElement = new HashMap<>();
        hmElement.put("Offset", XmlDevice.setS32Value(s32Offset));
        // The labels Total, Ln and Offset are passed to setSimplePara with the request, as for the
        // area list.
        String[] labels = new String[]{"Total", "Ln", "Offset"};
        byte[] ReqInfo = XmlDevice.setSimplePara(m_strDevId, "Home", "DevList", hmElement, labels);
        NetManage.getSingleton().reqTap(ReqInfo, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 遥控单个GPIO设备
     * @param s32DevNo
     * @param param3
     */
    private void reqCtrlDev(int s32DevNo, int param3, int param2) {
        m_dialogWait.show();
        HashMap<String, String> hmElement = new HashMap<>();
        hmElement.put("Index", XmlDevice.setS32Value(param3));
        hmElement.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        hmElement.put("OnOffStatus", XmlDevice.setS32Value(param2));
        byte[] ReqInfo = XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev", hmElement);
        NetManage.getSingleton().reqTap(ReqInfo, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Same request as reqCtrlDev, but param2 is sent as Cmd instead of OnOffStatus.
     */
    private void reqCtrlDevCmd(int s32DevNo, int param3, int param2) {
        m_dialogWait.show();
        HashMap<String, String> hmElement = new HashMap<>();
        hmElement.put("Index", XmlDevice.setS32Value(param3));
        hmElement.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        hmElement.put("Cmd", XmlDevice.setS32Value(param2));
        byte[] ReqInfo = XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev", hmElement);
        NetManage.getSingleton().reqTap(ReqInfo, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Unlock request with Index 0, Cmd 1 and the entered password as Pwd.
     */
    private void reqCtrlDevDoor(int s32DevNo, String password) {
        m_dialogWait.show();
        HashMap<String, String> hmElement = new HashMap<>();
        hmElement.put("Index", XmlDevice.setS32Value(0));
        hmElement.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        hmElement.put("Cmd", XmlDevice.setS32Value(1));
        hmElement.put("Pwd", XmlDevice.setStrValue(password));
        byte[] ReqInfo = XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev", hmElement);
        NetManage.getSingleton().reqTap(ReqInfo, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Reads /Root/Home/DevList/Total, returning 0 when the node is missing or the expression
     * fails; a total of 0 stops paging after the current page.
     */
    private int getTotal(Document document){
        int s32Total = 0;
        XPath xpath = XPathFactory.newInstance().newXPath();
        try {
            Node offset = (Node) xpath.evaluate("/Root/Home/DevList/Total", document,
                    XPathConstants.NODE);
            if (offset != null){
                s32Total = XmlDevice.getResultInt(offset);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return s32Total;
    }

    /**
     * Reads /Root/Home/DevList/Offset the same way and returns 0 on a missing node or failure,
     * which the handler treats as a fresh load.
     */
    private int getOffset(Document document){
        int s32Offset = 0;
        XPath xpath = XPathFactory.newInstance().newXPath();
        try {
            Node offset = (Node) xpath.evaluate("/Root/Home/DevList/Offset", document,
                    XPathConstants.NODE);
            if (offset != null){
                s32Offset = XmlDevice.getResultInt(offset);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return s32Offset;
    }
}
