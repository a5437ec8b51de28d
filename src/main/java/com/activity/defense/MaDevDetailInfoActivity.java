/*
 * Loads one account record by its ID, shows its contact, note, address and coordinate values in
 * editable fields, and sends the edited values back to the server. onResume registers m_handler
 * with NetManage and queues a GetAccountInfo task. The handler fills the fields from the first
 * "Ln" entry of the reply and keeps that entry in m_hmCurrentDevInfo. The commit button writes the
 * fields back into that same map and queues ModifyAccountInfo, and a successful reply closes the
 * screen. Tapping either coordinate fills latitude, longitude and address from the last known
 * location, asking for location permission through PermissionHelper first when neither location
 * permission is granted.
 */
package com.activity.defense;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.app.ActivityCompat;

import com.MaApplication;
import com.google.android.gms.common.api.GoogleApiClient;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.view.LoadingDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;

/**
 * Implements PermissionInterface so PermissionHelper can ask it which permissions and request code
 * to use, and can report the outcome through requestPermissionsSuccess or requestPermissionsFail.
 */
public class MaDevDetailInfoActivity extends MaBaseActivity implements PermissionInterface {

    /**
     * Account ID taken from the "IT_DEV_ID" intent extra and sent as the AccountId label on every
     * load request.
     */
    private String m_strDevId;
    /**
     * Record map from the latest GetAccountInfo reply, with values still in XmlDevice's wrapped
     * form. reqEditDeviceInfo overwrites the edited keys in place and sends the whole map, so keys
     * this screen does not show go back as they were received.
     */
    private HashMap<String, String> m_hmCurrentDevInfo;

    // 上线日期
    private TextView m_tvOpenTime;
    // 套餐到期日期
    private TextView m_tvExpireTime;
    // 当前选择时间的TextView
    private TextView m_tvSetTimeTemp;
    /**
     * Created anew on each showSetTimeDialog call and dismissed by the confirm button. onDestroy
     * dismisses it if it is still showing.
     */
    private Dialog m_dialogSetTime;
    private boolean m_bIsLocal = false;
    /**
     * Points at the pickers of the most recent time dialog. The confirm branch reads them, so they
     * are replaced on every showSetTimeDialog call.
     */
    private DatePicker m_datePicker;
    private TimePicker m_timePicker;

    private EditText m_etUserId;
    private EditText m_etUserIndustry;
    private EditText m_etUserEmail;
    private EditText m_etDeviceContacts1;
    private EditText m_etDeviceContacts2;
    private EditText m_etDeviceContacts1Number;
    private EditText m_etDeviceContacts2Number;
    private EditText m_etDeviceContacts1PhoneNumber;
    private EditText m_etDeviceContacts2PhoneNumber;
    private EditText m_etDeviceContacts1Address;
    private EditText m_etDeviceContacts2Address;
    private EditText m_etDeviceNote;
    private EditText m_etDeviceInstallationAddress;
    private TextView m_tvDeviceLatitude;
    private TextView m_tvDeviceLongitude;

    /**
     * Zero-based position of the last item chosen in the operating level spinner, so the first
     * entry stores 0.
     */
    private int m_s32DevOperatingLevel;

    /**
     * Shown while a ModifyAccountInfo request is pending and dismissed when any CMD_XML message
     * arrives.
     */
    private LoadingDialog m_dialogWait;

    /**
     * The application context, used here to reach the location service.
     */
    private Context m_context;

    private LocationManager locationManager;
    private GoogleApiClient m_googleApiClient;

    /**
     * Last fix read by reqgetLocation. The same values are written to the coordinate views as
     * text.
     */
    private double longitude;
    private double latitude;

    /**
     * Created only when reqgetLocation has to ask for location permission.
     * onRequestPermissionsResult hands the result to it.
     */
    private PermissionHelper m_permissionHelper;

    /**
     * Single listener shared by the two time fields, the dialog's confirm button, the coordinate
     * fields and the commit button, which are told apart by view ID.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both time fields share one dialog, and m_tvSetTimeTemp records which field
                // receives the confirmed value.
                case R.id.tv_open_time:
                    m_tvSetTimeTemp = m_tvOpenTime;
                    showSetTimeDialog();
                    break;
                case R.id.tv_expire_time:
                    m_tvSetTimeTemp = m_tvExpireTime;
                    showSetTimeDialog();
                    break;
                case R.id.btn_confirm_time:
                    m_dialogSetTime.dismiss();
                    // DatePicker months run 0 to 11 like Calendar's, so they pass straight
                    // through: a picked March is month 2 and formats as 03. getCurrentHour gives 0
                    // to 23, matching HH. Seconds are not set and keep the current clock's
                    // seconds.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth(), m_timePicker.getCurrentHour(),
                            m_timePicker.getCurrentMinute());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = sdf.format(calendar.getTime());
                    m_tvSetTimeTemp.setText(time);
                    break;
                // Either coordinate field starts the same lookup, which fills both coordinates and
                // the installation address.
                case R.id.tv_device_latitude:
                case R.id.tv_device_longitude:
                    m_bIsLocal = true;
                    reqgetLocation();
                    break;
                case R.id.btn_right:
                    reqEditDeviceInfo();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_dev_detail_info);
        setTitle(R.string.area_dev_edit_detail_info);
        setBackButton();
        // The handler is registered here and again in onResume, so replies reach it once the
        // screen is shown.
        NetManage.getSingleton().registerHandler(m_handler);

        m_context = MaApplication.getContext();

        // The ID is read once, and every reload in onResume uses it.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        Button btnRight = ButtonUtil.setButtonListener(this, R.id.btn_right,
                m_onClickListener);
        // The title bar's right button serves as the commit button.
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.all_commit);
         m_etUserId = (EditText) findViewById(R.id.et_user_id);
        m_tvOpenTime = (TextView) ViewUtil.setViewListener(this, R.id.tv_open_time, m_onClickListener);
        m_tvExpireTime = (TextView) ViewUtil.setViewListener(this, R.id.tv_expire_time, m_onClickListener);
         m_etUserIndustry = (EditText) findViewById(R.id.et_user_industry);
         m_etUserEmail = (EditText) findViewById(R.id.et_user_email);
         m_etDeviceContacts1 = (EditText) findViewById(R.id.et_device_contacts1);
         m_etDeviceContacts1Number = (EditText) findViewById(R.id.et_device_contacts1_number);
         m_etDeviceContacts1PhoneNumber = (EditText) findViewById(R.id.et_device_contacts1_phone_number);
         m_etDeviceContacts1Address = (EditText) findViewById(R.id.et_device_contacts1_address);
         m_etDeviceContacts2 = (EditText) findViewById(R.id.et_device_contacts2);
         m_etDeviceContacts2Number = (EditText) findViewById(R.id.et_device_contacts2_number);
         m_etDeviceContacts2PhoneNumber = (EditText) findViewById(R.id.et_device_contacts2_phone_number);
         m_etDeviceContacts2Address = (EditText) findViewById(R.id.et_device_contacts2_address);
         m_etDeviceNote = (EditText) findViewById(R.id.et_device_note);
         m_etDeviceInstallationAddress = (EditText) findViewById(R.id.et_device_installation_address);
         m_tvDeviceLatitude = (TextView) findViewById(R.id.tv_device_latitude);
         m_tvDeviceLongitude = (TextView) findViewById(R.id.tv_device_longitude);
        ViewUtil.setViewListener(this, R.id.tv_device_latitude, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_device_longitude, m_onClickListener);
        Spinner spnOperating = (Spinner) findViewById(R.id.spinner_operating_level);
        spnOperating.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int s32Pos, long id) {
                m_s32DevOperatingLevel = s32Pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        // One loading dialog per activity, reused by each commit.
        m_dialogWait = new LoadingDialog(this);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
        // Reloading on each resume means that, when the reply arrives, the fields are rewritten
        // with the server's values and text typed before the pause is replaced.
        reqGetDevInfo(m_strDevId);
    }

    /**
     * 获取经纬度、地址信息
     */
    private void reqgetLocation() {
        // 获取位置管理服务
        locationManager = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
        String provider;
        // The dialog is shown only when neither the network nor the GPS provider is enabled.
        // Otherwise an enabled provider is used to read the location.
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showNoLocationDialog();
        } else {
            // Network wins when both providers are enabled, and GPS is used only when network is
            // off.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                provider = LocationManager.GPS_PROVIDER;
            }
            // Either fine or coarse permission is enough to continue. With neither granted, the
            // helper asks for both and this call stops. requestPermissionsSuccess calls this
            // method again once the permissions are granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                m_permissionHelper = new PermissionHelper(this, this);
                m_permissionHelper.requestPermissions();
                return;
            }
            // getLastKnownLocation can return null when the provider has no cached fix. In that
            // case the no-location dialog is shown instead.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                showNoLocationDialog();
                return;
            }
            // The raw doubles are shown with String.valueOf, and that text is what
            // reqEditDeviceInfo later sends.
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            m_tvDeviceLongitude.setText(String.valueOf(longitude));
            m_tvDeviceLatitude.setText(String.valueOf(latitude));
            // The geocoded address replaces whatever was typed in the installation address field,
            // including the single-space result when lookup fails.
            String strAddr = getAddress(location);
            m_etDeviceInstallationAddress.setText(strAddr);
        }
    }

    /**
     * Reverse-geocodes a location and returns the first address line of at most one match. A null
     * location, an IOException from Geocoder, or an empty result all give a single space rather
     * than null, so the caller can pass the value straight to setText.
     */
    public String getAddress(Location locationCurLocation) {

        List<Address> currentLocationAddress = null;
        if (locationCurLocation != null) {
            try {
                currentLocationAddress = new Geocoder(this,
                        Locale.getDefault()).getFromLocation(
                        locationCurLocation.getLatitude(),
                        locationCurLocation.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (currentLocationAddress != null && currentLocationAddress.size() > 0) {
            return currentLocationAddress.get(0).getAddressLine(0);
        } else {
            return " ";
        }
    }

    /**
     * Plain notice with one button that only closes it. It is shown when no provider is on or no
     * cached fix exists.
     */
    private void showNoLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.recorder_no_location);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int s32Which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Queues the request for one account's details, and the reply arrives at m_handler as a
     * CMD_XML message.
     */
    private void reqGetDevInfo(String strDevId) {
        HashMap<String, String> hmLabel = new HashMap<String, String>();
        // Values go through the XmlDevice wrappers setStrValue and setS32Value, except
        // IsOnlyTotal, which is given already in its typed "BOL|F" form.
        hmLabel.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmLabel.put("IsOnlyTotal", "BOL|F");
        hmLabel.put("ReqType", XmlDevice.setS32Value(6));
        hmLabel.put("AccountId", XmlDevice.setStrValue(strDevId));
        StructTask task = new StructTask();
        // The third label names the operation. The handler matches the last label of a reply
        // against this same name.
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetAccountInfo");
        task.setMapLabel(hmLabel);
        task.setTapDef(TapDefined.CMD_GET_ACCOUNT_INFO);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Writes each edited field, trimmed, into m_hmCurrentDevInfo and queues the map as the
     * ModifyAccountInfo request. The map must already hold a loaded record. Any exception from the
     * puts is only logged, and the task is still queued with the map as it stands.
     */
    private void reqEditDeviceInfo() {
        try {
            m_hmCurrentDevInfo.put("Email", XmlDevice.setStrValue(m_etUserEmail.getText().toString().trim()));
            m_hmCurrentDevInfo.put("LinkMan1", XmlDevice.setStrValue(m_etDeviceContacts1.getText().toString().trim()));
            m_hmCurrentDevInfo.put("LinkMan2", XmlDevice.setStrValue(m_etDeviceContacts2.getText().toString().trim()));
            m_hmCurrentDevInfo.put("LinkMan1Tel", XmlDevice.setStrValue(m_etDeviceContacts1Number.getText().toString().trim()));
            m_hmCurrentDevInfo.put("LinkMan2Tel", XmlDevice.setStrValue(m_etDeviceContacts2Number.getText().toString().trim()));
            m_hmCurrentDevInfo.put("LinkMan1Mobile", XmlDevice.setStrValue(m_etDeviceContacts1PhoneNumber.getText().toString().trim()));
            m_hmCurrentDevInfo.put("LinkMan2Mobile", XmlDevice.setStrValue(m_etDeviceContacts2PhoneNumber.getText().toString().trim()));
            m_hmCurrentDevInfo.put("LinkMan1Addr", XmlDevice.setStrValue(m_etDeviceContacts1Address.getText().toString().trim()));
            m_hmCurrentDevInfo.put("LinkMan2Addr", XmlDevice.setStrValue(m_etDeviceContacts2Address.getText().toString().trim()));
            m_hmCurrentDevInfo.put("Remarks", XmlDevice.setStrValue(m_etDeviceNote.getText().toString().trim()));
            m_hmCurrentDevInfo.put("DevLocation", XmlDevice.setStrValue(m_etDeviceInstallationAddress.getText().toString().trim()));
            // Latitude and longitude are re-wrapped with setStrValue. On load they were unwrapped
            // with getStrValue.
            m_hmCurrentDevInfo.put("Longitude", XmlDevice.setStrValue(m_tvDeviceLongitude.getText().toString().trim()));
            m_hmCurrentDevInfo.put("Latitude", XmlDevice.setStrValue(m_tvDeviceLatitude.getText().toString().trim()));
            // Set to the current account on each commit, whatever the loaded record held under
            // this key.
            m_hmCurrentDevInfo.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        } catch (Exception e) {
            LogUtil.e("reqEditDeviceInfo:" + e);
        }

        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("ModifyAccountInfo");
        task.setMapLabel(m_hmCurrentDevInfo);
        task.setTapDef(TapDefined.CMD_MODIFY_ACCOUNT_INFO);
        TaskDispatcher.getInstance().addTask(task);
        // The wait dialog stays up until the handler sees the next CMD_XML message.
        m_dialogWait.show();
    }

    /**
     * 设置时间 Dialog
     */
    private void showSetTimeDialog() {
        // Builds a fresh date-and-time dialog each time and tightens the column spacing of the
        // pickers by walking their internal child views. The casts assume that the DatePicker's
        // first child wraps a LinearLayout of NumberPickers. They also assume the TimePicker's
        // first child is a LinearLayout whose second child is another LinearLayout. A different
        // structure throws ClassCastException or NullPointerException here.
        View vDialog = View.inflate(this, R.layout.dialog_set_time, null);
        m_datePicker = (DatePicker) vDialog.findViewById(R.id.datepicker);
        m_timePicker = (TimePicker) vDialog.findViewById(R.id.timepicker);
        // 调整日期控件各列的边距
        LinearLayout linearLayoutDate = (LinearLayout) ((LinearLayout) m_datePicker
                .getChildAt(0)).getChildAt(0);
        // Only NumberPicker children get margins, and other children are skipped. setMargins takes
        // pixels, so each date column gets 5 px on its left and right.
        for (int i = 0; i < linearLayoutDate.getChildCount(); i++) {
            if (linearLayoutDate.getChildAt(i) instanceof NumberPicker) {
                NumberPicker numberpicker = (NumberPicker) linearLayoutDate
                        .getChildAt(i);
                android.view.ViewGroup.LayoutParams layoutParams = numberpicker
                        .getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;
                // Params that are not margin params are copied into new MarginLayoutParams so that
                // setMargins has an object to act on.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    mlp = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                mlp.setMargins(5, 0, 5, 0);
                numberpicker.setLayoutParams(mlp);
            }
        }
        // 调整时间控件各列的边距
        LinearLayout linearLayoutTime = (LinearLayout) m_timePicker
                .getChildAt(0);
        // Child 0 of the time row is the first time column, and it is given zero margins when it
        // is a NumberPicker.
        if (linearLayoutTime.getChildAt(0) instanceof NumberPicker) {
            NumberPicker numberpicker = (NumberPicker) linearLayoutTime
                    .getChildAt(0);
            android.view.ViewGroup.LayoutParams layoutParams = numberpicker
                    .getLayoutParams();
            ViewGroup.MarginLayoutParams mlp;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                mlp = (ViewGroup.MarginLayoutParams) layoutParams;
            } else {
                mlp = new ViewGroup.MarginLayoutParams(layoutParams);
            }
            mlp.setMargins(0, 0, 0, 0);
            numberpicker.setLayoutParams(mlp);
        }
        // Child 1 holds the remaining time columns, and each NumberPicker among them is also set
        // to zero margins.
        LinearLayout linearLayoutMin = (LinearLayout) linearLayoutTime
                .getChildAt(1);
        for (int i = 0; i < linearLayoutMin.getChildCount(); i++) {
            if (linearLayoutMin.getChildAt(i) instanceof NumberPicker) {
                NumberPicker numberpicker = (NumberPicker) linearLayoutMin
                        .getChildAt(i);
                android.view.ViewGroup.LayoutParams layoutParams = numberpicker
                        .getLayoutParams();
                ViewGroup.MarginLayoutParams mlp = null;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    mlp = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                mlp.setMargins(0, 0, 0, 0);
                numberpicker.setLayoutParams(mlp);
            }
        }
        // Confirm goes through the shared listener, which reads m_datePicker and m_timePicker from
        // this dialog.
        ButtonUtil.setButtonListener(vDialog, R.id.btn_confirm_time,
                m_onClickListener);
        m_dialogSetTime = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(vDialog);
        m_dialogSetTime.show();
    }

    /**
     * 消息接口
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            // Only CMD_XML is handled. Any such message closes the wait dialog first, then the
            // last entry of the reply's label path picks the branch.
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    if (m_dialogWait.isShowing()) {
                        m_dialogWait.dismiss();
                    }
                    // msg.obj carries the parsed reply document together with its label path.
                    StructDocument stDoc = (StructDocument) msg.obj;
                    Document doc = stDoc.getDocument();
                    String[] strArrayLabel = stDoc.getArrayLabels();
                    // The path ends with the operation name given as the third label in the
                    // request, so the load reply ends in "GetAccountInfo".
                    String strLabel = strArrayLabel[strArrayLabel.length - 1];
                    if ("GetAccountInfo".equals(strLabel)) { // 获取设备信息
                        // Only the first record of the "Ln" list is used. A null list leaves both
                        // the fields and the map untouched.
                        List listDevInfo = (List) XmlDevice.parseLnList(doc, strArrayLabel).get("Ln");
                        if (listDevInfo != null) {
                            m_hmCurrentDevInfo = (HashMap<String, String>) listDevInfo.get(0);
                            // Each value is unwrapped with getStrValue for display, and
                            // reqEditDeviceInfo wraps the edited text again with setStrValue.
                            m_etUserEmail.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Email")));
                            m_etDeviceContacts1.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("LinkMan1")));
                            m_etDeviceContacts1Number.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("LinkMan1Tel")));
                            m_etDeviceContacts1PhoneNumber.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("LinkMan1Mobile")));
                            m_etDeviceContacts1Address.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("LinkMan1Addr")));
                            m_etDeviceContacts2.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("LinkMan2")));
                            m_etDeviceContacts2Number.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("LinkMan2Tel")));
                            m_etDeviceContacts2PhoneNumber.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("LinkMan2Mobile")));
                            m_etDeviceContacts2Address.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("LinkMan2Addr")));
                            m_etDeviceNote.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Remarks")));
                            m_tvDeviceLatitude.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Latitude")));
                            m_tvDeviceLongitude.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Longitude")));
                            m_etDeviceInstallationAddress.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("DevLocation")));
                        }
                    } else if ("ModifyAccountInfo".equals(strLabel)) { // 修改设备信息
                        // On success the screen closes. On failure it stays open with the edits
                        // kept, so the commit can be sent again.
                        if (XmlDevice.parseReqIsSuccess(doc, strArrayLabel)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            finish();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialogs from outliving the activity's
        // window.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        if (m_dialogSetTime != null && m_dialogSetTime.isShowing()) {
            m_dialogSetTime.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // m_permissionHelper is set only when reqgetLocation asked for permission. The helper
        // returns true for results of its own request and has then handled them.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        // Both location permissions are asked for together, and reqgetLocation proceeds once
        // either one is granted.
        return new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    @Override
    public void requestPermissionsSuccess() {
        // Retries the location lookup that stopped for lack of permission.
        reqgetLocation();
        MaApplication.setIsShowAlarmDialog(false);
    }

    /**
     * A denial leaves the coordinate fields and the address unchanged.
     */
    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code the helper uses for the location request, matched when the result comes
        // back.
        return 10000;
    }

}
