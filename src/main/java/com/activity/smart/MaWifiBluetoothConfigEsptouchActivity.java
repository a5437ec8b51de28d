/*
 * Hands Wi-Fi credentials to a nearby device over Bluetooth Low Energy. On start it asks for
 * permissions, location and Bluetooth, then runs a 3-second LE scan that fills parallel device and
 * name lists shown in a picker dialog. Picking an entry opens a GATT connection, and service
 * discovery records characteristic UUIDs by their 16-bit short form. Each request is a
 * StructHeaderBlue header followed by a JSON body, written to the 180b/2a2c characteristic in
 * pieces of at most 512 bytes after notifications are enabled on it. Replies arrive in
 * onCharacteristicChanged, where the JSON cmd picks the next step: paging the device's access
 * point list into the SSID picker, or closing the loading dialog and showing a success dialog that
 * finishes the activity.
 */
package com.activity.smart;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterBlueList;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravilia.R;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructHeaderBlue;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.view.LoadingDialog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

/**
 * Implements PermissionInterface so that PermissionHelper can ask this activity for the permission
 * list and request code, and can report the result back to it.
 */
public class MaWifiBluetoothConfigEsptouchActivity extends MaBaseActivity implements PermissionInterface {
    private BluetoothAdapter m_bluetoothAdapter;
    /**
     * Device with the strongest signal seen so far; it is read and written only inside the scan
     * callback, and the connection itself uses the device picked from the list.
     */
    private BluetoothDevice m_Bludevice;
    /**
     * Names shown in the picker, kept index-aligned with m_Bluelist so that a list position
     * selects both the label and the device.
     */
    private ArrayList m_BlueName;
    private BluetoothGatt m_BluetoothGatt;
    private int m_BleStatue;
    /**
     * Best RSSI seen so far. scanLeDevice resets it to -255 before each scan, so the first real
     * reading always replaces it.
     */
    private int m_BleRssi;
    /**
     * Set by a successful set-config or network-status reply. Once true, the notification handler
     * shows the success dialog.
     */
    private boolean m_finish;
    /**
     * Length of one LE scan in milliseconds, after which a background thread stops the scan.
     */
    private static final long SCAN_TIME = 3000L;
    /**
     * Adapter behind whichever picker dialog was opened last. showBlueName and showWifiName each
     * replace it, so the handler's refresh reaches only the current list.
     */
    private AdapterBlueList m_adapterDialogList;
    private Context m_context;
    private LoadingDialog m_loadingDialog;

    /**
     * Devices found by the scan, in discovery order. m_BlueName holds their names at the same
     * indexes.
     */
    private ArrayList<BluetoothDevice> m_Bluelist;
    private PermissionHelper m_permissionHelper;
    private LocationManager m_locationManager;
    /**
     * m_SsidArr collects the SSIDs the device reports in its scan-result replies. It is filled on
     * the handler thread and shown by showWifiName.
     */
    private ArrayList m_listWifi, m_SsidArr;
    private String m_strPwd, m_strSsid;

    //设备回复的命令名称
    private String m_resqBlueWifi = "setWifiConfigResp";
    /**
     * Reply cmd values compared against the "cmd" field of each notification in
     * onCharacteristicChanged, one per request type sent by this screen.
     */
    private String m_resqNetwork = "getNetworkStatusResp";
    private String m_startWifi = "startWifiScanResp";
    private String m_queryWifi = "queryWifiScanResultResp";
    private WifiManager m_wifiManager;
    private List<ScanResult> m_listLocal;

    //界面控件
    private EditText m_edtPwd;
    private TextView m_tvSsid, m_tvBlueName;
    private Button m_Btnconfig;
    private CheckBox m_cbShowPsw;// 是否显示密码

    /**
     * m_isScanLe is true only during a scan window; it guards the refresh button and the label
     * update in the scan callback.
     */
    private boolean m_isScanLe, m_showing;
    /**
     * Called for each advertisement during a scan. Devices without a name are ignored for both the
     * best-device choice and the lists.
     */
    private BluetoothAdapter.LeScanCallback ScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (null != device.getName()) {
                // The first named device becomes the current best along with its RSSI.
                if (m_Bludevice == null) {
                    m_Bludevice = device;
                    m_BleRssi = rssi;
                } else {
                    // A device with a different name takes over only if its signal is stronger.
                    // With the same name only the stored RSSI is raised, so the device object is
                    // kept.
                    if (!device.getName().equals(m_Bludevice.getName())) {
                        if (m_BleRssi < rssi) {
                            m_Bludevice = device;
                            m_BleRssi = rssi;
                        }
                    } else {
                        if (m_BleRssi < rssi) {
                            m_BleRssi = rssi;
                        }
                    }
                }
                // List.contains relies on BluetoothDevice equality, which compares addresses, so
                // repeated advertisements from one device add a single entry to both lists.
                if (!m_Bluelist.contains(device)) {
                    m_Bluelist.add(device);
                    m_BlueName.add(device.getName());
                    m_adapterDialogList.notifyDataSetChanged();
                }
            }
            // While scanning, the label always shows the first name found, not the strongest
            // device.
            if (m_BlueName.size() > 0 && m_isScanLe) {
                m_tvBlueName.setText(m_BlueName.get(0).toString());
            }
        }
    };

    /**
     * State codes stored in m_BleStatue by the GATT callback: disconnected on a failed status,
     * connecting after link-up, connected after service discovery.
     */
    private final int STATUE_NULL = 0;
    private final int STATUE_DSICONNECT = 1;
    private final int STATUE_SCANING = 2;
    private final int STATUE_CONNECTING = 3;
    private final int STATUE_CONNECTED = 4;

    /**
     * UUIDs of the standard services and characteristics found on the device. They stay null until
     * onServicesDiscovered fills them in.
     */
    private UUID read_UUID_service_1800 = null;
    private UUID read_UUID_chara_DeviceName_2a00 = null;
    private UUID read_UUID_chara_Appearance_2a01 = null;

    private UUID indicate_UUID_service_1801 = null;
    private UUID indicate_UUID_chara_2a05 = null;
    private UUID indicate_UUID_chara_2b29 = null;
    private UUID indicate_UUID_chara_2b2a = null;

    /**
     * Service 180b with characteristic 2a2c carries all requests and replies. The 2a2d, 2a2e and
     * 2a2f characteristics are recorded but not used here.
     */
    private UUID write_UUID_service_180b = null;
    private UUID write_UUID_chara_2a2d = null;
    private UUID write_UUID_chara_2a2e = null;
    private UUID write_UUID_chara_2a2f = null;
    private UUID write_UUID_chara_2a2c = null;

    /**
     * Used both as the MTU asked for after service discovery and as the piece size when a request
     * is split in writeData.
     */
    private final int ble_mtu = 512;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_ma_bluetooth_config);
        setBackButton();
        m_context = MaApplication.getContext();
        m_listLocal = new ArrayList<>();
        m_SsidArr = new ArrayList<>();
        // Wi-Fi is switched on so that the current connection's SSID can be read and offered as
        // the default network.
        m_wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        m_wifiManager.setWifiEnabled(true);
        WifiInfo m_WifiInfo = m_wifiManager.getConnectionInfo();
        //获取SSID
        String currentSSID = m_WifiInfo.getSSID();
        // getSSID returns a quoted name for a normal network. For example "\"HomeNet\"" splits
        // into ["", "HomeNet"], so index 1 is the bare name. A value with no quote splits into one
        // element and leaves the field empty.
        String[] ssidArr = currentSSID.split("\"");
        if (ssidArr.length == 1) {
            m_strSsid = "";
        } else {
            //去掉引号后的SSID
            m_strSsid = ssidArr[1];
        }
        m_tvSsid = (TextView) findViewById(R.id.tv_ssid);
        m_tvSsid.setOnClickListener(m_onclickLister);
        m_tvSsid.setText(m_strSsid);
        m_edtPwd = (EditText) findViewById(R.id.et_psw);
        m_tvBlueName = (TextView) findViewById(R.id.tv_bluetooth);
        m_tvBlueName.setOnClickListener(m_onclickLister);
        // Shown once the set-config request is written, and cancelled when a matching reply
        // arrives.
        m_loadingDialog = new LoadingDialog(this);
        m_Btnconfig = (Button) findViewById(R.id.btn_start_config);
        m_Btnconfig.setOnClickListener(m_onclickLister);
        m_cbShowPsw = (CheckBox) findViewById(R.id.cb_showPsw);
        // Switches the password field between visible and masked text as the box is ticked.
        m_cbShowPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean bIsChecked) {
                // 设置显示打印或去掉密码
                if(bIsChecked) {
                    // 显示密码
                    m_edtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // 隐藏密码
                    m_edtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        m_locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        m_Bluelist = new ArrayList<>();
        m_BlueName = new ArrayList<>();
        //请求权限
        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
        // Sends the user to the location or Bluetooth settings screens if needed. It runs before
        // scanLeDevice, which is where the adapter field is first assigned.
        reqPerssion();
        //扫描返回蓝牙名称
        scanLeDevice();
        // Built after the scan has started, over the same name list the scan callback fills. The
        // pickers replace it later.
        m_adapterDialogList = new AdapterBlueList(m_context, m_BlueName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen restores the first found device name in the label.
        if (m_BlueName.size() > 0) {
            m_tvBlueName.setText(m_BlueName.get(0).toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection is released with the activity: disconnect first, then close to free the
        // GATT client.
        if (m_BluetoothGatt != null) {
            m_BluetoothGatt.disconnect();
            m_BluetoothGatt.close();
        }
    }

    View.OnClickListener m_onclickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each clickable view leads to one action: sending credentials, listing the device's
            // Wi-Fi networks, or picking a Bluetooth device.
            switch (v.getId()) {
                case R.id.btn_start_config:
                    //发送配网反控
                    reqSetWifiInfo();
                    break;

                // The SSID list is emptied and a scan request goes to the device. The dialog opens
                // at once and fills as scan-result replies arrive through the handler.
                case R.id.tv_ssid:
                    //显示wifi账号
                    m_SsidArr.clear();
                    startWifiScanReq();
                    m_adapterDialogList.notifyDataSetChanged();
                    showWifiName();
                    break;

                // reqPerssionWifi only shows a toast when Wi-Fi is off; the device picker opens
                // either way.
                case R.id.tv_bluetooth:
                    reqPerssionWifi();
                    //显示设备信息
                    showBlueName();
                    break;
            }
        }
    };

    /**
     * Created on the main thread, so posted work and message 100 run there. Message 100 refreshes
     * the current picker after an SSID has been added.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    m_adapterDialogList.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    //连接结果
    private void showingConnectInfo() {
        // This is reached from a GATT callback thread, so the dialog is built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder message = new AlertDialog.Builder(MaWifiBluetoothConfigEsptouchActivity.this);
                message.setTitle(R.string.smartconfig_esptouch_success);
                message.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming the success dialog ends the configuration screen.
                        finish();
                    }
                });
                message.create().show();
            }
        });
    }

    private void reqPerssion() {
        // Location must be on for LE scan results on recent Android versions. From API 28 the
        // enabled state is checked and the settings screen is opened if it is off; older versions
        // only get a reminder toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //28及以上
            if (!m_locationManager.isLocationEnabled()) {
                //没有打开GPS
                Intent LocationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(LocationIntent, 0);
            }
        } else {
            ToastUtil.showTips(R.string.dialog_open_gps);
        }

        // Requests Bluetooth to be turned on when no adapter has been stored yet or the stored one
        // is off.
        if (m_bluetoothAdapter == null || !m_bluetoothAdapter.isEnabled()) {
            Intent bleIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(bleIntent, 0);
        }
    }

    /**
     * Warns only; it does not turn Wi-Fi on or stop the caller.
     */
    private void reqPerssionWifi() {
        if (!m_wifiManager.isWifiEnabled()) {
            ToastUtil.showTips(R.string.config_bluetooth_tip_search);
        }
    }

    private void scanLeDevice() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // The adapter is fetched here and reused by every later scan start, scan stop and enable
        // check.
        m_bluetoothAdapter = bluetoothManager.getAdapter();
        // A fresh scan starts from an empty state: lowest RSSI, empty lists, and any previous GATT
        // client closed.
        m_BleRssi = -255;
        m_Bluelist.clear();
        m_BlueName.clear();
        if (m_BluetoothGatt != null) {
            m_BluetoothGatt.close();
        }
        // startLeScan is the older LE scan API; results come to ScanCallback until stopLeScan is
        // called.
        m_bluetoothAdapter.startLeScan(ScanCallback);
        m_isScanLe = true;
        m_tvBlueName.setText(R.string.config_bluetooth_tip_search);
        // A plain thread ends the scan after SCAN_TIME, so the UI thread is not blocked. An
        // interrupt skips the stop and leaves m_isScanLe set.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(SCAN_TIME);
                    m_bluetoothAdapter.stopLeScan(ScanCallback);
                    m_isScanLe = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void showBlueName() {
        m_showing = true;
        // A new adapter is bound to the name list each time the dialog opens, and the handler
        // refreshes this one from then on.
        m_adapterDialogList = new AdapterBlueList(m_context, m_BlueName);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bluetooth_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        // Refresh is ignored while a scan is running. Otherwise it clears the names and starts a
        // new 3-second scan that fills the open list.
        ImageView iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m_isScanLe) {
                    m_BlueName.clear();
                    m_adapterDialogList.notifyDataSetChanged();
                    scanLeDevice();
                }
            }
        });
        listView.setAdapter(m_adapterDialogList);
        builder.setView(view);
        Dialog dialog = builder.create();
        // Tapping an item ends any running scan so it cannot add entries while the connection
        // starts.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (m_isScanLe) {
                    m_isScanLe = false;
                    m_bluetoothAdapter.stopLeScan(ScanCallback);
                }
                // The same position indexes both parallel lists, which stay aligned because the
                // scan callback appends to them together.
                m_tvBlueName.setText(m_BlueName.get(position).toString());
                ConnectBlueDevice(m_Bluelist.get(position));
                m_showing = false;
                dialog.dismiss();
            }
        });
        dialog.show();
        // The dialog window is sized to 300 dp square and centred.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewUtil.dp2px(300);
        lp.height = ViewUtil.dp2px(300);
        lp.gravity = Gravity.CENTER;//设置对话框居中显示
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Asks the device to start its own Wi-Fi scan. A startWifiScanResp reply with error 0 triggers
     * the first scan-result query.
     */
    private void startWifiScanReq() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Body is the JSON {"cmd":"startWifiScanReq"}. The header carries the body
                    // length as a short, and the header bytes come before the body in the sent
                    // buffer.
                    JSONObject m_JinfoInit = new JSONObject();
                    m_JinfoInit.put("cmd", "startWifiScanReq");
                    String strConnect = m_JinfoInit.toString();
                    byte[] data = strConnect.getBytes();
                    StructHeaderBlue head = new StructHeaderBlue();
                    head.setData_size((short) data.length);
                    byte[] HeaderData = head.getByteArrayOutputStream().toByteArray();
                    byte[] SendData = new byte[HeaderData.length + data.length];
                    System.arraycopy(HeaderData, 0, SendData, 0, HeaderData.length);
                    System.arraycopy(data, 0, SendData, HeaderData.length, data.length);
                    // The write is attempted when either UUID field has been set by service
                    // discovery; writeData then checks that the connection, service and
                    // characteristic exist.
                    if (null != write_UUID_service_180b || write_UUID_chara_2a2c != null) {
                        writeData(write_UUID_service_180b, write_UUID_chara_2a2c, SendData);
                    }
                } catch (IOException Ex) {
                    Ex.printStackTrace();
                }
            }
        }.start();
        // Runs on the calling thread right after the send thread starts, so the cache refresh and
        // the write are not ordered.
        refreshDeviceCache();
    }

    /**
     * Fetches one access point from the device's scan results. The notification handler calls it
     * again while the reply's index is below its total, so the list arrives one entry per round
     * trip.
     */
    private void queryWifiScanResultReq() {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject m_JinfoInit = new JSONObject();
                    m_JinfoInit.put("cmd", "queryWifiScanResultReq");
                    String strConnect = m_JinfoInit.toString();
                    byte[] data = strConnect.getBytes();
                    StructHeaderBlue head = new StructHeaderBlue();
                    head.setData_size((short) data.length);
                    byte[] HeaderData = head.getByteArrayOutputStream().toByteArray();
                    byte[] SendData = new byte[HeaderData.length + data.length];
                    System.arraycopy(HeaderData, 0, SendData, 0, HeaderData.length);
                    System.arraycopy(data, 0, SendData, HeaderData.length, data.length);
                    if (null != write_UUID_service_180b || write_UUID_chara_2a2c != null) {
                        writeData(write_UUID_service_180b, write_UUID_chara_2a2c, SendData);
                    }
                } catch (IOException Ex) {
                    Ex.printStackTrace();
                }
            }
        }.start();
        refreshDeviceCache();
    }

    //显示wifi账号
    public void showWifiName() {
        // The picker here is bound to m_SsidArr, the device's reported networks, not to the
        // phone's own scan.
        m_adapterDialogList = new AdapterBlueList(m_context, m_SsidArr);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bluetooth_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(R.string.all_wifi_list);
        ImageView iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
        listView.setAdapter(m_adapterDialogList);
        builder.setView(view);
        Dialog dialog = builder.create();
        // The phone's scan results are stored in m_listLocal, but the dialog lists only SSIDs the
        // device reported.
        m_listLocal = m_wifiManager.getScanResults();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_tvSsid.setText(m_SsidArr.get(position).toString());
                dialog.dismiss();
            }
        });
        dialog.show();
        // In this dialog the refresh icon is replaced by a delete icon and only closes the dialog.
        iv_refresh.setBackgroundResource(R.drawable.all_edit_delete);
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewUtil.dp2px(300);
        lp.height = ViewUtil.dp2px(300);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Connects on a background thread. The GATT handle is stored in m_BluetoothGatt, which every
     * later read, write and notify call uses.
     */
    private void ConnectBlueDevice(final BluetoothDevice device) {
        new Thread() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // autoConnect is true, and the transport selects LE. This overload exists only
                    // from API 23, so on older devices no connection is made at all.
                    m_BluetoothGatt = device.connectGatt(MaWifiBluetoothConfigEsptouchActivity.this, true, m_ConnectCallback, BluetoothDevice.TRANSPORT_LE);
                }
                // Waits four seconds, then stops the LE scan once more, in case a scan was still
                // running when the connection began.
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_bluetoothAdapter.stopLeScan(ScanCallback);
            }
        }.start();
    }

    //刷新蓝牙资源
    public void refreshDeviceCache() {
        // Calls the refresh method of BluetoothGatt through reflection because it is not part of
        // the public API. This clears the system's cached services for the connection.
        new Thread() {
            @Override
            public void run() {
                if (m_BluetoothGatt != null) {
                    try {
                        BluetoothGatt bluetoothGatt = m_BluetoothGatt;
                        // getMethod throws if the method is absent, and that exception, like any
                        // failure from the call, is caught and logged below.
                        Method refreshMethod = bluetoothGatt.getClass().getMethod("refresh");
                        if (refreshMethod != null) {
                            ((Boolean) refreshMethod.invoke(bluetoothGatt)).booleanValue();
                        }
                        // The five-second sleep only delays the end of this thread; nothing waits
                        // on it.
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        LogUtil.e("An exception occured while refreshing device");
                    }
                }
            }
        }.start();

    }

    //获取网络状态
    private void reqCheckWifiIsConn() {
        // Asks the device for its network status. A getNetworkStatusResp with status 2 is treated
        // as success in the notification handler.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject m_JinfoInit = new JSONObject();
                    m_JinfoInit.put("cmd", "getNetworkStatusReq");
                    String strConnect = m_JinfoInit.toString();
                    byte[] data = strConnect.getBytes();
                    StructHeaderBlue head = new StructHeaderBlue();
                    head.setData_size((short) data.length);
                    byte[] HeaderData = head.getByteArrayOutputStream().toByteArray();
                    byte[] SendData = new byte[HeaderData.length + data.length];
                    System.arraycopy(HeaderData, 0, SendData, 0, HeaderData.length);
                    System.arraycopy(data, 0, SendData, HeaderData.length, data.length);
                    if (null != write_UUID_service_180b || write_UUID_chara_2a2c != null) {
                        writeData(write_UUID_service_180b, write_UUID_chara_2a2c, SendData);
                    }
                } catch (IOException Ex) {
                    Ex.printStackTrace();
                }
            }
        }.start();
        refreshDeviceCache();
    }

    //配网反控
    private void reqSetWifiInfo() {
        // Both fields are trimmed, so input of only spaces counts as empty and stops the request
        // with a tip.
        m_strPwd = m_edtPwd.getText().toString().trim();
        m_strSsid = m_tvSsid.getText().toString().trim();
        if (m_strSsid.isEmpty()) {
            ToastUtil.showTips(R.string.config_wifi_tip);
            return;
        }
        if (m_strPwd.isEmpty()) {
            ToastUtil.showTips(R.string.all_psw_hint);
            return;
        }
        try {
            // Builds m_sendData from the fields just read; it must run before the write, which
            // sends that buffer.
            setWifiDate();
            // The loading dialog is shown only if the write was attempted. It stays up until a
            // matching reply cancels it.
            if (null != write_UUID_service_180b || write_UUID_chara_2a2c != null) {
                writeData(write_UUID_service_180b, write_UUID_chara_2a2c, m_sendData);
                m_loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //配网json
    private byte[] m_sendData;

    /**
     * Builds the set-config request: JSON with cmd, essid and password, encoded with the platform
     * charset, behind a StructHeaderBlue header.
     */
    private void setWifiDate() throws IOException, JSONException {
        JSONObject m_JinfoInit = new JSONObject();
        m_JinfoInit.put("cmd", "setWifiConfigReq");
        m_JinfoInit.put("essid", m_strSsid.trim());
        m_JinfoInit.put("password", m_strPwd.trim());
        String strConnect = m_JinfoInit.toString();
        byte[] data = strConnect.getBytes();
        StructHeaderBlue head = new StructHeaderBlue();
        // The body length is cast to short. A body of 40000 bytes would wrap to a negative size,
        // so bodies must stay under 32768 bytes.
        head.setData_size((short) data.length);
        // The serialised header goes first, then the JSON bytes, into one buffer that is sent
        // whole or split by writeData.
        byte[] HeaderData = head.getByteArrayOutputStream().toByteArray();
        m_sendData = new byte[HeaderData.length + data.length];
        System.arraycopy(HeaderData, 0, m_sendData, 0, HeaderData.length);
        System.arraycopy(data, 0, m_sendData, HeaderData.length, data.length);
    }

    //读取蓝牙资源
    private void readData(UUID service_uuid, UUID Characteristic_uuid) {
        // Each lookup step is null-checked, so a missing connection, service or characteristic
        // makes this a silent no-op.
        if (null != m_BluetoothGatt) {
            if (m_BluetoothGatt.getService(service_uuid) != null) {
                if (m_BluetoothGatt.getService(service_uuid).getCharacteristic(Characteristic_uuid) != null) {
                    BluetoothGattCharacteristic bcharacter = m_BluetoothGatt.getService(service_uuid).getCharacteristic(Characteristic_uuid);
                    // The read result arrives in onCharacteristicRead, which does not use the
                    // value.
                    m_BluetoothGatt.readCharacteristic(bcharacter);
                    // Every read also starts a background cache refresh on the same connection.
                    refreshDeviceCache();
                }
            }
        }
    }

    //写入数据
    private void writeData(UUID service_uuid, UUID Characteristic_uuid, byte[] data) {
        // Like readData, this does nothing unless the connection, service and characteristic all
        // exist.
        if (null != m_BluetoothGatt) {
            if (m_BluetoothGatt.getService(service_uuid) != null) {
                if (m_BluetoothGatt.getService(service_uuid).getCharacteristic(Characteristic_uuid) != null) {
                    // Every write first schedules a notification enable on the reply
                    // characteristic. That enable runs about 2 s later on its own thread; the
                    // replies then arrive as notifications, which is where they are parsed.
                    setBleNotify(write_UUID_service_180b, write_UUID_chara_2a2c);
                    BluetoothGattCharacteristic bcharacter = m_BluetoothGatt.getService(service_uuid).getCharacteristic(Characteristic_uuid);
                    // Data longer than ble_mtu is split into full pieces plus a shorter tail. For
                    // 1100 bytes, 1100 % 512 = 76, so count = 1100 / 512 + 1 = 3 pieces of 512,
                    // 512 and 76 bytes.
                    if (data.length > ble_mtu) {
                        // An exact multiple has no tail. For example, 1024 bytes gives count = 2
                        // pieces of 512.
                        int count = 1;
                        if (data.length % ble_mtu != 0) {
                            count = data.length / ble_mtu + 1;
                        } else {
                            count = data.length / ble_mtu;
                        }
                        // Pieces are set on the same characteristic object and written one after
                        // another without waiting for onCharacteristicWrite between them.
                        for (int i = 0; i < count; i++) {
                            byte[] send = null;
                            // The last piece takes what remains after i full pieces. In the
                            // 1100-byte case i = 2, so 1100 - 1024 = 76 bytes from offset 1024.
                            if (i == count - 1) {
                                send = new byte[data.length - i * ble_mtu];
                                System.arraycopy(data, i * ble_mtu, send, 0, data.length - i * ble_mtu);
                            } else {
                                send = new byte[ble_mtu];
                                System.arraycopy(data, i * ble_mtu, send, 0, ble_mtu);
                            }
                            bcharacter.setValue(send);
                            m_BluetoothGatt.writeCharacteristic(bcharacter);
                        }
                    } else {
                        bcharacter.setValue(data);
                        m_BluetoothGatt.writeCharacteristic(bcharacter);
                    }
                }
            }
        }
    }

    /**
     * GATT events for the connection opened in ConnectBlueDevice. These methods run on a Binder
     * thread, so UI work goes through runOnUiThread or m_handler.
     */
    private final BluetoothGattCallback m_ConnectCallback =
            new BluetoothGattCallback() {
                //连接状态改变
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    super.onConnectionStateChange(gatt, status, newState);
                    // On a successful link-up, services are discovered next; the write UUIDs are
                    // unknown until that finishes.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            ToastUtil.showTips(R.string.config_bluetooth_connect_success);
                            gatt.discoverServices(); //提供的服务
                            m_BleStatue = STATUE_CONNECTING;
                        }
                    } else {
                        // Any non-success status closes the stored GATT client, so a new device
                        // pick is needed to connect again.
                        m_BluetoothGatt.close();
                        ToastUtil.showTips(R.string.real_connect_fail);
                        m_BleStatue = STATUE_DSICONNECT;
                    }
                }

                // 新服务发现
                @Override
                public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
                    // Discovery fills the UUID fields on the UI thread, while requestMtu below is
                    // issued at once from this callback thread.
                    super.onServicesDiscovered(gatt, status);
                    m_BleStatue = STATUE_CONNECTED;
                    runOnUiThread(new Runnable() {
                        @SuppressLint("NewApi")
                        public void run() {
                            List<BluetoothGattService> Servicelist = gatt.getServices();
                            for (BluetoothGattService adapterService : Servicelist) {
                                // Characters 4 to 7 of a UUID built on the Bluetooth base UUID are
                                // its 16-bit short form. For example,
                                // "0000180b-0000-1000-8000-00805f9b34fb" yields "180b".
                                String str_service = adapterService.getUuid().toString().substring(4, 8);
                                if (str_service.equals("1800")) {
                                    read_UUID_service_1800 = adapterService.getUuid();
                                    List<BluetoothGattCharacteristic> charalist = adapterService.getCharacteristics();
                                    for (BluetoothGattCharacteristic character : charalist) {
                                        String str_Characteristic = character.getUuid().toString().substring(4, 8);
                                        if (str_Characteristic.equals("2a00")) {
                                            read_UUID_chara_DeviceName_2a00 = character.getUuid();
                                        } else if (str_Characteristic.equals("2a01")) {
                                            read_UUID_chara_Appearance_2a01 = character.getUuid();
                                        } else {
                                            LogUtil.d("str_Characteristic:" + str_Characteristic);
                                        }
                                    }
                                } else if (str_service.equals("1801")) {
                                    indicate_UUID_service_1801 = adapterService.getUuid();
                                    List<BluetoothGattCharacteristic> charalist = adapterService.getCharacteristics();

                                    for (BluetoothGattCharacteristic character : charalist) {
                                        String str_Characteristic = character.getUuid().toString().substring(4, 8);
                                        if (str_Characteristic.equals("2a05")) {
                                            indicate_UUID_chara_2a05 = character.getUuid();
                                        } else if (str_Characteristic.equals("2b29")) {
                                            indicate_UUID_chara_2b29 = character.getUuid();
                                        } else if (str_Characteristic.equals("2b2a")) {
                                            indicate_UUID_chara_2b2a = character.getUuid();
                                        } else {
                                            LogUtil.d("str_Characteristic:" + str_Characteristic);
                                        }
                                    }
                                } else if (str_service.equals("180b")) {
                                    write_UUID_service_180b = adapterService.getUuid();
                                    List<BluetoothGattCharacteristic> charalist = adapterService.getCharacteristics();
                                    for (BluetoothGattCharacteristic character : charalist) {
                                        String str_Characteristic = character.getUuid().toString().substring(4, 8);
                                        if (str_Characteristic.equals("2a2d")) {
                                            write_UUID_chara_2a2d = character.getUuid();
                                        } else if (str_Characteristic.equals("2a2e")) {
                                            write_UUID_chara_2a2e = character.getUuid();
                                        } else if (str_Characteristic.equals("2a2f")) {
                                            write_UUID_chara_2a2f = character.getUuid();
                                        } else if (str_Characteristic.equals("2a2c")) {
                                            write_UUID_chara_2a2c = character.getUuid();
                                        }
                                    }
                                } else {
                                    //无用的服务UUID
                                    LogUtil.d("str_service:" + str_service);
                                }
                            }
                        }
                    });
                    // Asks for a 512-byte MTU, the same size writeData uses to split requests.
                    m_BluetoothGatt.requestMtu(ble_mtu);
                }

                //读结果
                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    // The read value is not used; replies are taken from notifications instead.
                    super.onCharacteristicRead(gatt, characteristic, status);

                    characteristic.getProperties();
                }

                //写结果
                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    super.onCharacteristicWrite(gatt, characteristic, status);
                    // Each completed write, including each piece of a split request, starts a read
                    // of the same characteristic.
                    readData(write_UUID_service_180b, write_UUID_chara_2a2c);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    // Confirms the notification descriptor write from setBleNotify. No further
                    // step depends on it.
                    super.onDescriptorWrite(gatt, descriptor, status);
                }

                //消息接收
                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    super.onCharacteristicChanged(gatt, characteristic);

                    // Each notification is handled on its own: one notification must hold a whole
                    // header plus JSON body, with nothing joined across notifications.
                    byte[] BleDate = characteristic.getValue();
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(BleDate);
                    ReverseDataInput inputStream = new ReverseDataInput(new DataInputStream(byteArrayInputStream));
                    StructHeaderBlue head = new StructHeaderBlue();
                    boolean bIsMagic = false;
                    try {
                        // The reply is the notified value, which the system stores in the
                        // characteristic before this callback. The bytes are parsed as a
                        // StructHeaderBlue header followed by a JSON body.
                        head.readObject(inputStream);
                        // The received magic bytes are compared position by position with those of
                        // a fresh header, and the flag is set when a position holds equal bytes.
                        byte[] au8Magic = head.getAu8Magic();
                        byte[] headData = new StructHeaderBlue().getAu8Magic();
                        for (int j = 0; j < au8Magic.length; j++) {
                            if (au8Magic[j] == headData[j]) {
                                bIsMagic = true;
                            }
                        }
                        String jsonResult = "";
                        // The body is taken from offset 8 to the end, each byte turned into one
                        // char, so only single-byte characters come through unchanged.
                        for (int i = 8; i < BleDate.length; i++) {
                            jsonResult += Character.toString((char) BleDate[i]);
                        }
                        // The JSON is parsed only when the magic check set the flag. A body that
                        // is not valid JSON throws from fastjson, which the IOException handler
                        // does not catch.
                        if (bIsMagic == true) {
                            JSONObject jsonObject = JSON.parseObject(jsonResult);
                            // Each branch needs both the cmd name and its result field. A
                            // set-config reply with a nonzero error falls through without closing
                            // the loading dialog.
                            if (jsonObject.getString("cmd").equals(m_resqBlueWifi) && jsonObject.getIntValue("error") == 0) {
                                m_loadingDialog.cancel();
                                LogUtil.d("setting wifi secuess");
                                m_finish = true;
                            } else if (jsonObject.getString("cmd").equals(m_resqNetwork) && jsonObject.getIntValue("status") == 2) {
                                m_loadingDialog.cancel();
                                LogUtil.d("check net connect ");
                                m_finish = true;
                            } else if (jsonObject.getString("cmd").equals(m_startWifi) && jsonObject.getIntValue("error") == 0) {
                                queryWifiScanResultReq();
                                LogUtil.d("check net connect ");
                            } else if (jsonObject.getString("cmd").equals(m_queryWifi)) {
                                int total = jsonObject.getIntValue("total");
                                int index = jsonObject.getIntValue("index");
                                if (jsonObject.containsKey("ap")) {
                                    // A total of -1 is skipped, so no SSID is added and no further
                                    // query is sent.
                                    if (total != -1) {
                                        JSONObject ap = jsonObject.getJSONObject("ap");
                                        String ssid = ap.getString("ssid");
                                        // The SSID is added on the handler's thread, which drops
                                        // duplicates. Message 100 is queued after it on the same
                                        // looper, so the list changes before the adapter is told.
                                        m_handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!m_SsidArr.contains(ssid)) {
                                                    m_SsidArr.add(ssid);
                                                }
                                            }
                                        });
                                        m_handler.sendEmptyMessage(100);
                                        // Paging goes on while index is below total. For example,
                                        // index 3 of total 5 sends another query, and index 5 of
                                        // total 5 stops.
                                        if (index < total) {
                                            queryWifiScanResultReq();
                                        }
                                    }
                                }
                            }
                        }
                        // Checked after every handled notification; m_finish is never cleared in
                        // this class.
                        if (m_finish) {
                            showingConnectInfo();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            };

    //打开接收提醒反馈
    private void setBleNotify(final UUID service_uuid, final UUID Characteristic_uuid) {

        // Nothing is scheduled until discovery has set both UUIDs. writeData always passes the
        // 180b/2a2c pair, whatever its own arguments are.
        if (service_uuid != null && Characteristic_uuid != null) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The two-second delay lets the write issued by the caller go first; the
                        // notify set-up then runs on this thread.
                        Thread.sleep(2000);
                        BluetoothGattCharacteristic characteristic = m_BluetoothGatt.getService(UUID.fromString(String.valueOf(service_uuid))).getCharacteristic(UUID.fromString(String.valueOf(Characteristic_uuid)));
                        // setCharacteristicNotification only turns on local delivery. Writing
                        // ENABLE_NOTIFICATION_VALUE to the descriptors below is what asks the
                        // device to send notifications.
                        if (m_BluetoothGatt.setCharacteristicNotification(characteristic, true)) {
                            List<BluetoothGattDescriptor> descriptors = m_BluetoothGatt.getService(service_uuid).getCharacteristic(Characteristic_uuid).getDescriptors();
                            if (descriptors != null && descriptors.size() > 0) {
                                for (BluetoothGattDescriptor descriptor : descriptors) {

                                    // Every descriptor of the characteristic gets the enable
                                    // value, not only the client configuration descriptor.
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    m_BluetoothGatt.writeDescriptor(descriptor);
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper handles results for its own request code; any other result goes to the
        // base class.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String[] getPermissions() {
        // Permissions requested by PermissionHelper at start-up, covering Bluetooth, Wi-Fi state
        // and location.
        return new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,};
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code that PermissionHelper uses to match its own result in
        // onRequestPermissionsResult.
        return 10000;
    }

    /**
     * No action is taken on the permission outcome; the scan is started from onCreate whatever the
     * result.
     */
    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public void requestPermissionsSuccess() {

    }
}
